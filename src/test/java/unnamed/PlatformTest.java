/*
 * Tests InstallerUtil's platform detection, the names and codes it gives architectures and
 * systems, its VM version checks, where it finds the resource directory, how it names per-user
 * directories and how it keeps the start directory in a preferences file. The platform fields are
 * set when the class loads, so one test loads a second copy through its own class loader to see
 * the effect of a changed class path. Several tests change JVM-wide system properties and undo
 * them in a finally block through restore, which later test classes also call.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.beans.Beans;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Properties;
import java.util.StringTokenizer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

// Jobs 1, 6, 7 and 15: platform detection, the resource directory, per-user directories and settings.
public class PlatformTest
{

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void detectsThePlatformWhenTheClassLoads() throws Exception
    {
        // Detection is checked against os.name itself, so the test passes on any host and checks
        // the Linux details only there.
        boolean linux = System.getProperty("os.name").toLowerCase().indexOf("linux") >= 0;
        assertEquals(linux, InstallerUtil.isLinux);
        if (linux)
        {
            // The test expects code 10 and the family name "Unix" for Linux.
            assertEquals(10, InstallerUtil.osType);
            assertEquals("Unix", InstallerUtil.getOsName(InstallerUtil.osFamily, true));
            assertTrue(InstallerUtil.isUnix && !InstallerUtil.isWindows);
            assertFalse(InstallerUtil.is64Bit() || InstallerUtil.isAmd64());
            assertEquals(new File("/etc/redhat-release").exists(), InstallerUtil.isRedHat());
        }
        // Root is judged by the user.name property alone.
        assertEquals("root".equals(System.getProperty("user.name")), InstallerUtil.isRootUser());
        assertFalse(InstallerUtil.isOs400Runtime());
        // The running system's own name always has to match.
        assertTrue(InstallerUtil.isOsNameMatch(System.getProperty("os.name")));
        // The class path keeps the entries that exist, test classes among them.
        StringTokenizer entries = new StringTokenizer(InstallerUtil.classPath, InstallerUtil.pathSeparator);
        // Set when some entry is the Maven test-classes directory, proving the real class path was
        // kept.
        boolean testClasses = false;
        while (entries.hasMoreTokens())
        {
            String entry = entries.nextToken();
            assertTrue(entry, new File(entry).exists());
            testClasses |= entry.endsWith("test-classes");
        }
        assertTrue(InstallerUtil.classPath, testClasses);
        // With no class path entry left, the class still loads, and its class path is empty.
        String old = System.getProperty("java.class.path");
        // Only a missing jar remains on the class path, so a fresh load must drop it.
        System.setProperty("java.class.path", new File(tmp.getRoot(), "missing.jar").getPath());
        try
        {
            URL classes = InstallerUtil.class.getProtectionDomain().getCodeSource().getLocation();
            // A null parent keeps the already loaded InstallerUtil out of reach, so its static
            // initializer runs again and reads the changed property.
            Class fresh = new URLClassLoader(new URL[] {classes}, null).loadClass(InstallerUtil.class.getName());
            // Read by reflection, as this class object is not the InstallerUtil the test is
            // compiled against.
            assertEquals("", fresh.getField("classPath").get(null));
        }
        finally
        {
            restore("java.class.path", old);
        }
    }

    @Test
    public void namesArchitecturesAndMatchesPatterns()
    {
        // i386 and x86 count as x86; amd64 does not.
        assertTrue(InstallerUtil.isX86("i386") && InstallerUtil.isX86("x86") && !InstallerUtil.isX86("amd64"));
        assertEquals(7, InstallerUtil.getArchCode("pa-risc2.0"));
        assertEquals(9, InstallerUtil.getArchCode("ia64w"));
        assertEquals("SPARC", InstallerUtil.getArchName(6, true));
        // The flag picks "SPARC" over "sparc" for the same code 6.
        assertEquals("sparc", InstallerUtil.getArchName(6, false));
        // Only the first letter is raised, giving "Winxp" rather than "WinXP".
        assertEquals("Winxp", InstallerUtil.getOsName(23, true));
        assertTrue(InstallerUtil.matchesPattern("linux", "li.ux"));
        // A pattern must match the whole name, so "li" fails against "linux".
        assertFalse(InstallerUtil.matchesPattern("linux", "li"));
        // A pattern that cannot compile gives false instead of throwing.
        assertFalse(InstallerUtil.matchesPattern("linux", "(unclosed"));
        // A team install matches a pattern, any other the exact name.
        assertTrue(InstallerUtil.matchesOsName("Lin.*", "Linux", true));
        assertFalse(InstallerUtil.matchesOsName("Lin.*", "Linux", false));
        // Without a pattern, "MacOS" is expected to equal "Mac OS", so the space does not count.
        assertTrue(InstallerUtil.matchesOsName("MacOS", "Mac OS", false));
        assertEquals(InstallerUtil.isWinVista, InstallerUtil.matchesCurrentOs("Windows Vista", false));
    }

    @Test
    public void checksVmVersions()
    {
        // An empty spec and a spec with no number both pass.
        assertTrue(InstallerUtil.checkVmVersion("", "1.4"));
        assertTrue(InstallerUtil.checkVmVersion("jre_j2", "1.4"));
        assertTrue(InstallerUtil.checkVmVersion("JRE 1.3", "1.4"));
        // Against a base of 1.4, a spec of 1.3 passes and 1.5 fails.
        assertFalse(InstallerUtil.checkVmVersion("1.5", "1.4"));
        assertTrue(InstallerUtil.checkVmVersionMin("MSJ", "1.4"));
        // A comma-separated list passes when one of its versions fits the base.
        assertTrue(InstallerUtil.checkVmVersionMin("1.3, 1.4", "1.4"));
        assertFalse(InstallerUtil.checkVmVersionMin("1.5", "1.4"));
        // A base version that cannot be read lets every VM pass.
        assertTrue(InstallerUtil.checkVmVersionMin("1.5", "1"));
        // "1.x" is unreadable as well, so 1.5 passes.
        assertTrue(InstallerUtil.checkVmVersion("1.5", "1.x"));
    }

    @Test
    public void findsTheResourceDirectoryOnTheLaxClassPath() throws Exception
    {
        // Creates install/resource, so the expected isus directory is install/isus.
        File resource = tmp.newFolder("install", "resource");
        String old = System.getProperty("lax.class.path");
        // The temporary root is listed first and does not qualify; the resource entry carries a
        // trailing "/", which must not stop the match.
        System.setProperty("lax.class.path", tmp.getRoot() + File.pathSeparator + resource.getPath() + "/");
        try
        {
            assertEquals(resource.getCanonicalFile(), InstallerUtil.getResourceDir());
            assertEquals(new File(resource.getCanonicalFile().getParent(), "isus"), InstallerUtil.getIsusDir());
        }
        finally
        {
            restore("lax.class.path", old);
        }
    }

    @Test
    public void namesPerUserDirectoriesAfterTheVersion()
    {
        // Built from ProductVersion, major 1 and minor 0, giving "10".
        assertEquals("10", InstallerUtil.getVersionCode());
        String sep = File.separator;
        // On Unix this is "/10/1.0.0": separator, version code, separator, build name.
        assertEquals(sep + "10" + sep + ProductBuild.getBuildName(), InstallerUtil.getVersionString());
        assertEquals(sep + "9B" + sep + ProductBuild.getBuildName(), InstallerUtil.buildVersionPath("9B"));
        File home = new File(InstallerUtil.userHome);
        File defaultDir = InstallerUtil.getDefaultDir();
        // The default directory is a dot-directory in the user's home, and fetching it is expected
        // to create it.
        assertEquals(new File(home, ".InstallAnywhere"), defaultDir);
        assertTrue(defaultDir.isDirectory());
        // The data directory is that same name with the version string appended, such as
        // ".../10/1.0.0".
        assertEquals(new File(home, ".InstallAnywhere" + InstallerUtil.getVersionString()), InstallerUtil.getDataDir());
    }

    @Test
    public void keepsTheStartDirectoryInTheDesignersPreferences() throws Exception
    {
        File prefs = tmp.newFile("prefs.properties");
        File saved = tmp.newFolder("saved");
        Properties p = new Properties();
        p.setProperty("designer.files.dialog.startdirectory", saved.getPath());
        FileOutputStream out = new FileOutputStream(prefs);
        p.store(out, null);
        out.close();
        String old = System.getProperty("installer.preferences");
        System.setProperty("installer.preferences", prefs.getPath());
        // Design time is JVM-wide state in java.beans.Beans, so the finally block switches it back
        // off.
        Beans.setDesignTime(true);
        try
        {
            assertEquals(saved.getPath(), InstallerUtil.getStartDirectory());
            File chosen = tmp.newFile("chosen.txt");
            InstallerUtil.setStartDirectory(chosen.getPath());
            // Given a file, the parent directory is stored rather than the file itself.
            assertEquals(tmp.getRoot().getPath(), InstallerUtil.getStartDirectory());
            p = new Properties();
            FileInputStream in = new FileInputStream(prefs);
            p.load(in);
            in.close();
            // The new value is written back to the preferences file as well as returned.
            assertEquals(tmp.getRoot().getPath(), p.getProperty("designer.files.dialog.startdirectory"));
            // A path that does not exist leaves it as it was.
            InstallerUtil.setStartDirectory(new File(tmp.getRoot(), "missing").getPath());
            assertEquals(tmp.getRoot().getPath(), InstallerUtil.getStartDirectory());
        }
        finally
        {
            Beans.setDesignTime(false);
            restore("installer.preferences", old);
        }
    }

    /**
     * System.setProperty rejects a null value, so a property that was unset is cleared instead.
     */
    static void restore(String key, String value)
    {
        if (value == null)
        {
            System.clearProperty(key);
        }
        else
        {
            System.setProperty(key, value);
        }
    }
}
