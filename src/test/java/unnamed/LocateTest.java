/*
 * Tests how InstallerUtil finds files in the class path's directories and archives, reads zip
 * entries and opens resource streams by name. Each test builds small zips in a temporary folder,
 * where every entry holds "content of " plus its name, and can append them to
 * InstallerUtil.classPath. The static fields classPath, lastFoundPath and cachedPath carry lookups
 * from one call to the next, so setUp clears the two caches and tearDown puts all three back,
 * keeping one test's hits from steering another's.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

// Jobs 2, 3 and 4: locating files in the class path's directories and archives, zip entries, resource streams.
public class LocateTest
{

    /**
     * A fresh folder for each test, deleted after it.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The class path as the test found it; tests append to the static field, so tearDown must
     * restore this value.
     */
    private String savedClassPath;

    /**
     * Canonical directory the test classes were loaded from; files written here are reachable
     * through a class path directory.
     */
    private File classDir;

    @Before
    public void setUp() throws Exception
    {
        savedClassPath = InstallerUtil.classPath;
        InstallerUtil.lastFoundPath = null;
        InstallerUtil.cachedPath = null;
        // The code source URL goes through toURI so escaped characters such as spaces decode; the
        // canonical form lets it equal the paths InstallerUtil reports.
        classDir = new File(LocateTest.class.getProtectionDomain().getCodeSource().getLocation().toURI())
                .getCanonicalFile();
    }

    @After
    public void tearDown()
    {
        // Static state outlives the test, so the appended archives would otherwise stay on the
        // class path of later tests.
        InstallerUtil.classPath = savedClassPath;
        InstallerUtil.lastFoundPath = null;
        InstallerUtil.cachedPath = null;
    }

    /**
     * Returns the canonical file, so assertions can compare it with the canonical paths the
     * lookups return.
     */
    private File zip(String name, String[] entries) throws IOException
    {
        File file = new File(tmp.getRoot(), name);
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file));
        for (int i = 0; i < entries.length; i++)
        {
            // putNextEntry closes the previous entry itself, so no closeEntry call is needed
            // between entries.
            out.putNextEntry(new ZipEntry(entries[i]));
            out.write(("content of " + entries[i]).getBytes("UTF-8"));
        }
        // Closing writes the zip's central directory; ZipFile cannot open the archive without it.
        out.close();
        return file.getCanonicalFile();
    }

    // Added as a path that is not canonical: the archives found are named by their canonical paths.
    private void addToClassPath(File entry)
    {
        // For example, /tmp/r/data.zip is appended as /tmp/r/./data.zip.
        InstallerUtil.classPath = InstallerUtil.classPath + InstallerUtil.pathSeparator
                                  + new File(entry.getParentFile(), "." + File.separator + entry.getName()).getPath();
    }

    private static String read(InputStream in) throws IOException
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A 16-byte buffer makes every entry here take more than one pass through the copy loop.
        InstallerUtil.copyStream(in, out, 16);
        InstallerUtil.closeQuietly(in);
        return out.toString("UTF-8");
    }

    private File writeIntoClassDir(String name) throws IOException
    {
        File file = new File(classDir, name);
        FileOutputStream out = new FileOutputStream(file);
        out.write(("content of " + name).getBytes("UTF-8"));
        out.close();
        // The class directory is not under the temporary folder, so the file is removed when the
        // JVM exits instead.
        file.deleteOnExit();
        return file;
    }

    @Test
    public void locatesFilesInClassPathArchivesAndDirectories() throws Exception
    {
        File data = zip("data.zip", new String[] {"preinstaller.properties", "pkg/entry.txt"});
        File other = zip("other.jar", new String[] {"pkg/other.txt"});
        addToClassPath(data);
        addToClassPath(other);
        writeIntoClassDir("locate-test.txt");

        // A leading '/' on the entry name is expected to be ignored.
        assertTrue(InstallerUtil.zipContains(data.getPath(), "/pkg/entry.txt"));
        assertFalse(InstallerUtil.zipContains(data.getPath(), "pkg/missing.txt"));
        // The backslash is expected to be read as '/', and the result is the archive's canonical
        // path, not the "./" form on the class path.
        assertEquals(other.getPath(), InstallerUtil.findInDataZip("pkg\\other.txt"));
        // A hit in an archive comes back as the archive path plus "/", and that archive is
        // remembered in lastFoundPath.
        assertEquals(data.getPath() + "/", InstallerUtil.findPath("pkg/entry.txt"));
        assertEquals(data.getPath(), InstallerUtil.lastFoundPath);
        assertEquals(classDir.getPath(), InstallerUtil.findInDirectories("locate-test.txt"));
        assertTrue(InstallerUtil.fileExistsIn(classDir.getPath(), "locate-test.txt"));
        // A hit in a directory is remembered in cachedPath instead.
        assertEquals(classDir.getPath() + "/", InstallerUtil.findPath("locate-test.txt"));
        assertEquals(classDir.getPath(), InstallerUtil.cachedPath);
        assertNull(InstallerUtil.findPath("nowhere.txt"));

        // The data zip is the archive that holds preinstaller.properties.
        assertEquals(data.getPath(), InstallerUtil.getDataZipName());
        assertEquals(data.getPath(), InstallerUtil.getDataZip().getPath());
        assertEquals("content of pkg/entry.txt".length(), InstallerUtil.getEntrySize("pkg/entry.txt"));
        // An entry that is not in the data zip is sized in the archive that holds it.
        assertEquals("content of pkg/other.txt".length(), InstallerUtil.getEntrySize("pkg/other.txt"));
    }

    @Test
    public void locateFilePrefersHintThenLastArchiveThenCachedDirectory() throws Exception
    {
        File first = zip("first.zip", new String[] {"x.txt"});
        File second = zip("second.zip", new String[] {"x.txt"});
        File empty = zip("empty.zip", new String[] {"y.txt"});
        File dir = tmp.newFolder("dir").getCanonicalFile();
        new File(dir, "x.txt").createNewFile();

        // The hint archive holds x.txt, so it wins and becomes lastFoundPath.
        assertEquals(first.getPath() + "/", InstallerUtil.locateFile("x.txt", first.getPath()));
        assertEquals(first.getPath(), InstallerUtil.lastFoundPath);
        InstallerUtil.lastFoundPath = second.getPath();
        InstallerUtil.cachedPath = dir.getPath();
        // empty.zip lacks x.txt, so the lookup falls back to the remembered second.zip, though
        // neither archive is on the class path.
        assertEquals(second.getPath() + "/", InstallerUtil.locateFile("x.txt", empty.getPath()));
        InstallerUtil.lastFoundPath = empty.getPath();
        // With no hint and the remembered archive lacking x.txt, the cached directory answers.
        assertEquals(dir.getPath() + "/", InstallerUtil.locateFile("x.txt", null));
    }

    @Test
    public void classPathIsUnchangedWhileEveryEntryIsAFoundOne() throws Exception
    {
        File data = zip("data.zip", new String[] {"a.txt"});
        File dir = tmp.newFolder("dir").getCanonicalFile();
        // Three entries: an archive, a directory and a path that does not exist.
        InstallerUtil.classPath = data.getPath() + InstallerUtil.pathSeparator + dir.getPath()
                                  + InstallerUtil.pathSeparator + new File(tmp.getRoot(), "gone").getPath();
        InstallerUtil.lastFoundPath = data.getPath();
        // Only the archive is remembered, so the directory still counts as a change.
        assertFalse(InstallerUtil.classPathUnchanged());
        InstallerUtil.cachedPath = dir.getPath();
        // Once both existing entries are remembered the class path counts as unchanged; the
        // missing entry does not stop it.
        assertTrue(InstallerUtil.classPathUnchanged());
    }

    @Test
    public void readsZipEntries() throws Exception
    {
        File data = zip("data.zip", new String[] {"dir/a.txt"});
        // A trailing "/", as findPath returns, is accepted when opening the zip.
        ZipFile zip = InstallerUtil.openZipFile(data.getPath() + "/");
        assertEquals("content of dir/a.txt".length(), InstallerUtil.getZipEntrySize(zip, "/dir/a.txt"));
        assertEquals("content of dir/a.txt", read(InstallerUtil.getZipEntryStream(zip, "dir/a.txt")));
        zip.close();
        assertEquals("content of dir/a.txt", read(InstallerUtil.openZipEntryStream(data.getPath(), "dir/a.txt")));
        try
        {
            // A missing entry is expected to throw IOException, not return null.
            InstallerUtil.openZipEntryStream(data.getPath(), "dir/missing.txt");
            fail("a missing entry has no stream");
        }
        catch (IOException expected)
        {
        }
        try
        {
            InstallerUtil.openZipFile(new File(tmp.getRoot(), "none.zip").getPath());
            fail("a missing zip cannot be opened");
        }
        catch (IOException expected)
        {
            // The error message must name the zip that could not be opened.
            assertTrue(expected.getMessage().indexOf("none.zip") >= 0);
        }
    }

    @Test
    public void opensResourcesByName() throws Exception
    {
        writeIntoClassDir("resource-test.txt");
        assertEquals("content of resource-test.txt", read(InstallerUtil.getInputStream("resource-test.txt")));

        File data = zip("some.zip", new String[] {"inside/entry.txt"});
        // An archive path followed by an entry name reads that entry, even for a zip not on the
        // class path.
        assertEquals("content of inside/entry.txt",
                     read(InstallerUtil.getInputStream(data.getPath() + "/inside/entry.txt")));

        File found = zip("found.jar", new String[] {"found/entry.txt"});
        addToClassPath(found);
        assertEquals("content of found/entry.txt", read(InstallerUtil.getInputStream("found/entry.txt")));

        File plain = tmp.newFile("plain.txt");
        FileOutputStream out = new FileOutputStream(plain);
        out.write("plain".getBytes("UTF-8"));
        out.close();
        String old = System.getProperty("TEST_DIR");
        System.setProperty("TEST_DIR", tmp.getRoot().getPath());
        try
        {
            // $TEST_DIR$ is expected to be replaced by the value of that system property.
            assertEquals("plain", read(InstallerUtil.getInputStream("/$TEST_DIR$/plain.txt")));
        }
        finally
        {
            PlatformTest.restore("TEST_DIR", old);
        }

        // Both a null path and a file that does not exist give null rather than an exception.
        assertNull(InstallerUtil.openInputStream(null, false));
        assertNull(InstallerUtil.openInputStream(new File(tmp.getRoot(), "missing.txt").getPath(), false));
    }
}
