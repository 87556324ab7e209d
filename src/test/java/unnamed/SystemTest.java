/*
 * Tests InstallerUtil's system report and XML startup information, its stream and file copying,
 * its section-by-section copy, how it runs external commands and splits their arguments, and its
 * Mac OS X path descriptions and helpers. Files are written under a temporary folder and read back
 * through copyStream. The command tests call echo and sh, so they need a Unix shell on the path.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

// Jobs 10, 11, 13 and 14: the system report, copying streams and files, external commands, Mac OS X helpers.
public class SystemTest
{

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void reportsSystemInformation() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Two arguments, so the report has to give that count and list them from index 0.
        InstallerUtil.dumpSystemInfo(new PrintStream(bytes, true, "UTF-8"), new String[] {"-i", "silent"});
        String report = bytes.toString("UTF-8");
        assertTrue(report, report.indexOf("2 Command Line Arguments:") >= 0);
        // The second argument, at index 1, follows a colon and two spaces.
        assertTrue(report, report.indexOf("1:  silent") >= 0);
        // Property names are padded to a fixed column before "==".
        assertTrue(report, report.indexOf("java.specification.name       == "
                                          + System.getProperty("java.specification.name")) >= 0);
        bytes.reset();
        // An empty argument array gives the "No Command Line Arguments" line instead of a count.
        InstallerUtil.dumpSystemInfo(new PrintStream(bytes, true, "UTF-8"), new String[0]);
        assertTrue(bytes.toString("UTF-8").indexOf("No Command Line Arguments") >= 0);

        String xml = InstallerUtil.buildStartupInfo(new String[] {"a & <b>"}).toString();
        assertTrue(xml, xml.startsWith("<StartupInfo><FreeMemory>"));
        // The argument's &, < and > are expected as XML entities.
        assertTrue(xml, xml.indexOf("<CommandLineArgs><Argument>a &amp; &lt;b&gt;</Argument></CommandLineArgs>") >= 0);
        assertTrue(xml, xml.indexOf("<SystemProperty name=\"java.specification.name\">"
                                    + System.getProperty("java.specification.name") + "</SystemProperty>") >= 0);
        assertTrue(xml, xml.indexOf("<StartupPath name=\"ZGUtil.CLASS_PATH\"><PathElement>") >= 0);
        // A property with no value, as java.compiler usually is, is expected as a self-closing
        // element.
        assertTrue(xml, xml.indexOf("<SystemProperty name=\"java.compiler\"/>") >= 0);
    }

    @Test
    public void copiesStreamsAndFiles() throws Exception
    {
        byte[] data = new byte[5000];
        for (int i = 0; i < data.length; i++)
        {
            data[i] = (byte) i;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A 7-byte buffer takes 715 reads for 5000 bytes, the last holding only 2 bytes (5000 =
        // 714 × 7 + 2), and the returned count must still be 5000.
        assertEquals(5000, InstallerUtil.copyStream(new ByteArrayInputStream(data), out, 7));
        assertArrayEquals(data, out.toByteArray());

        File a = write("a.txt", "first\n");
        File b = write("sub/b.txt", "second\n");
        PlatformFile joined = new PlatformFile(tmp.getRoot(), "joined.txt");
        // 13 bytes: 6 from "first\n" plus 7 from "second\n".
        assertEquals(13, InstallerUtil.concatFiles(joined, new PlatformFile(a.getPath()), new PlatformFile(b.getPath())));
        // Each line is followed by the given separator bytes, here "\r\n".
        InstallerUtil.appendLines(joined, "\r\n".getBytes(), new String[] {"x", "y"});
        assertEquals("first\nsecond\nx\r\ny\r\n", read(joined));
        // The joined file is 13 + 6 = 19 bytes, and sub/b.txt is counted, so subdirectories are
        // summed too.
        assertEquals(6 + 7 + 19, InstallerUtil.getTotalSize(tmp.getRoot().getPath()));
        // A plain file, not a directory, totals 0.
        assertEquals(0, InstallerUtil.getTotalSize(a.getPath()));
    }

    @Test
    public void copiesSectionedStreamsSectionBySection() throws Exception
    {
        final byte[][] sections = {"one".getBytes(), "two!".getBytes(), "three".getBytes()};
        final StringBuffer written = new StringBuffer();
        SectionedInputStream in = new SectionedInputStream()
        {
            // Index of the next section still to be read; a section behind it reads as -1.
            private int section = 0;

            private int read(int which, byte[] b, int off)
            {
                // For example, a second readFirstSection call finds section 1, past 0, and ends
                // that section.
                if (section > which)
                {
                    return -1;
                }
                section = which + 1;
                // The whole section is copied in one call, ignoring len; the 64-byte buffer passed
                // in is large enough for each.
                System.arraycopy(sections[which], 0, b, off, sections[which].length);
                return sections[which].length;
            }

            public int read()
            {
                // Single-byte reads see an empty stream, so only the section reads carry data.
                return -1;
            }

            public int readFirstSection(byte[] b, int off, int len)
            {
                return read(0, b, off);
            }

            public int readSecondSection(byte[] b, int off, int len)
            {
                return read(1, b, off);
            }

            public int readThirdSection(byte[] b, int off, int len)
            {
                return read(2, b, off);
            }
        };
        SectionedOutputStream out = new SectionedOutputStream()
        {
            public void write(int b)
            {
                // A '?' in the result would show a copy falling back to single-byte writes.
                written.append('?');
            }

            public void writeFirstSection(byte[] b, int off, int len)
            {
                written.append(new String(b, off, len));
            }

            public void writeSecondSection(byte[] b, int off, int len)
            {
                written.append(new String(b, off, len));
            }

            public void writeThirdSection(byte[] b, int off, int len)
            {
                written.append(new String(b, off, len));
            }

            public void endFirstSection()
            {
                written.append('|');
            }

            public void endSecondSection()
            {
                written.append('|');
            }

            public void endThirdSection()
            {
                written.append('.');
            }
        };
        // 12 bytes is 3 + 4 + 5, and the marks show each section copied and then ended in order.
        assertEquals(12, InstallerUtil.copyStreamBuffer(in, out, new byte[64]));
        assertEquals("one|two!|three.", written.toString());
    }

    @Test
    public void runsExternalCommands()
    {
        InstallerUtil.ProcessResult echo = InstallerUtil.execProcess("echo", new String[] {"hello", "world"}, true);
        assertTrue(echo.succeeded);
        assertEquals(0, echo.exitCode);
        // echo joins its arguments with one space and ends with a newline.
        assertEquals("hello world\n", echo.output.toString());
        InstallerUtil.ProcessResult exit = InstallerUtil.execProcess("sh", new String[] {"-c", "echo oops >&2; exit 3"}, true);
        // The process ran, so succeeded is true though it exited with 3; its stderr is kept apart
        // from stdout.
        assertTrue(exit.succeeded);
        assertEquals(3, exit.exitCode);
        assertEquals("oops\n", exit.errorOutput.toString());
        // parseArgs keeps the single-quoted 'exit 0' as one argument to sh, and exit code 0 counts
        // as success.
        assertTrue(InstallerUtil.runCommand(InstallerUtil.parseArgs("sh -c 'exit 0'"), true, "", false, false));
        assertTrue(InstallerUtil.matchesPatternFlags("true", true, "", false));
    }

    @Test
    public void runCommandOfAMissingCommandFails()
    {
        assertFalse(InstallerUtil.runCommand(new String[] {"/no/such/command"}, true, "", false, false));
        InstallerUtil.ProcessResult missing = InstallerUtil.execProcess("/no/such/command", new String[0], true);
        // A command that cannot start gives succeeded false and exit code -1.
        assertFalse(missing.succeeded);
        assertEquals(-1, missing.exitCode);
    }

    @Test
    public void tokenizeArgsKeepsQuotedArgumentsWhole()
    {
        // Extra spaces are dropped, double quotes group words and keep single quotes inside, a
        // quote in mid-word stays literal, and '' yields an empty argument.
        assertArrayEquals(new String[] {"cp", "my file", "it's", "a\"b", ""},
                          InstallerUtil.tokenizeArgs(" cp \"my file\"  \"it's\" a\"b ''"));
    }

    @Test
    public void describesMacPaths()
    {
        // Each path part below /Volumes names the file, the folder holding it and the volume it is
        // on.
        assertEquals("\"file.txt\" inside \"dir\" on \"Data\"",
                     InstallerUtil.formatMacPath("/Volumes/Data/dir/file.txt", false));
        // With the flag set, a volume root is described by its volume alone.
        assertEquals("on \"Data\"", InstallerUtil.formatMacPath("/Volumes/Data", true));
        assertEquals("\"share\" on \"Network\"", InstallerUtil.formatMacPath("/Network/share", false));
        // These defaults hold only off Mac OS X.
        if (!InstallerUtil.isMacOsX)
        {
            assertNull(InstallerUtil.getStartupDiskName());
            assertEquals("admin", InstallerUtil.getAdminGroup());
            assertFalse(InstallerUtil.hasAuthenticatorIcon());
        }
        // The test class path runs through no .app bundle.
        assertNull(InstallerUtil.getAppBundlePath());
        String old = System.getProperty("java.class.path");
        System.setProperty("java.class.path", "/tmp/x/Demo Installer.app/Contents/Resources/Java/installer.zip");
        try
        {
            // The path is cut just after the ".app" directory that holds the class path entry.
            assertEquals("/tmp/x/Demo Installer.app", InstallerUtil.getAppBundlePath());
        }
        finally
        {
            System.setProperty("java.class.path", old);
        }
    }

    private File write(String name, String text) throws IOException
    {
        File file = new File(tmp.getRoot(), name);
        // Creates missing parent directories, as for "sub/b.txt".
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(text.getBytes("UTF-8"));
        out.close();
        return file;
    }

    /**
     * Reads the whole file with a 64-byte buffer and decodes it as UTF-8.
     */
    private static String read(File file) throws IOException
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InstallerUtil.copyStream(new FileInputStream(file), out, 64);
        return out.toString("UTF-8");
    }
}
