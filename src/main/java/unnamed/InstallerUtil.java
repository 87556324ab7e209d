package unnamed;

import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.LifeCycleManager;
import com.zerog.ia.installer.util.Preferences;
import com.zerog.ia.installer.util.VariableManager;
import com.zerog.ia.installer.util.ZGPathManager;
import com.zerog.util.IAResourceBundle;

import java.awt.Color;
import java.beans.Beans;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.RandomAccessFile;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFilePermission;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.Locale;
import java.util.NoSuchElementException;
import java.util.Properties;
import java.util.Random;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Every member is static, so each field below is process-wide state. Only locateFile, setSilent
 * and setForceOverwrite are synchronized, and the DirectoryPrewalker thread started by the static
 * initializer writes fileExistsCache while callers run.
 */
public class InstallerUtil
{

    /**
     * Returned by isVerbose and set by setVerbose. Inside openInputStream its own verbose
     * parameter shadows this field.
     */
    public static boolean verbose = false;

    public static boolean debugMode = false;

    /**
     * Read once at class load. fileSeparatorChar takes only its first character, and the static
     * initializer just prints a warning if the property is longer than one character.
     */
    public static final String fileSeparator = System.getProperty("file.separator");

    public static final char fileSeparatorChar = fileSeparator.charAt(0);

    public static final String lineSeparator = System.getProperty("line.separator");

    public static final String pathSeparator = System.getProperty("path.separator");

    public static final String userHome = System.getProperty("user.home");

    /**
     * Turns the one server name into "Windows 2003", so both the static initializer, which
     * lowercases it, and matchesOsName see the short form. Every other os.name passes through
     * unchanged.
     */
    public static final String osName = System.getProperty("os.name").equalsIgnoreCase("Windows Server 2003")
                                        ? "Windows 2003" : System.getProperty("os.name");

    public static final String javaVersion = System.getProperty("java.version");

    /**
     * Filtered class path, built once in the static initializer. It holds the entries that exist
     * and do not end in one of the listed runtime-library suffixes, joined by pathSeparator with
     * no trailing separator, or "" when none survive. classPathUnchanged, getResourceDir,
     * dumpSystemInfo and buildPathInfo read it.
     */
    public static String classPath;

    /**
     * Canonical paths, without trailing separators, of the classPath entries that are directories,
     * in class path order. findInDirectories searches them first to last, so an earlier directory
     * wins when two hold the same component.
     */
    private static final String[] nonJarDirectories;

    private static Vector itemList = new Vector();

    /**
     * Archive path where locateFile last found a component, stored without trailing separators.
     * locateFile tries it before any full search, and classPathUnchanged compares class path
     * entries against it.
     */
    public static String lastFoundPath;

    /**
     * Directory counterpart of lastFoundPath. locateFile tries it right after the last archive,
     * and classPathUnchanged also compares entries against it.
     */
    public static String cachedPath;

    /**
     * Maps a path string to a Boolean telling whether isAccessiblePath found it listable. The
     * static initializer seeds "/" on Mac and Unix-family hosts, and the DirectoryPrewalker thread
     * adds entries through resolveFile. Hashtable locks each single get or put, so reads and
     * writes from that thread and from callers do not corrupt the table.
     */
    public static Hashtable fileExistsCache = new Hashtable(20,
                                                            0.8f);

    public static final String[] unixOsNames = {"unix", "irix", "bsd", "aix", "dg/ux", "dgux", "linux", "machten",
            "nextstep", "rhapsody", "hp-ux", "hpux", "sunos", "solaris", "mac os x"};

    /**
     * Architecture code from os.arch, set by the static initializer. getArchName turns a code back
     * into a name: for example 1 gives "i386" and 0 gives "unknown".
     */
    public static int archType;

    /**
     * Type code from the first matching branch of the static initializer. getOsName maps the
     * Windows, Mac, Solaris and OS/2 codes back to short names, for example 23 to "winxp", and
     * returns "unknown" for codes it lacks, such as 10.
     */
    public static final int osType;

    /**
     * Family code: 6 when any of the five Windows flags is set, 7 for the Unix-like flags and for
     * any host not placed otherwise, 14 for classic Mac and 15 for NetWare. getOsName turns 6 into
     * "win32" and 7 into "unix".
     */
    public static final int osFamily;

    public static final boolean isWinNT;

    public static final boolean isWin2000;

    public static final boolean isWinXP;

    public static final boolean isWin2003;

    public static final boolean isWinVista;

    public static final boolean isMacClassic;

    public static final boolean isMacOsX;

    public static final boolean isOS2;

    public static final boolean isSolaris;

    public static final boolean isSunSolaris;

    public static final boolean isSunOS4;

    public static final boolean isHPUX;

    public static final boolean isLinux;

    public static final boolean isAIX;

    public static final boolean isIRIX;

    public static final boolean isDGUX;

    public static final boolean isCompaqUnix;

    public static final boolean isFreeBSD;

    public static final boolean isRhapsody;

    public static final boolean isDarwin;

    public static final boolean isOS400;

    public static final boolean isZOS;

    public static final boolean isNetWare;

    public static final boolean isWindows;

    public static final boolean isUnix;

    /**
     * 1 when java.vendor contains either of the first two names tested in the static initializer,
     * 2 for the third, 0 otherwise. isSunVM and isMicrosoftVM mirror codes 1 and 2.
     */
    public static int vendorType;

    public static boolean isSunVM;

    public static boolean isMicrosoftVM;

    /**
     * 1 when the compiler class named in the static initializer can be loaded, else 2. hasJavac
     * and noJavac are set together and are always opposites.
     */
    public static int compilerType;

    public static boolean hasJavac;

    public static boolean noJavac;

    /**
     * True only on classic Mac with Java 1.1.3. quoteArgs runs MacArgumentConverter only when this
     * is set.
     */
    public static boolean needsLaxFix;

    /**
     * isJava2, isJava2Plus and isJava1 are set together in the static initializer, and isJava1 is
     * true exactly when isJava2 is false.
     */
    public static boolean isJava2;

    public static boolean isJava2Plus;

    public static boolean isJava1;

    public static int retryCount = 0;

    /**
     * Compares the strings lexicographically, not numerically. "1.4.2" passes because its third
     * character '4' sorts after '1', and "1.1.6" fails only at its last character.
     */
    public static final boolean atLeastJava117 = javaVersion.compareTo("1.1.7") >= 0;

    /**
     * True only on Windows when java.version sorts at or after "1.1.6". When set, resolveFile
     * first tries the path with a separator appended, and the prewalker strips trailing separators
     * except after a drive root.
     */
    public static boolean useCanonicalPaths = false;

    public static Boolean cachedBoolean = null;

    public static byte[] copyBuffer = new byte[0x00020000];

    public static boolean skipFlag = false;

    public static boolean defaultFlag = true;

    private static boolean embeddedFlag = false;

    /**
     * "UTF8" when the runtime accepts that charset name in the static initializer's String
     * constructor probe, otherwise "8859_1".
     */
    public static final String defaultEncoding;

    /**
     * Decided from user.name before the static initializer may replace that property from the
     * authenticator properties file, so it reflects the account the process was started under.
     */
    private static final boolean isRoot;

    /**
     * Whether the app bundle returned by getAppBundlePath holds the authenticator icon file. It is
     * set only on Mac OS X when running as root and stays false otherwise.
     */
    private static boolean authenticatorIconFound;

    /**
     * Copied from InstallerLog.isDebug once at class load. It gates the extra stderr traces and,
     * in the static initializer, keeps the authenticator properties file from being deleted.
     */
    public static boolean debugEnabled;

    /**
     * Archive chosen by getDataZip on its first success; it then stays set for the rest of the
     * run.
     */
    private static DataArchive dataZip = null;

    /**
     * Cache for getDataZipName outside uninstaller mode. The guard tests for null, so a failed
     * search leaves it null and the three-step search runs again on the next call.
     */
    private static String preinstallerPath = null;

    public static boolean silent = false;

    public static boolean forceOverwrite = false;

    /**
     * Cache for getAppBundlePath. A class path with no ".app" entry leaves it null, so each later
     * call scans again.
     */
    private static String appBundlePath = null;

    /**
     * Cache for getStartupDiskName, filled by its first call on Mac OS X.
     */
    private static String startupDiskName = null;

    /**
     * Uppercase hex digits indexed by nibble value. hexDigit masks its argument to 0..15 before
     * indexing.
     */
    public static char[] hexDigits = new char[]
            {
            '0', '1', '2', '3', '4',
            '5', '6', '7', '8', '9',
            'A', 'B', 'C', 'D', 'E',
            'F'};

    /**
     * Stored by setStartDirectory and filled with a default by getStartDirectory on first use.
     */
    private static String startDirectory = null;

    /**
     * Cache for getResourceDir. Once it is non-null, later calls return it without searching,
     * except in the super-installer case, which bypasses it.
     */
    private static File resourceDir = null;

    /**
     * First line of the release file, cached by readRedHatRelease. It stays null if reading
     * failed.
     */
    private static String redHatRelease = null;

    /**
     * Memo for isRedHat, fixed by its first call.
     */
    private static Boolean isRedHatCached = null;

    /**
     * Memo for getRedHatVersion.
     */
    private static String redHatVersion = null;

    static
    {
        // Results are gathered in locals and copied into the static final fields at the end,
        // because each blank final must be assigned exactly once on every path through the
        // initializer.
        boolean winNT = false;
        boolean win2000 = false;
        boolean winXP = false;
        boolean win2003 = false;
        boolean winVista = false;
        boolean macClassic = false;
        boolean macOsX = false;
        boolean os2 = false;
        int unixVariant = 0;
        boolean solaris = false;
        boolean sunSolaris = false;
        boolean sunOs4 = false;
        boolean hpux = false;
        boolean linux = false;
        boolean aix = false;
        boolean irix = false;
        boolean dgux = false;
        boolean compaqUnix = false;
        boolean freeBsd = false;
        boolean os400 = false;
        boolean zOs = false;
        boolean rhapsody = false;
        boolean darwin = false;
        boolean windowsFamily = false;
        boolean unixFamily = false;
        boolean netWare = false;
        // osName is already normalized, so a host reporting the 2003 server name reaches the 2003
        // branch through "windows 2003".
        String lowerOsName = osName.toLowerCase();
        String vendor = System.getProperty("java.vendor").toLowerCase();
        String lowerOsVersion = System.getProperty("os.version").toLowerCase();
        int type;
        // Branches are tried top to bottom and the first match wins, so their order settles
        // overlapping names. For example, "SunOS" with os.version "5.10" contains no "solaris" but
        // does contain "sun". Since the version does not start with '4', it gets type 4 with both
        // Solaris flags set.
        if (lowerOsName.equals("windows xp"))
        {
            type = 23;
            winXP = true;
        }
        else if (lowerOsName.indexOf("windows") > -1 && lowerOsName.indexOf("2000") > -1)
        {
            type = 17;
            win2000 = true;
        }
        else if (lowerOsName.indexOf("windows") > -1 && lowerOsName.indexOf("2003") > -1)
        {
            type = 24;
            win2003 = true;
        }
        else if (lowerOsName.indexOf("windows") > -1 && lowerOsVersion.charAt(0) == '6')
        {
            type = 26;
            winVista = true;
        }
        else if (lowerOsName.equals("windows nt"))
        {
            type = 2;
            winNT = true;
        }
        else if (lowerOsName.equals("macos") ||
                 (lowerOsName.equals("mac os") && lowerOsVersion.charAt(0) <= '9' &&
                  lowerOsVersion.charAt(0) >= '7'))
        {
            type = 3;
            macClassic = true;
        }
        else if (lowerOsName.equals("mac os x"))
        {
            type = 20;
            macOsX = true;
            // Mac OS X sets the Darwin flag as well, which places it in the Unix family below.
            darwin = true;
        }
        else if (lowerOsName.indexOf("solaris") >= 0)
        {
            type = 4;
            solaris = true;
            sunSolaris = true;
        }
        else if (lowerOsName.indexOf("sun") >= 0)
        {
            if (lowerOsVersion.charAt(0) == '4')
            {
                type = 8;
                sunOs4 = true;
            }
            else
            {
                type = 4;
                solaris = true;
                sunSolaris = true;
            }
        }
        else if (lowerOsName.indexOf("hp") >= 0)
        {
            type = 9;
            hpux = true;
        }
        else if (lowerOsName.indexOf("freebsd") >= 0)
        {
            type = 21;
            freeBsd = true;
        }
        else if (lowerOsName.indexOf("os/400") >= 0)
        {
            type = 25;
            os400 = true;
        }
        else if (lowerOsName.indexOf("z/os") >= 0)
        {
            type = 26;
            zOs = true;
        }
        else if (lowerOsName.indexOf("linux") >= 0)
        {
            type = 10;
            linux = true;
        }
        else if (lowerOsName.indexOf("aix") >= 0)
        {
            type = 11;
            aix = true;
        }
        else if (lowerOsName.indexOf("irix") >= 0)
        {
            type = 12;
            irix = true;
        }
        else if (lowerOsName.indexOf("dg") >= 0 || lowerOsName.indexOf("osf") > -1)
        {
            // Both "dg" and "osf" set the same flag and type 13.
            type = 13;
            dgux = true;
        }
        else if (lowerOsName.indexOf("compaq") > -1 && lowerOsName.indexOf("unix") > -1)
        {
            type = 18;
            compaqUnix = true;
        }
        else if (lowerOsName.indexOf("rhapsody") > -1)
        {
            type = 19;
            rhapsody = true;
        }
        else if (lowerOsName.equals("os/2"))
        {
            type = 5;
            os2 = true;
        }
        else if (lowerOsName.equalsIgnoreCase("NetWare"))
        {
            // NetWare keeps type 0 like an unknown OS, but its flag moves it to family 15 below.
            netWare = true;
            type = 0;
        }
        else
        {
            type = 0;
        }
        int family;
        // Family comes from the flags, not the type code. Anything not matched above, OS/2
        // included, reaches the last branch and gets family 7 with isUnix true, so an os.name such
        // as "Haiku" is handled as Unix.
        if (winNT || win2000 || winXP || win2003 || winVista)
        {
            family = 6;
            windowsFamily = true;
        }
        else if (sunSolaris || sunOs4 || linux || aix || irix || compaqUnix || dgux || hpux || freeBsd ||
                 rhapsody || darwin || os400 || zOs || unixVariant != 0)
        {
            family = 7;
            unixFamily = true;
        }
        else if (macClassic)
        {
            family = 14;
        }
        else if (netWare)
        {
            unixFamily = false;
            family = 15;
        }
        else
        {
            unixFamily = true;
            family = 7;
        }
        osType = type;
        osFamily = family;
        isWinNT = winNT;
        isWin2000 = win2000;
        isWinXP = winXP;
        isWin2003 = win2003;
        isWinVista = winVista;
        isMacClassic = macClassic;
        isMacOsX = macOsX;
        isOS2 = os2;
        isSolaris = solaris;
        isSunSolaris = sunSolaris;
        isSunOS4 = sunOs4;
        isHPUX = hpux;
        isLinux = linux;
        isAIX = aix;
        isIRIX = irix;
        isDGUX = dgux;
        isCompaqUnix = compaqUnix;
        isFreeBSD = freeBsd;
        isRhapsody = rhapsody;
        isDarwin = darwin;
        isOS400 = os400;
        isZOS = zOs;
        isWindows = windowsFamily;
        isUnix = unixFamily;
        isNetWare = netWare;
        // Classic Mac on exactly Java 1.1.3 is the only case that turns on argument conversion in
        // quoteArgs.
        needsLaxFix = isMacClassic && javaVersion.equals("1.1.3");
        // Versions starting with 1.2 to 1.5 or 2.0 count as Java 2. isJava2Plus is false for
        // 1.2.x, for 1.3.0x and for exactly "1.3", so "1.3.0_01" is Java 2 without Plus.
        // "1.4.2_05" gets Plus, except on Mac OS X with an os.version of exactly "10.0".
        if (javaVersion.startsWith("1.2") || javaVersion.startsWith("1.3") || javaVersion.startsWith("1.4") ||
            javaVersion.startsWith("1.5") || javaVersion.startsWith("2.0"))
        {
            isJava2 = true;
            if (javaVersion.startsWith("1.2") || javaVersion.startsWith("1.3.0") || javaVersion.equals("1.3"))
            {
                isJava2Plus = false;
            }
            else
            {
                isJava2Plus = !(isMacOsX && "10.0".equals(System.getProperty("os.version")));
            }
            isJava1 = false;
        }
        else if (javaVersion.indexOf("1.2") != -1 && javaVersion.indexOf("1.1.2") == -1 ||
                 javaVersion.indexOf("1.3") != -1 && javaVersion.indexOf("1.1.3") == -1 ||
                 javaVersion.indexOf("1.4") != -1 && javaVersion.indexOf("1.1.4") == -1 ||
                 javaVersion.indexOf("1.5") != -1 && javaVersion.indexOf("1.1.5") == -1 ||
                 javaVersion.indexOf("2.0") != -1 && javaVersion.indexOf("1.1.2.0") == -1)
        {
            isJava2 = true;
            if (javaVersion.indexOf("1.2") == -1 && javaVersion.indexOf("1.3.0") == -1 &&
                !javaVersion.equals("1.3"))
            {
                isJava2Plus = !(isMacOsX && "10.0".equals(System.getProperty("os.version")));
            }
            else
            {
                isJava2Plus = false;
            }
            isJava1 = false;
        }
        else
        {
            isJava2 = false;
            isJava2Plus = false;
            isJava1 = true;
        }
        // The vendor names are only searched for as substrings of the lowercased java.vendor.
        if (vendor.indexOf("sun") != -1 || vendor.indexOf("symantec") != -1)
        {
            vendorType = 1;
            isSunVM = true;
            isMicrosoftVM = false;
        }
        else if (vendor.indexOf("microsoft") != -1)
        {
            vendorType = 2;
            isSunVM = false;
            isMicrosoftVM = true;
        }
        else
        {
            vendorType = 0;
            isSunVM = false;
            isMicrosoftVM = false;
        }
        // HP-UX architecture names go through getArchCode's patterns. On other hosts os.arch is
        // compared by exact name, mostly ignoring case, so "AMD64" gives 10 and an unlisted name
        // such as "aarch64" gives 0.
        String arch = System.getProperty("os.arch");
        if (isHPUX)
        {
            archType = getArchCode(arch.toLowerCase(Locale.ENGLISH));
        }
        else if (isX86(arch))
        {
            archType = 1;
        }
        else if (arch.equals("alpha"))
        {
            archType = 3;
        }
        else if (arch.equalsIgnoreCase("powerpc") || arch.equalsIgnoreCase("ppc"))
        {
            archType = 2;
        }
        else if (arch.equalsIgnoreCase("ppc64"))
        {
            archType = 12;
        }
        else if (arch.equalsIgnoreCase("sparc"))
        {
            archType = 6;
        }
        else if (arch.equalsIgnoreCase("mips"))
        {
            archType = 4;
        }
        else if (arch.equalsIgnoreCase("pa-risc"))
        {
            archType = 7;
        }
        else if (arch.equalsIgnoreCase("power"))
        {
            archType = 8;
        }
        else if (arch.equalsIgnoreCase("ia64"))
        {
            archType = 9;
        }
        else if (arch.equalsIgnoreCase("amd64"))
        {
            archType = 10;
        }
        else if (arch.toLowerCase().startsWith("s390"))
        {
            archType = 11;
        }
        else
        {
            archType = 0;
        }
        boolean javacFound;
        try
        {
            // The catch takes Throwable, so a linkage failure while loading the class counts as no
            // compiler, not only ClassNotFoundException.
            Class.forName("sun.tools.javac.Main");
            javacFound = true;
        }
        catch (Throwable e)
        {
            javacFound = false;
        }
        if (javacFound)
        {
            compilerType = 1;
            hasJavac = true;
            noJavac = false;
        }
        else
        {
            compilerType = 2;
            hasJavac = false;
            noJavac = true;
        }
        // Uses the same lexicographic comparison as atLeastJava117.
        useCanonicalPaths = javaVersion.compareTo("1.1.6") >= 0 && isWindows;
        String encoding = "UTF8";
        try
        {
            byte[] probe = {8, 4, 77};
            // The String constructor throws UnsupportedEncodingException for an unknown charset
            // name, so reaching the next line proves "UTF8" usable. The probe bytes' content does
            // not matter.
            new String(probe, "UTF8");
        }
        catch (Exception e)
        {
            encoding = "8859_1";
        }
        defaultEncoding = encoding;
        debugEnabled = InstallerLog.isDebug();
        // user.name is lowercased first, so "ROOT" also counts. isRoot is captured here, before
        // the override further down.
        isRoot = "root".equals(System.getProperty("user.name").toLowerCase());
        if (debugEnabled && isRoot)
        {
            System.err.println("Installer: Running authenticated");
        }
        // The properties file is read only when running as root on Mac OS X. Otherwise user.name,
        // user.home and the group properties keep their launch values.
        if (isMacOsX && isRoot)
        {
            // getAppBundlePath may return null. The two-argument File constructor then treats the
            // icon path as relative to the working directory.
            String bundlePath = getAppBundlePath();
            authenticatorIconFound = new File(bundlePath, "Contents/Resources/Authenticator.icns").exists();
            // userHome was read at class load, before any override. A home path containing "root"
            // anywhere, for example "/var/root", counts as the real root account, and the file is
            // not read.
            if (userHome != null && userHome.indexOf("root") == -1)
            {
                // Look for the user's properties file written within the last minute, remembering the newest one seen.
                File propertiesFile = new File("/tmp/.authenticator.properties.99");
                // The ".99" file is only a starting candidate. The loop below begins at index 98
                // and never checks it, which is why the chosen file is checked again after the
                // loop.
                File bestMatch = propertiesFile;
                int index = 98;
                long currentTimeMillis = System.currentTimeMillis();
                if (debugEnabled)
                {
                    System.err.println("CurrentTime: " + currentTimeMillis);
                }
                boolean searching = true;
                // Scans indexes 98 down to 0 and stops at the first user-owned file modified less
                // than 60000 ms ago. Until then it keeps the file with the smallest age. Example:
                // at time 1,000,000 a file stamped 950,000 has age 50,000 and ends the scan.
                for (; searching && index > -1; index--)
                {
                    propertiesFile = new File("/tmp/.authenticator.properties." + index);
                    // isUserOwnedFile returns false when reading attributes fails, which includes
                    // a file that does not exist, so absent indexes are skipped.
                    if (!isUserOwnedFile(propertiesFile))
                    {
                        continue;
                    }
                    if (currentTimeMillis - propertiesFile.lastModified() < 60000L)
                    {
                        if (debugEnabled)
                        {
                            System.err.println("Diff: " + (currentTimeMillis - propertiesFile.lastModified()));
                        }
                        searching = false;
                    }
                    else if (currentTimeMillis - propertiesFile.lastModified() <
                             currentTimeMillis - bestMatch.lastModified())
                    {
                        if (debugEnabled)
                        {
                            System.err.println("Best match updated: " + propertiesFile.getPath());
                        }
                        // lastModified is 0 for a file that does not exist. An absent ".99"
                        // starting candidate therefore looks oldest, and any user-owned file with
                        // a timestamp replaces it.
                        bestMatch = propertiesFile;
                    }
                }
                // No file was fresh enough, so the newest candidate seen is used instead.
                if (searching)
                {
                    propertiesFile = bestMatch;
                }
                // This check matters when the fallback is still the ".99" candidate, which the
                // loop never examined.
                if (propertiesFile.exists() && isUserOwnedFile(propertiesFile))
                {
                    try
                    {
                        FileInputStream stream = new FileInputStream(propertiesFile);
                        Properties properties = new Properties();
                        // Values go straight into the live system properties. Later
                        // System.getProperty calls for user.name, user.home, user.group and
                        // admin.group see them, but userHome and isRoot keep the values captured
                        // earlier. getAdminGroup reads admin.group.
                        Properties systemProperties = System.getProperties();
                        properties.load(stream);
                        System.err.println("Properties for authenticated installer loaded!");
                        String userName;
                        if ((userName = properties.getProperty("ia.authenticator.user.name", null)) != null)
                        {
                            systemProperties.put("user.name", userName);
                            if (debugEnabled)
                            {
                                System.err.println("user.name: " + System.getProperty("user.name"));
                            }
                        }
                        String userHomeValue;
                        if ((userHomeValue = properties.getProperty("ia.authenticator.user.home", null)) != null)
                        {
                            systemProperties.put("user.home", userHomeValue);
                            if (debugEnabled)
                            {
                                System.err.println("user.home: " + System.getProperty("user.home"));
                            }
                        }
                        String userGroup;
                        if ((userGroup = properties.getProperty("ia.authenticator.user.group", null)) != null)
                        {
                            systemProperties.put("user.group", userGroup);
                            if (debugEnabled)
                            {
                                System.err.println("user.group: " + System.getProperty("user.group"));
                            }
                        }
                        String adminGroup;
                        if ((adminGroup = properties.getProperty("ia.authenticator.admin.group", null)) != null)
                        {
                            systemProperties.put("admin.group", adminGroup);
                            if (debugEnabled)
                            {
                                System.err.println("admin.group: " + System.getProperty("admin.group"));
                            }
                        }
                        // The file is removed after a successful load, so a later start cannot
                        // load it again. With debug on it is left in place.
                        if (!debugEnabled)
                        {
                            propertiesFile.delete();
                        }
                    }
                    catch (IOException e)
                    {
                        // A read error only prints a message, and the system properties stay as
                        // they were at launch.
                        System.err.println("Unable to read authenticator properties");
                    }
                }
                else
                {
                    System.err.println("Unable to find authenticator properties");
                }
            }
            else
            {
                System.err.println("Properties file for authenticator not read as user is truly \"root\"");
            }
        }
        // This is only a warning. Initialization goes on, and fileSeparatorChar keeps the first
        // character.
        if (System.getProperty("file.separator").length() != 1)
        {
            System.err.println("ZGUtil: ASSERTION FAILED: file.separator is longer than one char.");
        }
        // Keep only class path entries that are not part of a JDK or other known runtime libraries.
        String filteredPath = "";
        // Starts from the raw java.class.path, not lax.class.path.
        StringTokenizer tokenizer = new StringTokenizer(System.getProperty("java.class.path"), pathSeparator);
        while (tokenizer.hasMoreElements())
        {
            String entry = (String) tokenizer.nextElement();
            // Entries that do not exist on disk are dropped before the suffix tests.
            if (new File(entry).exists())
            {
                // The lowercase, forward-slash form with trailing separators stripped is used only
                // for the suffix tests; the entry is kept as written. For example,
                // "C:\JDK\lib\tools.jar" becomes "c:/jdk/lib/tools.jar" and is excluded.
                String normalized = stripTrailingSeparators(entry.replace('\\', '/').toLowerCase());
                if (!normalized.endsWith("lib/classes.zip") && !normalized.endsWith("lib/classes.jar") &&
                    !normalized.endsWith("lib/tools.jar") && !normalized.endsWith("lib/dt.jar") &&
                    !normalized.endsWith("lib/jaws.jar") && !normalized.endsWith("lib/rt.jar") &&
                    !normalized.endsWith("lib/i18n.jar") && !normalized.endsWith("lib/sunrsasign.jar") &&
                    !normalized.endsWith("trustlib/tclasses.zip") && !normalized.endsWith("java/trustlib") &&
                    !normalized.endsWith("java/classes") && !normalized.endsWith("classes/classes.zip") &&
                    !normalized.endsWith("ui.jar") && !normalized.endsWith("classes.jar") &&
                    !normalized.endsWith("ndeditors.zip") && !normalized.endsWith("ndlicense.zip") &&
                    !normalized.endsWith("ndmisc.zip") && !normalized.endsWith("ndui.zip") &&
                    !normalized.endsWith("swing.jar") && !normalized.endsWith("swingall.jar") &&
                    !normalized.endsWith("support.jar") && !normalized.endsWith("support1.jar") &&
                    !normalized.endsWith("windows.jar") && !normalized.endsWith("jlf.jar") &&
                    !normalized.endsWith("motif.jar") && !normalized.endsWith("mac.jar") &&
                    !normalized.endsWith("macos.jar") && !normalized.endsWith("classes.ms.zip") &&
                    !normalized.endsWith("mrjclasses.zip") && !normalized.endsWith("jdkclasses.zip") &&
                    !normalized.endsWith("jreclasses.zip") && !normalized.endsWith("compiler.zip") &&
                    !normalized.endsWith("linking.zip") && !normalized.endsWith("update.jar") &&
                    !normalized.endsWith("ant.jar") && !normalized.endsWith("saxon.jar") &&
                    !normalized.endsWith("lax.jar"))
                {
                    filteredPath = filteredPath + entry + pathSeparator;
                }
            }
        }
        // Drops the final pathSeparator. Math.max keeps this at substring(0, 0) when nothing
        // survived, so classPath becomes "" instead of throwing.
        classPath = filteredPath.substring(0, Math.max(filteredPath.length() - 1, 0));
        StringTokenizer dirTokenizer = new StringTokenizer(classPath, pathSeparator, false);
        Vector directories = new Vector();
        while (dirTokenizer.hasMoreTokens())
        {
            File file = new File(dirTokenizer.nextToken());
            // Entries that vanished since the filter are skipped. Only directories are recorded,
            // so archives never reach nonJarDirectories.
            if (file.exists())
            {
                String canonical = stripTrailingSeparators(PlatformFile.getCanonicalPathOf(file));
                if (file.isDirectory())
                {
                    directories.addElement(canonical);
                }
            }
        }
        nonJarDirectories = new String[directories.size()];
        directories.copyInto(nonJarDirectories);
        if (isMacClassic || isMacOsX || isUnix)
        {
            // Seeds the root as accessible. Once "/" passes the existence test, isAccessiblePath
            // answers from the cache without listing it.
            fileExistsCache.put("/", new Boolean(true));
        }
        // Walks from the working directory to its root in the background to fill the directory cache.
        Thread prewalker = new Thread()
        {
            public void run()
            {
                try
                {
                    // The walk starts at the working directory. Any failure ends it quietly.
                    File file = new PlatformFile(System.getProperty("user.dir"));
                    while (file != null)
                    {
                        // In canonical-path mode, trailing separators are stripped except from a
                        // drive root such as "C:\", whose separator belongs to the root.
                        if (InstallerUtil.useCanonicalPaths)
                        {
                            String absolutePath = file.getAbsolutePath();
                            if (!absolutePath.endsWith(":\\"))
                            {
                                file = new File(InstallerUtil.stripTrailingSeparators(absolutePath));
                            }
                        }
                        // getBasePath returns null once the path has nothing after its root, and
                        // the walk ends there.
                        String base = InstallerUtil.getBasePath(file);
                        if (base == null)
                        {
                            return;
                        }
                        // On classic Mac a base of "/" is kept as is. Elsewhere trailing
                        // separators are stripped before resolving.
                        if (!InstallerUtil.isMacClassic || !base.equals("/"))
                        {
                            base = InstallerUtil.stripTrailingSeparators(base);
                        }
                        try
                        {
                            // resolveFile calls isAccessible, which records each tried path in
                            // fileExistsCache; filling that cache is this loop's only effect. A
                            // null result ends the while loop.
                            file = InstallerUtil.resolveFile(base);
                        }
                        catch (Exception e)
                        {
                            return;
                        }
                    }
                }
                catch (Exception e)
                {
                }
            }
        };
        // The thread is started last, after every static field is assigned, because it calls back
        // into this class's methods and fields.
        prewalker.setPriority(Thread.MIN_PRIORITY);
        prewalker.setName("DirectoryPrewalker");
        prewalker.start();
    }

    /**
     * Compiles targetPattern with RegexPattern on every call. A malformed pattern prints its stack
     * trace and counts as no match. With debugEnabled the match is run twice, once for the trace.
     */
    public static boolean matchesPattern(
            String target, String targetPattern)
    {
        try
        {
            RegexPattern pattern = new RegexPattern(targetPattern);
            if (debugEnabled)
            {
                System.out.println("Matching " + targetPattern + " with " +
                                   target + " = " +
                                   pattern.matches(target));
            }
            return pattern.matches(target);
        }
        catch (MalformedPatternException e)
        {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Matches only these exact, case-sensitive names, so "X86" or "x86_64" return false.
     */
    public static boolean isX86(String arch)
    {
        return arch.equals("x86") || arch.equals("i386");
    }

    /**
     * Called only for HP-UX hosts. Names matching "pa.?risc.*" give 7 and names matching
     * "ia.?64.*" give 9; any other name also gives 7. For example, "ia64" gives 9 and "hppa" gives
     * 7.
     */
    public static int getArchCode(String arch)
    {
        int archType;
        if (matchesPattern(arch,
                           "pa.?risc.*"))
        {
            archType = 7;
        }
        else if (matchesPattern(arch,
                                "ia.?64.*"))
        {
            archType = 9;
            if (matchesPattern(arch,
                               "ia.?64w"))
            {
                archType = 9;
            }
        }
        else
        {
            archType = 7;
        }
        return archType;
    }

    /**
     * Always formats in the sv_SE locale, with a short date and medium time, whatever the host
     * locale. The Calendar only wraps t and returns the same instant.
     */
    public static String formatDateTime(long t)
    {
        Calendar now = GregorianCalendar.getInstance();
        now.setTime(new Date(t));
        return DateFormat.getDateTimeInstance(DateFormat.SHORT,
                                              DateFormat.MEDIUM,
                                              new Locale("sv",
                                                         "SE")).format(now
                        .getTime());
    }

    public static String formatCalendar(Calendar cal)
    {
        return formatDateTime(cal.getTime().getTime());
    }

    /**
     * Splits end minus start into days, hours, minutes, seconds and milliseconds, each the
     * remainder below the next larger unit. Example: 3,723,004 ms gives [0, 1, 2, 3, 4]. Reversed
     * arguments give negative parts, because Java's % keeps the dividend's sign.
     */
    public static int[] elapsedParts(long start, long end)
    {
        final long MILLIS_PER_DAY = 24 * 60 * 60 * 1000;
        final long MILLIS_PER_HOUR = 60 * 60 * 1000;
        final long MILLIS_PER_MINUTE = 60 * 1000;
        final long MILLIS_PER_SECOND = 1000;
        final long MILLIS_PER_MILLISECOND = 1;
        int[] parts = new int[5];
        parts[0] = (int) ((end - start) / MILLIS_PER_DAY);
        parts[1] = (int) ((end - start) % MILLIS_PER_DAY / MILLIS_PER_HOUR);
        parts[2] = (int) ((end - start) % MILLIS_PER_HOUR / MILLIS_PER_MINUTE);
        parts[3] = (int) ((end - start) % MILLIS_PER_MINUTE / MILLIS_PER_SECOND);
        parts[4] = (int) ((end - start) % MILLIS_PER_SECOND / MILLIS_PER_MILLISECOND);
        return parts;
    }

    /**
     * Measures from since up to the current time.
     */
    public static String elapsedSince(Calendar since)
    {
        Calendar now = GregorianCalendar.getInstance();
        return formatElapsed(since, now);
    }

    public static String formatElapsed(Calendar start, Calendar end)
    {
        int[] parts = elapsedParts(start.getTime().getTime(),
                                   end.getTime().getTime());
        return formatDuration(parts);
    }

    /**
     * Builds fixed-width columns. Each present field is right-aligned to width 2, or 3 for
     * milliseconds, by taking a suffix of a blank string of that width. Absent hours, minutes or
     * seconds add six spaces, and days are never printed but still trigger the ", " separators.
     * Example: [0,1,2,3,4] gives " 1 h,  2 m,  3 s,   4 ms".
     */
    public static String formatDuration(int[] parts)
    {
        String els = new String();

        try
        {
            if (parts[1] != 0)
            {
                // A value wider than its column, such as 100 hours, makes substring throw. The
                // catch below then returns a single space.
                String digits = "" + parts[1];
                els += "  "
                        .substring(digits.length());
                els += parts[1] + " h";
            }
            else
            {
                els += "      ";
            }
            if (parts[2] != 0)
            {
                // The separator is ", " when any larger unit is non-zero and two spaces otherwise,
                // so the column width is the same either way.
                if (parts[1] != 0 || parts[0] != 0)
                {
                    els += ", ";
                }
                else
                {
                    els += "  ";
                }
                String digits = "" + parts[2];
                els += "  "
                        .substring(digits.length());
                els += parts[2] + " m";
            }
            else
            {
                els += "      ";
            }
            if (parts[3] != 0)
            {
                if (parts[2] != 0 || parts[1] != 0 || parts[0] != 0)
                {
                    els += ", ";
                }
                else
                {
                    els += "  ";
                }
                String digits = "" + parts[3];
                els += "  "
                        .substring(digits.length());
                els += parts[3] + " s";
            }
            else
            {
                els += "      ";
            }
            if (parts[4] != 0)
            {
                if (parts[3] != 0 || parts[2] != 0 || parts[1] != 0 ||
                    parts[0] != 0)
                {
                    els += ", ";
                }
                else
                {
                    els += "  ";
                }
                String digits = "" + parts[4];
                els += "   "
                        .substring(digits.length());
                els += parts[4] + " ms";
            }
        }
        catch (StringIndexOutOfBoundsException e)
        {
            els = " ";
        }
        return els;
    }

    /**
     * Trailing separators are stripped first, so a prefix such as "data.zip/" from locateFile
     * opens as the archive. The IOException is replaced by one naming the source, without its
     * cause.
     */
    public static ZipFile openZipFile(String source)
            throws IOException
    {
        try
        {
            return new ZipFile(
                    stripTrailingSeparators(source));
        }
        catch (IOException ioe)
        {
            throw new IOException("ZGUtil.openZipFile(): Couldn't open " +
                                  source);
        }
    }

    /**
     * Zip entry names carry no leading slash, so "/a/b.txt" is looked up as "a/b.txt". A name not
     * found throws IOException. ZipEntry.getSize returns -1 when the size is not recorded.
     */
    public static long getZipEntrySize(ZipFile zip, String entryName)
            throws IOException
    {
        entryName = stripLeadingSeparators(entryName);
        ZipEntry entry = zip.getEntry(entryName);
        if (entry == null)
        {
            throw new IOException("ZGUtil.getSizeOfZipEntry: " +
                                  entryName +
                                  " is not in " + zip.getName());
        }
        return entry.getSize();
    }

    /**
     * Uses the same name handling. The returned stream reads from zip, so zip must stay open while
     * the caller reads.
     */
    public static InputStream getZipEntryStream(ZipFile zip,
                                                String entryName)
            throws IOException
    {
        entryName = stripLeadingSeparators(entryName);
        ZipEntry entry = zip.getEntry(entryName);
        if (entry == null)
        {
            throw new IOException(
                    "ZGUtil.getInputStreamFromZipEntry: " + entryName +
                    " is not in " + zip.getName());
        }
        InputStream istream = null;
        try
        {
            istream = zip.getInputStream(entry);
        }
        catch (IOException ioe)
        {
            throw new IOException(
                    "ZGUtil.getInputStreamFromZipEntry (a): couldn't get InputStream for " +
                    zip.getName() + "*" + entryName);
        }
        // Turns a null stream into an IOException as well, naming the zip and entry.
        if (istream == null)
        {
            throw new IOException(
                    "ZGUtil.getInputStreamFromZipEntry (b): couldn't get InputStream for " +
                    zip.getName() + "*" + entryName);
        }
        return istream;
    }

    /**
     * Opens a new ZipFile on each call and returns only the entry stream.
     */
    public static InputStream openZipEntryStream(String zipFileName,
                                                 String entryName)
            throws IOException
    {
        ZipFile zip = openZipFile(zipFileName);
        return getZipEntryStream(zip, entryName);
    }

    /**
     * Same as locateFile without an archive hint. It returns a prefix ending in "/" for the caller
     * to append pathComponent to, or null.
     */
    public static String findPath(String pathComponent)
    {
        return locateFile(pathComponent, null);
    }

    /**
     * Search order: the hint archive, the last archive that matched, the last directory that
     * matched, then full searches of all data archives and of nonJarDirectories. The flags make
     * each full search run at most once: before the fallback block when classPathUnchanged is
     * false, otherwise inside it. The method is synchronized because it reads and updates
     * lastFoundPath and cachedPath.
     */
    public static synchronized String locateFile(String pathComponent,
                                                 String hint)
    {
        boolean checkedLastZip = false;
        boolean checkedCachedDir = false;
        boolean searchedZips = false;
        boolean searchedDirectories = false;
        // A matching hint becomes the new lastFoundPath. A hint that does not match changes
        // nothing.
        if (hint != null && zipContains(hint, pathComponent))
        {
            lastFoundPath = hint;
            return appendSlash(hint, pathComponent);
        }
        if (lastFoundPath != null)
        {
            checkedLastZip = true;
            if (zipContains(lastFoundPath,
                            pathComponent))
            {
                return appendSlash(lastFoundPath, pathComponent);
            }
        }
        if (cachedPath != null)
        {
            checkedCachedDir = true;
            // fileExistsIn checks the disk directly, so a component added or removed since the
            // last call is seen.
            if (fileExistsIn(cachedPath, pathComponent))
            {
                return appendSlash(cachedPath, pathComponent);
            }
        }
        // While both caches are still null, any existing class path entry makes classPathUnchanged
        // return false. A first call therefore searches archives and then directories here and
        // skips the later block.
        if (!classPathUnchanged())
        {
            // A cache that was tried and missed gets no search here. Its source is searched in the
            // block after this one instead, because searchedZips or searchedDirectories stays
            // false.
            if (!checkedLastZip)
            {
                searchedZips = true;
                String foundDirectoryName = findInDataZip(pathComponent);
                if (foundDirectoryName != null)
                {
                    // Stored without trailing separators, so it can equal the stripped canonical
                    // paths compared in classPathUnchanged.
                    lastFoundPath = stripTrailingSeparators(foundDirectoryName);
                    return appendSlash(lastFoundPath, pathComponent);
                }
            }
            if (!checkedCachedDir)
            {
                searchedDirectories = true;
                String foundDirectoryName = findInDirectories(pathComponent);
                if (foundDirectoryName != null)
                {
                    cachedPath = stripTrailingSeparators(foundDirectoryName);
                    return appendSlash(cachedPath, pathComponent);
                }
            }
        }
        if (!searchedZips)
        {
            String foundDirectoryName = findInDataZip(pathComponent);
            if (foundDirectoryName != null)
            {
                lastFoundPath = stripTrailingSeparators(foundDirectoryName);
                return appendSlash(lastFoundPath, pathComponent);
            }
        }
        if (!searchedDirectories)
        {
            String foundDirectoryName = findInDirectories(pathComponent);
            if (foundDirectoryName != null)
            {
                cachedPath = stripTrailingSeparators(foundDirectoryName);
                return appendSlash(cachedPath, pathComponent);
            }
        }
        return null;
    }

    /**
     * Keeps drive roots whole: on Windows "C:\" stays "C:\" instead of becoming "C:".
     */
    public static String stripTrailingSeparators(String s)
    {
        return stripTrailing(s, true);
    }

    /**
     * Null or empty input gives "", and a lone separator is returned unchanged. Example: "a\b\c"
     * becomes "a/b/c", because the first backslash found at index 1 or later makes replace convert
     * every backslash in the string.
     */
    public static String normalizeSlashes(String s)
    {
        if (s == null || s.length() == 0)
        {
            return "";
        }
        if (s.length() == 1 &&
            (s.charAt(0) == '/' || s.charAt(0) == '\\'))
        {
            return s;
        }
        char c;
        for (int i = 1; i < s.length(); i++)
        {
            c = s.charAt(i);
            if (c == '\\')
            {
                s = s.replace(c, '/');
            }
        }
        return s;
    }

    /**
     * Removes trailing '/' and '\' but never the last character, so "///" becomes "/" and
     * "/usr/lib//" becomes "/usr/lib". With keepDriveRoot on Windows or OS/2, a result ending in
     * ':' gets File.separator back, so "C:\\" ends as "C:\". Null or empty input gives "".
     */
    public static String stripTrailing(String s, boolean keepDriveRoot)
    {
        if (s == null || s.length() == 0)
        {
            return "";
        }
        if (s.length() == 1 &&
            (s.charAt(0) == '/' || s.charAt(0) == '\\'))
        {
            return s;
        }
        while (true)
        {
            char c = s.charAt(s.length() - 1);
            // Stopping at length 1 keeps a bare separator from being emptied.
            if ((c != '/' && c != '\\') || s.length() <= 1)
            {
                break;
            }
            s = s.substring(0,
                            s.length() - 1);
        }
        if (keepDriveRoot)
        {
            if ((isWindows || isOS2) && s.endsWith(":"))
            {
                s += File.separator;
            }
        }
        return s;
    }

    /**
     * Copies every character except remChar: removeChar("a-b-c", '-') gives "abc".
     */
    public static String removeChar(String input, char remChar)
    {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < input.length(); i++)
        {
            if (input.charAt(i) != remChar)
            {
                sb.append(input.charAt(i));
            }
        }
        return sb.toString();
    }

    /**
     * Collapses every run of two or more separators, in any mix of '/' and '\', into the run's
     * last character. Example: "a//b\/c" becomes "a/b/c". Input that is null, shorter than 2, or
     * has no doubled separator is returned unchanged.
     */
    public static String collapseSeparators(String path)
    {
        if (path == null || path.length() < 2 ||
            path.indexOf("//") < 0 &&
            path.indexOf("\\\\") < 0 && path.indexOf("/\\") < 0 &&
            path.indexOf("\\/") < 0)
        {
            return path;
        }
        String root = "";
        // On Windows a leading pair of separators can be a network path prefix. If the path or one
        // of its ancestors exists, the first two characters are kept as the root and only the rest
        // is collapsed. Elsewhere a leading "//" becomes "/".
        if (isWindows &&
            (path.startsWith("//") || path.startsWith("\\\\")))
        {
            String s = null;
            for (s = path; s != null && s.length() > 2;)
            {
                File f = new File(s);
                if (f.exists())
                {
                    root = path.substring(0,
                                          2);
                    path = path.substring(2);
                    break;
                }
                // Walks up through File.getParent until something exists or the string is two
                // characters or shorter.
                s = f.getParent();
            }
        }
        int len = path.length();
        StringBuffer buf = new StringBuffer(root.length() + len).append(root);
        int from = 0;
        char cur;
        char n;
        for (int i = 0; i < len - 1; i++)
        {
            cur = path.charAt(i);
            n = path.charAt(i + 1);
            if ((cur == '/' || cur == '\\') && (n == '/' || n == '\\'))
            {
                int newI;
                for (newI = i + 1; newI < len; newI++)
                {
                    if (path.charAt(newI) != '/' &&
                        path.charAt(newI) != '\\')
                    {
                        break;
                    }
                }
                // Appends the text before the run and the run's last separator. i jumps to the
                // first non-separator, and the loop increment then steps past it; no run is
                // missed, because a non-separator cannot start one.
                buf.append(path.substring(from,
                                          i)).append(path.charAt(newI -
                                                                 1));
                i = newI;
                from = newI;
            }
        }
        // Copies the tail after the last run.
        if (from < len)
        {
            buf.append(path.substring(from));
        }
        return buf.toString();
    }

    /**
     * A null base counts as "", and a null component returns the collapsed base alone. Example on
     * a '/' system: ("/opt/", "/x") joins to "/opt///x" and collapses to "/opt/x".
     */
    public static String joinPath(String base, String component)
    {
        if (base == null)
        {
            base = "";
        }
        String combi = base;
        if (component != null)
        {
            combi = base + File.separator + component;
        }
        return collapseSeparators(combi);
    }

    /**
     * Unlike stripTrailing, null and empty are returned as given. "///a" becomes "a", while "//"
     * keeps one separator and becomes "/".
     */
    public static String stripLeadingSeparators(String s)
    {
        if (s == null || s.length() == 0)
        {
            return s;
        }
        if (s.length() == 1 &&
            (s.charAt(0) == '/' || s.charAt(0) == '\\'))
        {
            return s;
        }
        char c;
        while (true)
        {
            c = s.charAt(0);
            if ((c != '/' && c != '\\') || s.length() <= 1)
            {
                break;
            }
            s = s.substring(1);
        }
        return s;
    }

    // Returns the base as a directory prefix; callers append the component themselves.
    public static String appendSlash(String base, String component)
    {
        return base + "/";
    }

    /**
     * Returns true only when every existing classPath entry, canonicalized and stripped of
     * trailing separators, equals lastFoundPath or cachedPath. Entries not on disk are ignored, so
     * a class path with none present also returns true. The first entry matching neither cache
     * returns false at once.
     */
    public static boolean classPathUnchanged()
    {
        boolean changed = false;
        // The replace changes nothing where the file separator is already '/'.
        String normalizedClassPath = classPath.replace(fileSeparatorChar,
                                                       '/');
        StringTokenizer pathParser = new StringTokenizer(normalizedClassPath,
                                                         pathSeparator,
                                                         false);
        String entry = null;
        File entryFile = null;
        while (pathParser.hasMoreTokens())
        {
            entry = pathParser.nextToken();
            entryFile = new File(entry);
            if (!entryFile.exists())
            {
                continue;
            }
            String currentCP = stripTrailingSeparators(
                    PlatformFile.getCanonicalPathOf(entryFile));
            // An entry equal to either cache counts as already known.
            if (currentCP.equals(lastFoundPath) ||
                currentCP.equals(cachedPath))
            {
                continue;
            }
            changed = true;
            break;
        }
        if (changed)
        {
            return false;
        }
        return true;
    }

    public static String findInDirectories(String pathComponent)
    {
        // nonJarDirectories is final and filled only in the static initializer, so the list
        // searched here never changes after class load.
        String[] dirs = nonJarDirectories;
        String next = null;
        for (int j = dirs.length, i = 0; i < j; i++)
        {
            next = dirs[i];
            if (fileExistsIn(next, pathComponent))
            {
                return next;
            }
        }
        return null;
    }

    /**
     * Converts the directory to forward slashes and adds a trailing '/' before appending the name,
     * so ("C:\res", "a/b.txt") tests "C:/res/a/b.txt". Only existence is checked, so a directory
     * of that name also counts.
     */
    public static boolean fileExistsIn(String dirName, String filename)
    {
        dirName = dirName.replace(fileSeparatorChar,
                                  '/');
        if (dirName.charAt(dirName.length() - 1) != '/')
        {
            dirName = dirName +
                      "/";
        }
        File file = new File(dirName + filename);
        if (file.exists())
        {
            return true;
        }
        return false;
    }

    /**
     * Asks each archive from DataArchive.getArchives in order and returns the path of the first
     * that contains the component, or null.
     */
    public static String findInDataZip(String pathComponent)
    {
        DataArchive[] zips =
                DataArchive.getArchives();
        for (int i = 0; i < zips.length; i++)
        {
            if (zips[i].contains(pathComponent))
            {
                return zips[i].getPath();
            }
        }
        return null;
    }

    /**
     * A null name gives false. The ZipFile is opened first, so a path that is not a readable zip
     * prints its IOException and returns false without consulting DataArchive. The ZipFile is
     * closed in every case.
     */
    public static boolean zipContains(String zipFileName,
                                      String pathComponent)
    {
        if (zipFileName == null)
        {
            return false;
        }
        boolean found = false;
        ZipFile zf = null;
        zipFileName = zipFileName.replace(fileSeparatorChar,
                                          '/');
        try
        {
            zf = new ZipFile(zipFileName);
            // The DataArchive is built from zf.getName(), the name the ZipFile was opened under.
            DataArchive archive =
                    new DataArchive(zf.getName());
            found = archive.contains(pathComponent);
        }
        catch (IOException ioe)
        {
            ioe.printStackTrace();
        }
        try
        {
            if (zf != null)
            {
                zf.close();
            }
        }
        catch (IOException ioe)
        {
            ioe.printStackTrace();
        }
        return found;
    }

    /**
     * In uninstaller mode the archive holding "uninstaller.properties" is searched on every call
     * and not cached. Otherwise the method tries three marker entries in turn, printing a line for
     * each miss, and caches the result in preinstallerPath. Null means none of them was found.
     */
    public static String getDataZipName()
    {
        if (RuntimeMode.isUninstaller())
        {
            return findInDataZip("uninstaller.properties");
        }
        if (preinstallerPath == null)
        {
            preinstallerPath = findInDataZip("preinstaller.properties");
            if (preinstallerPath == null)
            {
                System.err
                        .println("*** Installer.getZipFile(): 'preinstaller.properties' not found!");
                preinstallerPath = findInDataZip("cc/manifest");
            }
            if (preinstallerPath == null)
            {
                System.err
                        .println("*** Installer.getZipFile(): 'cc/manifest' not found!");
                preinstallerPath = findInDataZip("Splash.png");
            }
        }
        return preinstallerPath;
    }

    /**
     * Picks, from DataArchive.getArchives, the archive whose path equals getDataZipName. The loop
     * does not stop at a match, so the last equal path wins. A null or unmatched name throws
     * IllegalStateException, and a success is cached.
     */
    public static DataArchive getDataZip()
    {
        if (dataZip == null)
        {
            String dataZipName = getDataZipName();
            DataArchive[] zips =
                    DataArchive.getArchives();
            for (int i = 0; i < zips.length; i++)
            {
                if (zips[i].getPath().equals(dataZipName))
                {
                    dataZip = zips[i];
                }
            }
            if (dataZip == null)
            {
                throw new IllegalStateException(
                        "ZGUtil: Unable to find data zip: " + dataZipName);
            }
            System.err.println("ZGUtil: Data zip found in: " + dataZipName);
        }
        return dataZip;
    }

    /**
     * Tries the path as given, then the absolute path. Each form is cached under its own string
     * key.
     */
    public static boolean isAccessible(File f)
    {
        return isAccessiblePath(f, f.getPath()) ||
               isAccessiblePath(f,
                                f.getAbsolutePath());
    }

    /**
     * Outside classic Mac, a file that does not exist, or a path ending in ':' other than a
     * two-character drive like "C:", is false at once. The existence test runs before the cache,
     * so a vanished directory overwrites an earlier true. Otherwise a cached answer is reused, or
     * else list() decides: non-null means a listable directory.
     */
    public static boolean isAccessiblePath(File f, String p)
    {
        boolean result;
        if (!isMacClassic && (!f.exists() ||
                            (p.endsWith(":") && p.length() != 2)))
        {
            result = false;
        }
        else
        {
            Boolean cacheFlag = (Boolean) fileExistsCache
                                          .get(p);
            if (cacheFlag != null)
            {
                result = cacheFlag.booleanValue();
            }
            else if (f.list() != null)
            {
                result = true;
            }
            else
            {
                result = false;
            }
        }
        // Both outcomes are stored, so a later call for the same string skips list() while the
        // file still exists.
        fileExistsCache.put(p, new Boolean(result));
        return result;
    }

    /**
     * Tries, in order: s plus a separator (only when useCanonicalPaths is set), s itself, s
     * without its last character, and s plus a separator again. It returns the first accessible
     * file, or null. A NullPointerException from any attempt just moves on to the next. Example:
     * "/usr/lib/" on Unix usually succeeds at the second try.
     */
    public static File resolveFile(String s)
    {
        if (useCanonicalPaths)
        {
            try
            {
                File f = new PlatformFile(
                        s +
                        fileSeparatorChar);
                if (isAccessible(f))
                {
                    return f;
                }
            }
            catch (NullPointerException e)
            {
            }
        }
        try
        {
            File f = new PlatformFile(s);
            if (isAccessible(f))
            {
                return f;
            }
        }
        catch (NullPointerException e)
        {
        }
        try
        {
            File f = new PlatformFile(
                    s.substring(0, s.length() -
                                   1));
            if (isAccessible(f))
            {
                return f;
            }
        }
        catch (NullPointerException e)
        {
        }
        catch (StringIndexOutOfBoundsException e)
        {
            // An empty s makes substring(0, -1) throw, and "/" is tried in its place.
            File f =
                    new File(
                            "/");

            if (isAccessible(f))
            {
                return f;
            }
        }
        try
        {
            File f = new PlatformFile(
                    s +
                    fileSeparatorChar);
            if (isAccessible(f))
            {
                return f;
            }
            return null;
        }
        catch (NullPointerException e)
        {
            return null;
        }
    }

    /**
     * A null file gives "". Otherwise the root-relative part from PlatformFile.getPathWithoutRoot
     * is cut off the end of the absolute path: were it "home/u" for "/home/u", the result would be
     * "/". An empty root-relative part gives null, which tells the prewalker it has reached the
     * root.
     */
    public static String getBasePath(File f)
    {
        if (f == null)
        {
            return "";
        }
        String s = f.getAbsolutePath();
        String drivelessPath = PlatformFile
                               .getPathWithoutRoot(f);
        if (drivelessPath.length() == 0)
        {
            return null;
        }
        return s.substring(0,
                           s.length() -
                           drivelessPath.length());
    }

    /**
     * Null is ignored. A failure on close is printed with a stack dump instead of being thrown.
     */
    public static void closeQuietly(InputStream is)
    {
        try
        {
            if (is != null)
            {
                is.close();
            }
        }
        catch (Exception ioe)
        {
            System.err.println("Error Closing InputStream: " + ioe);
            Thread.dumpStack();
        }
    }

    /**
     * Same as openInputStream with messages turned on.
     */
    public static InputStream getInputStream(String target)
    {
        return openInputStream(target, true);
    }

    /**
     * Tries, in order: the system class loader, a direct file at design time, an archive named
     * inside the path, the archives and directories searched by locateFile, and finally the
     * substituted file path. It returns null when all of these fail. The caller owns the stream
     * and must close it.
     */
    public static InputStream openInputStream(String target,
                                              boolean verbose)
    {
        if (target == null)
        {
            if (verbose)
            {
                System.err
                        .println("## ZGUtil.getInputStream: target was null or of zero (0) length!");
                Thread.dumpStack();
            }
            return null;
        }
        // Trims, turns backslashes into '/', and collapses separator runs, so "a\b" and "a//b"
        // both lead to the lookup of "a/b".
        String pathStr = collapseSeparators(target.trim().replace('\\', '/'));
        InputStream result = ClassLoader.getSystemResourceAsStream(pathStr);
        if (result != null)
        {
            return result;
        }
        String substitutedPath = ZGPathManager.getInstance().getSubstitutedFilePath(pathStr);
        // On Mac and Unix-family hosts, a pathStr without a leading separator replaces the
        // substituted path with pathStr under the root, so the last fallback opens from "/". The
        // charAt(0) here needs a non-empty target.
        if ((isMacClassic || isMacOsX || isUnix) &&
            pathStr.charAt(0) != fileSeparatorChar)
        {
            substitutedPath = fileSeparatorChar + pathStr;
        }
        // At design time a file at the substituted path comes before archives and the class path
        // search. Any failure falls through to those.
        if (Beans.isDesignTime())
        {
            try
            {
                return new FileInputStream(substitutedPath);
            }
            catch (Exception e)
            {
            }
        }
        try
        {
            String lcTarget = pathStr.toLowerCase();
            try
            {
                // Any ".zip" wins over ".jar", wherever each occurs, and its last occurrence marks
                // the end of the archive name. Example: "/opt/a.jar/img/x.png" gives archive
                // "/opt/a.jar" and entry "/img/x.png", whose leading slash getZipEntryStream
                // strips.
                int pos = lcTarget.lastIndexOf(".zip");
                if (pos == -1)
                {
                    pos = lcTarget.lastIndexOf(".jar");
                }
                if (pos != -1)
                {
                    // pos + 4 covers the four-character extension.
                    String zipName = pathStr.substring(0, pos + 4);
                    if (new File(zipName).exists())
                    {
                        result = openZipEntryStream(zipName,
                                                    pathStr.substring(pos + 4));
                    }
                }
            }
            catch (Exception e)
            {
                if (verbose)
                {
                    System.err
                            .println("ZGUtil.getInputStream(): resource not found in ZIP or JAR.");
                    System.err.println("    " + e);
                }
            }
            // Nothing was opened through an archive named in the path, so the data archives and
            // class path directories are searched next.
            if (result == null)
            {
                String foundThis = findPath(pathStr);
                if (foundThis != null)
                {
                    // locateFile returns a prefix ending in "/". An archive prefix opens pathStr
                    // as an entry, since openZipFile strips the slash; a directory prefix opens
                    // pathStr under it as a plain file.
                    if (!foundThis.toLowerCase().endsWith(".zip/") &&
                        !foundThis.toLowerCase()
                            .endsWith(".jar/"))
                    {
                        result = new FileInputStream(
                                foundThis + pathStr);
                    }
                    else
                    {
                        result = openZipEntryStream(foundThis, pathStr);
                    }
                }
                else
                {
                    result = new FileInputStream(substitutedPath);
                }
            }
        }
        catch (Exception e)
        {
            // Any failure gets one last try at the substituted path before giving up.
            try
            {
                result = new FileInputStream(substitutedPath);
            }
            catch (Exception ex)
            {
            }
            if (result == null && verbose)
            {
                System.err
                        .println("ZGUtil.getInputStream(): unable to load resource: ");
                System.err.println("    " + target);
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Sums the lengths of the paths returned by listFilePaths(true). A FileNotFoundException
     * returns the total so far, which is 0 if it occurs before the loop.
     */
    public static long getTotalSize(String dirName)
    {
        long total = 0L;
        PlatformFile file = null;
        try
        {
            file = new PlatformFile(dirName);
            String[] paths = file.listFilePaths(true);
            for (int i = 0; i < paths.length; i++)
            {
                file = new PlatformFile(paths[i]);
                total += file.length();
            }
        }
        catch (FileNotFoundException fileException)
        {
            return total;
        }
        return total;
    }

    public static boolean isSilent()
    {
        return silent;
    }

    /**
     * The setter locks the class, but isSilent and direct reads of the public field do not.
     */
    public static synchronized void setSilent(boolean b)
    {
        silent = b;
    }

    public static synchronized void setForceOverwrite(boolean b)
    {
        forceOverwrite = b;
    }

    /**
     * True when the working directory's absolute path ends with "OS400" and is a directory. The
     * check runs again on each call.
     */
    public static boolean isOs400Runtime()
    {
        if (isOs400Dir())
        {
            return true;
        }
        return false;
    }

    /**
     * On Mac OS X as root, returns the admin.group property when it is set; the static initializer
     * may have copied it from the authenticator properties. Otherwise returns "admin".
     */
    public static String getAdminGroup()
    {
        if (isMacOsX && isRootUser())
        {
            String adminGroup = System.getProperty("admin.group");
            if (adminGroup != null)
            {
                return adminGroup;
            }
        }
        return "admin";
    }

    /**
     * Reports the account seen at class load, not any later user.name override.
     */
    public static boolean isRootUser()
    {
        return isRoot;
    }

    public static boolean hasAuthenticatorIcon()
    {
        return authenticatorIconFound;
    }

    // True when the file, not a link, belongs to the owner of the user's home and no one else may write it.
    private static boolean isUserOwnedFile(File file)
    {
        // The file's owner and permissions are read without following a symbolic link, so a link
        // is judged by its own attributes. The home directory's owner is read following links. Any
        // IOException, including a file that does not exist, gives false.
        try
        {
            Path path = file.toPath();
            Set permissions = Files.getPosixFilePermissions(path, LinkOption.NOFOLLOW_LINKS);
            return Files.getOwner(path, LinkOption.NOFOLLOW_LINKS).equals(
                           Files.getOwner(new File(userHome).toPath())) &&
                   !permissions.contains(PosixFilePermission.GROUP_WRITE) &&
                   !permissions.contains(PosixFilePermission.OTHERS_WRITE);
        }
        catch (IOException e)
        {
            return false;
        }
    }

    /**
     * Takes the first class path entry that contains ".app" exactly once and cuts it just after
     * that text, so "/Apps/Setup.app/Contents/Resources/Java/x.jar" gives "/Apps/Setup.app".
     * Entries with two ".app" occurrences are skipped.
     */
    public static String getAppBundlePath()
    {
        if (appBundlePath == null)
        {
            StringTokenizer st = new StringTokenizer(System
                                                             .getProperty("java.class.path"),
                                                     File.pathSeparator);
            while (st.hasMoreTokens())
            {
                String cpelem = st.nextToken();
                int i = cpelem.indexOf(".app");
                if (i != -1 && cpelem.lastIndexOf(".app") == i)
                {
                    appBundlePath = cpelem.substring(0,
                                                     i + 4);
                    break;
                }
            }
        }
        return appBundlePath;
    }

    /**
     * Returns null except on Mac OS X. There the name is the text before the first ':' of
     * MacDiskInfo's path: "Disk:Users:" gives "Disk". A path with no colon, or one starting with a
     * colon, is used whole, and a blank or null path falls back to a fixed label.
     */
    public static String getStartupDiskName()
    {
        if (isMacOsX)
        {
            if (startupDiskName == null)
            {
                String startupDiskPath = MacDiskInfo.getStartupDiskPath();
                if (startupDiskPath == null ||
                    startupDiskPath.trim().equals(""))
                {
                    startupDiskName = "Mac OS X Startup Disk";
                }
                else
                {
                    int i = startupDiskPath.indexOf(':');
                    if (i > 0)
                    {
                        startupDiskName = startupDiskPath.substring(0,
                                                                    i);
                    }
                    else
                    {
                        startupDiskName = startupDiskPath;
                    }
                }
            }
            return startupDiskName;
        }
        return null;
    }

    /**
     * Describes a path as its quoted name, the folder it is inside and the volume it is on, joined
     * by localized words from IAResourceBundle. Example: "/Volumes/Data/Docs/a.txt" with
     * isDirectory false gives "a.txt" quoted, then the inside word with "Docs", then the on word
     * with "Data".
     */
    public static String formatMacPath(String fullPath,
                                       boolean isDirectory)
    {
        String volume_name = "";
        String file_name = "";
        String parent_folder_name = "";
        String path_without_volume = "";
        String out = "";
        StringTokenizer tok = new StringTokenizer(fullPath,
                                                  File.separator);
        // If the path has no tokens, as with "/", firstDir stays the separator and the
        // startup-disk branch is taken.
        String firstDir = File.separator;
        try
        {
            firstDir = tok.nextToken();
        }
        catch (Exception ex)
        {
        }
        // On classic Mac the volume is the first token. "/Volumes/<name>/..." uses <name>, and
        // "/Network/..." uses "Network". Anything else counts as the startup disk, and the
        // tokenizer restarts so every token is considered.
        if (isMacClassic)
        {
            volume_name = firstDir;
            path_without_volume = fullPath.substring(fullPath
                                                             .indexOf(volume_name) +
                                                     volume_name.length());
        }
        else if ("Volumes".equalsIgnoreCase(firstDir))
        {
            volume_name = tok.nextToken();
            path_without_volume = fullPath.substring(fullPath
                                                             .indexOf(volume_name) +
                                                     volume_name.length());
        }
        else if ("Network".equalsIgnoreCase(firstDir))
        {
            volume_name = "Network";
            path_without_volume = fullPath.substring(fullPath
                                                             .indexOf(volume_name) +
                                                     volume_name.length());
        }
        else
        {
            volume_name = getStartupDiskName();
            tok = new StringTokenizer(fullPath, File.separator);
            path_without_volume = stripLeadingSeparators(fullPath);
        }

        // The last token is the file name. With no token left, only the volume is named, so
        // "/Volumes/Data" gives just the on word with "Data".
        while (tok.hasMoreTokens())
        {
            file_name = tok.nextToken();
        }
        if (file_name == null || file_name.trim().equals(""))
        {
            return IAResourceBundle.getValue("ChooseFile.macOnStr") +
                   " \"" + volume_name + "\"";
        }
        else
        {
            // lastIndexOf finds the last occurrence of the name, so a parent folder that shares
            // the file's name does not shift the split.
            int parentLength = path_without_volume.lastIndexOf(file_name);
            String parent_path = "";
            if (parentLength > 0)
            {
                parent_path = path_without_volume.substring(0,
                                                            parentLength);
            }
            StringTokenizer tok_path = new StringTokenizer(parent_path,
                                                           File.separator);
            for (parent_folder_name = ""; tok_path.hasMoreTokens();)
            {
                parent_folder_name = tok_path.nextToken();
            }
            // A real directory requested as a directory is named as the folder itself, and no
            // quoted file name comes before it.
            if (isDirectory && (new File(fullPath)).isDirectory())
            {
                parent_folder_name = file_name;
            }
            else
            {
                out = out + "\"" + file_name + "\" ";
            }
            if (parent_folder_name != null &&
                !parent_folder_name.trim().equals(""))
            {
                out = out +
                      IAResourceBundle.getValue("ChooseFile.macInsideStr") +
                      " \"" + parent_folder_name + "\" ";
            }
            out = out +
                  IAResourceBundle.getValue("ChooseFile.macOnStr") +
                  " \"" + volume_name + "\"";
            return out;
        }
    }

    /**
     * "MacOS" is compared as "Mac OS", and "Windows Vista" is answered by isWinVista alone,
     * ignoring osName. For team installs code is a regular expression that must match the whole
     * osName, so "Windows.*" matches "Windows XP". Otherwise the two strings must be equal.
     */
    public static boolean matchesOsName(String code,
                                        String osName,
                                        boolean isTeamInstall)
    {
        if (code.equals("MacOS"))
        {
            code = "Mac OS";
        }
        else if (code.equals("Windows Vista"))
        {
            return isWinVista;
        }
        if (isTeamInstall)
        {
            return osName.matches(code);
        }
        else
        {
            return code.equals(osName);
        }
    }

    /**
     * Compares against the normalized osName field, so a 2003 server host matches "Windows 2003".
     */
    public static boolean isOsNameMatch(String code)
    {
        return matchesOsName(code, osName, false);
    }

    public static boolean matchesCurrentOs(String code, boolean isTeamInstall)
    {
        return matchesOsName(code, osName, isTeamInstall);
    }

    /**
     * Sorts strings[min..max] in place, both ends inclusive, with a quicksort that compares
     * lowercased text and uses strings[min] as the pivot. It is not stable, and already-sorted
     * input recurses about once per element. Example: ["b","A","c"] over 0..2 stops lb at 2 and ub
     * at 1; the pivot swaps with index 1, giving ["A","b","c"].
     */
    public static void sortStringsIgnoreCase(String[] strings, int min,
                                             int max)
    {
        if (min >= max)
        {
            return;
        }
        String pivot = strings[min].toLowerCase();
        int ub = max;
        int lb;
        for (lb = min; lb < ub;)
        {
            // lb skips items not greater than the pivot and ub skips items greater than it. The
            // bound tests keep both inside the range.
            while (lb <= max &&
                   strings[lb].toLowerCase()
                           .compareTo(pivot) <= 0)
            {
                lb++;
            }
            while (ub >= min &&
                   strings[ub].toLowerCase()
                           .compareTo(pivot) > 0)
            {
                ub--;
            }
            if (lb < ub)
            {
                String t = strings[lb];
                strings[lb] = strings[ub];
                strings[ub] = t;
            }
        }
        // ub ends on the last item not greater than the pivot, so this swap puts the pivot in its
        // final place between the two halves sorted next.
        String t = strings[min];
        strings[min] = strings[ub];
        strings[ub] = t;
        sortStringsIgnoreCase(strings, min, ub - 1);
        sortStringsIgnoreCase(strings, ub + 1, max);
    }

    /**
     * Same algorithm as sortStringsIgnoreCase, comparing lowercased keys from SortKeyProvider.
     * getSortKey is called on each comparison and must not return null.
     */
    public static void sortWithKey(Object[] things, int min, int max,
                                   SortKeyProvider key)
    {
        if (min >= max)
        {
            return;
        }
        String pivot = key.getSortKey(things[min]).toLowerCase();
        int ub = max;
        int lb;
        for (lb = min; lb < ub;)
        {
            while (lb <= max &&
                   key.getSortKey(things[lb]).toLowerCase()
                           .compareTo(pivot) <= 0)
            {
                lb++;
            }
            while (ub >= min &&
                   key.getSortKey(things[ub]).toLowerCase()
                           .compareTo(pivot) > 0)
            {
                ub--;
            }
            if (lb < ub)
            {
                Object t = things[lb];
                things[lb] = things[ub];
                things[ub] = t;
            }
        }
        Object t = things[min];
        things[min] = things[ub];
        things[ub] = t;
        sortWithKey(things, min, ub - 1, key);
        sortWithKey(things, ub + 1, max, key);
    }

    /**
     * Same partitioning with an ObjectComparator. A result of zero or less means not greater than
     * the pivot.
     */
    public static void quickSortObjects(Object[] things, int min, int max,
                                        ObjectComparator comparator)
    {
        if (min >= max)
        {
            return;
        }
        Object pivot = things[min];
        int ub = max;
        int lb;
        for (lb = min; lb < ub;)
        {
            while (lb <= max &&
                   comparator.compare(things[lb], pivot) <= 0)
            {
                lb++;
            }
            while (ub >= min &&
                   comparator.compare(things[ub], pivot) > 0)
            {
                ub--;
            }
            if (lb < ub)
            {
                Object t = things[lb];
                things[lb] = things[ub];
                things[ub] = t;
            }
        }
        Object t = things[min];
        things[min] = things[ub];
        things[ub] = t;
        quickSortObjects(things, min, ub - 1, comparator);
        quickSortObjects(things, ub + 1, max, comparator);
    }

    /**
     * Vector version of quickSortObjects; swaps go through elementAt and setElementAt.
     */
    public static void sortVector(Vector things, int min, int max,
                                  ObjectComparator comparator)
    {
        if (min >= max)
        {
            return;
        }
        Object pivot = things
                .elementAt(min);
        int ub = max;
        int lb;
        for (lb = min; lb < ub;)
        {
            while (lb <= max &&
                   comparator.compare(things.elementAt(lb), pivot) <= 0)
            {
                lb++;
            }
            while (ub >= min &&
                   comparator.compare(things.elementAt(ub), pivot) > 0)
            {
                ub--;
            }
            if (lb < ub)
            {
                Object t = things
                        .elementAt(lb);
                things.setElementAt(things.elementAt(ub), lb);
                things.setElementAt(t, ub);
            }
        }
        Object t = things.elementAt(
                min);
        things.setElementAt(things.elementAt(
                ub), min);
        things.setElementAt(t, ub);
        sortVector(things, min, ub - 1, comparator);
        sortVector(things, ub + 1, max, comparator);
    }

    /**
     * Deterministic for a given seed: the same seed and range always give the same order. Each
     * element of things[min..max], taken in order, goes to a random free slot r % range of a
     * scratch array. The scratch slots are then copied back to min..max. If min > max, things is
     * left unchanged.
     */
    public static void shuffle(long seed, Object[] things, int min, int max)
    {
        if (min > max)
        {
            return;
        }
        // Sized to the whole array, but only indexes 0 to range - 1 are used.
        Object[] shuffled = new Object[things.length];
        Random rand = new Random(seed);
        int range = max - min + 1;
        int shufpos = range;
        boolean[] used = new boolean[range];

        while (shufpos > 0)
        {
            int r = Math.abs(rand.nextInt());
            for (boolean placed = false; !placed;)
            {
                if (!used[r % range])
                {
                    // max + 1 - shufpos runs from min up to max as shufpos counts down from range.
                    shuffled[r % range] = things[max +
                                                 1 - shufpos];
                    used[r % range] = true;
                    placed = true;
                    shufpos--;
                }
                else
                {
                    // A taken slot is probed again 23 further on. If that slot is also taken, the
                    // check below draws a fresh random number.
                    r = Math.abs(r + 23);
                }
                if (used[r % range])
                {
                    r = Math.abs(rand.nextInt());
                }
            }
        }
        for (int i = min; i <= max; i++)
        {
            things[i] = shuffled[i - min];
        }
    }

    /**
     * Writes a report framed by underscore rules: the date, memory in whole kB, the arguments,
     * four path lists and selected system properties. Null args leave out the argument section; an
     * empty array prints the bundle's no-arguments text. Properties that are not set print as
     * "null".
     */
    public static void dumpSystemInfo(PrintStream stream, String[] args)
    {
        stream
                .println("__________________________________________________________________________");
        stream.println();
        stream.println(new Date());
        stream.println();
        stream.println(IAResourceBundle
                               .getValue("Installer.installLog.freeMemory") +
                       " " + Runtime.getRuntime().freeMemory() / 1024L +
                       " kB");
        stream.println(IAResourceBundle
                               .getValue("Installer.installLog.totalMemory") +
                       " " + Runtime.getRuntime().totalMemory() / 1024L +
                       " kB");
        stream.println();
        if (args != null)
        {
            if (args.length > 0)
            {
                stream
                        .println(args.length +
                                 " " +
                                 IAResourceBundle
                                         .getValue("Installer.installLog.commandLineArgs"));
                for (int i = 0; i < args.length; i++)
                {
                    stream.println(i + ":  " + args[i]);
                }
            }
            else
            {
                stream
                        .println(IAResourceBundle
                                         .getValue("Installer.installLog.noArguments"));
            }
            stream.println();
        }
        String token = null;
        stream.println("java.class.path:");
        StringTokenizer tokenizer = new StringTokenizer(System
                                                                .getProperty("java.class.path"),
                                                        System
                                                                .getProperty("path.separator"));
        while (tokenizer.hasMoreElements())
        {
            token = (String) tokenizer
                                                       .nextElement();
            stream.println("    " + token);
        }
        stream.println();
        // Lists the filtered classPath under the raw java.class.path above, so the two lists show
        // which entries the static initializer removed.
        stream.println("ZGUtil.CLASS_PATH:");
        tokenizer = new StringTokenizer(classPath,
                                        System.getProperty("path.separator"));
        while (tokenizer.hasMoreElements())
        {
            token = (String) tokenizer.nextElement();
            stream.println("    " + token);
        }
        stream.println();
        stream.println("sun.boot.class.path:");
        tokenizer = new StringTokenizer(
                System.getProperty("sun.boot.class.path",
                                   "<none specified>"),
                System.getProperty("path.separator"));
        while (tokenizer.hasMoreElements())
        {
            token = (String) tokenizer.nextElement();
            stream.println("    " + token);
        }
        stream.println();
        stream.println("java.ext.dirs:");
        tokenizer = new StringTokenizer(
                System.getProperty("java.ext.dirs", "<none specified>"),
                System.getProperty("path.separator"));
        while (tokenizer.hasMoreElements())
        {
            token = (String) tokenizer.nextElement();
            stream.println("    " + token);
        }
        stream.println();
        // Adds the static classification to java.version, printing "(Java 2+)" when isJava2Plus is
        // set and "(Java 1)" when isJava2 is not.
        stream.println("java.version                  == " +
                       System.getProperty("java.version") + " (Java " +
                       (isJava2 ? "2" : "1") +
                       (isJava2Plus ? "+" : "") + ")");
        if (isMacClassic || isMacOsX)
        {
            stream.println("mrj.version                   == " +
                           System.getProperty("mrj.version"));
        }
        stream.println("java.vm.name                  == " +
                       System.getProperty("java.vm.name"));
        stream.println("java.vm.vendor                == " +
                       System.getProperty("java.vm.vendor"));
        stream.println("java.vm.version               == " +
                       System.getProperty("java.vm.version"));
        stream.println("java.vm.specification.name    == " +
                       System.getProperty("java.vm.specification.name"));
        stream.println("java.vm.specification.vendor  == " +
                       System.getProperty("java.vm.specification.vendor"));
        stream.println("java.vm.specification.version == " +
                       System.getProperty("java.vm.specification.version"));
        stream.println("java.specification.name       == " +
                       System.getProperty("java.specification.name"));
        stream.println("java.specification.vendor     == " +
                       System.getProperty("java.specification.vendor"));
        stream.println("java.specification.version    == " +
                       System.getProperty("java.specification.version"));
        stream.println("java.vendor                   == " +
                       System.getProperty("java.vendor"));
        stream.println("java.vendor.url               == " +
                       System.getProperty("java.vendor.url"));
        stream.println("java.class.version            == " +
                       System.getProperty("java.class.version"));
        stream.println("java.compiler                 == " +
                       System.getProperty("java.compiler"));
        stream.println("java.home                     == " +
                       System.getProperty("java.home"));
        stream.println("java.io.tmpdir                == " +
                       System.getProperty("java.io.tmpdir"));
        stream.println("os.name                       == " +
                       System.getProperty("os.name"));
        stream.println("os.arch                       == " +
                       System.getProperty("os.arch"));
        stream.println("os.version                    == " +
                       System.getProperty("os.version"));
        stream.println("path.separator                == " +
                       System.getProperty("path.separator"));
        stream.println("file.separator                == " +
                       System.getProperty("file.separator"));
        stream.println("file.encoding                 == " +
                       System.getProperty("file.encoding"));
        stream.println("user.name                     == " +
                       System.getProperty("user.name"));
        stream.println("user.home                     == " +
                       System.getProperty("user.home"));
        stream.println("user.dir                      == " +
                       System.getProperty("user.dir"));
        stream.println("user.language                 == " +
                       System.getProperty("user.language"));
        stream.println("user.region                   == " +
                       System.getProperty("user.region"));
        stream
                .println("__________________________________________________________________________");
        stream.println();
    }

    /**
     * Builds the data of dumpSystemInfo as an InfoElement tree: memory values, one Argument child
     * per argument, four StartupPath elements, and SystemProperty elements with a name attribute.
     * Unlike the text dump it has no date and no argument count, and null args give an empty
     * CommandLineArgs element.
     */
    public static InfoElement buildStartupInfo(String[] args)
    {
        String NAME = "name";
        InfoElement results = new InfoElement(
                "StartupInfo");
        results.addChild("FreeMemory", Runtime
                                       .getRuntime().freeMemory() / 1024L +
                                 " kB");
        results.addChild("TotalMemory", Runtime
                                        .getRuntime().totalMemory() / 1024L +
                                  " kB");
        InfoElement theArgs = new InfoElement(
                "CommandLineArgs");
        if (args != null)
        {
            for (int i = 0; i < args.length; i++)
            {
                theArgs.addChild("Argument", args[i]);
            }
        }
        results.addElement(theArgs);
        results.addElement(buildPathInfo("java.class.path"));
        results.addElement(buildPathInfo("ZGUtil.CLASS_PATH"));
        results.addElement(buildPathInfo("sun.boot.class.path"));
        results.addElement(buildPathInfo("java.ext.dirs"));
        // The element returned by addChild gets the name attribute, matching the elements that
        // buildPropertyInfo creates.
        results.addChild("SystemProperty",
                                       System.getProperty("java.version") +
                                       " (Java " + (isJava2 ? "2" : "1") +
                                       (isJava2Plus ? "+" : "") + ")").setAttribute(NAME, "java.version");
        if (isMacClassic || isMacOsX)
        {
            results
                    .addElement(buildPropertyInfo("mrj.version"));
        }
        results
                .addElement(buildPropertyInfo("java.vm.name"));
        results
                .addElement(buildPropertyInfo("java.vm.vendor"));
        results
                .addElement(buildPropertyInfo("java.vm.version"));
        results
                .addElement(buildPropertyInfo("java.vm.specification.name"));
        results
                .addElement(buildPropertyInfo("java.vm.specification.vendor"));
        results
                .addElement(buildPropertyInfo("java.vm.specification.version"));
        results
                .addElement(buildPropertyInfo("java.specification.name"));
        results
                .addElement(buildPropertyInfo("java.specification.vendor"));
        results
                .addElement(buildPropertyInfo("java.specification.version"));
        results
                .addElement(buildPropertyInfo("java.vendor"));
        results
                .addElement(buildPropertyInfo("java.vendor.url"));
        results
                .addElement(buildPropertyInfo("java.class.version"));
        results
                .addElement(buildPropertyInfo("java.compiler"));
        results
                .addElement(buildPropertyInfo("java.home"));
        results
                .addElement(buildPropertyInfo("java.io.tmpdir"));
        results
                .addElement(buildPropertyInfo("os.name"));
        results
                .addElement(buildPropertyInfo("os.arch"));
        results
                .addElement(buildPropertyInfo("os.version"));
        results
                .addElement(buildPropertyInfo("path.separator"));
        results
                .addElement(buildPropertyInfo("file.separator"));
        results
                .addElement(buildPropertyInfo("file.encoding"));
        results
                .addElement(buildPropertyInfo("user.name"));
        results
                .addElement(buildPropertyInfo("user.home"));
        results
                .addElement(buildPropertyInfo("user.dir"));
        results
                .addElement(buildPropertyInfo("user.language"));
        results
                .addElement(buildPropertyInfo("user.region"));
        return results;
    }

    private static InfoElement buildPathInfo(String pathName)
    {
        String NAME = "name";
        String PATHEL = "PathElement";
        String STARTPATH = "StartupPath";
        InfoElement results = new InfoElement(
                STARTPATH);
        results.setAttribute(NAME, pathName);
        String path = null;
        StringTokenizer tokenizer;
        if (!pathName.equals("ZGUtil.CLASS_PATH"))
        {
            tokenizer = new StringTokenizer(System.getProperty(pathName,
                                                               "<none specified>"),
                                            System
                                                    .getProperty("path.separator"));
        }
        else
        {
            tokenizer = new StringTokenizer(InstallerUtil.classPath,
                                            System
                                                    .getProperty("path.separator"));
        }
        while (tokenizer.hasMoreElements())
        {
            path = (String) tokenizer
                                                       .nextElement();
            results.addChild(PATHEL, path);
        }
        return results;
    }

    /**
     * The element's value is null for a property that is not set.
     */
    private static InfoElement buildPropertyInfo(String propName)
    {
        InfoElement results = new InfoElement(
                "SystemProperty", System
                                          .getProperty(propName));
        results.setAttribute("name", propName);
        return results;
    }

    /**
     * Allocates a new buffer of bufSize on each call and lets copyStreamBuffer do the copying.
     */
    public static long copyStream(InputStream src, OutputStream dst,
                                  int bufSize)
            throws IOException
    {
        byte[] buf = new byte[bufSize];
        return copyStreamBuffer(src,
                                dst, buf);
    }

    /**
     * A sectioned input paired with a sectioned output goes to copyBuffered. Any other pair is
     * copied in buffer-sized reads until read returns -1, and the output is then flushed. Neither
     * stream is closed, and the return value is the byte count.
     */
    public static long copyStreamBuffer(InputStream src,
                                        OutputStream dst, byte[] buf)
            throws IOException
    {
        if (src instanceof SectionedInputStream &&
            dst instanceof SectionedOutputStream)
        {
            return copyBuffered(
                    (SectionedInputStream) src,
                    (SectionedOutputStream) dst, buf);
        }
        long total = 0L;
        int bytesRead = src.read(buf, 0,
                                 buf.length);
        while (bytesRead != -1)
        {
            dst.write(buf, 0,
                      bytesRead);
            total += bytesRead;
            bytesRead = src.read(buf, 0,
                                 buf.length);
        }
        dst.flush();
        return total;
    }

    /**
     * Copies three sections in order, each until its read returns -1, and calls the matching end
     * method on the output before the next section is read. The first section uses the caller's
     * buffer, the second a 2048-byte buffer and the third a 131072-byte one. The return value is
     * the total of all three.
     */
    public static long copyBuffered(SectionedInputStream src,
                                    SectionedOutputStream dst, byte[] copyBuffer)
            throws IOException
    {
        long total = 0L;
        int count = src.readFirstSection(copyBuffer, 0,
                                         copyBuffer.length);
        while (count != -1)
        {
            dst.writeFirstSection(copyBuffer, 0, count);
            total += count;
            count = src.readFirstSection(copyBuffer, 0,
                                         copyBuffer.length);
        }
        dst.endFirstSection();
        byte[] fastBuffer = new byte[2048];
        count = src.readSecondSection(fastBuffer, 0, fastBuffer.length);
        while (count != -1)
        {
            dst.writeSecondSection(fastBuffer, 0, count);
            total += count;
            count = src.readSecondSection(fastBuffer, 0, fastBuffer.length);
        }
        dst.endSecondSection();
        fastBuffer = new byte[131072];
        count = src.readThirdSection(fastBuffer, 0, fastBuffer.length);
        while (count != -1)
        {
            dst.writeThirdSection(fastBuffer, 0, count);
            total += count;
            count = src.readThirdSection(fastBuffer, 0, fastBuffer.length);
        }
        dst.endThirdSection();
        return total;
    }

    public static long concatFiles(PlatformFile dst, PlatformFile src1,
                                   PlatformFile src2)
            throws IOException, FileNotFoundException
    {
        // Uses a 65536-byte buffer by default.
        return concatFiles(dst, src1, src2, 65536);
    }

    public static long concatFiles(PlatformFile dst, PlatformFile src1,
                                   PlatformFile src2, int bufSize)
            throws IOException, FileNotFoundException
    {
        byte[] buf = new byte[bufSize];
        return concatFiles(dst, src1, src2, buf);
    }

    /**
     * Truncates dst and writes src1's bytes, then src2's. All three files are opened before any
     * copying starts. The return value is the combined byte count.
     */
    public static long concatFiles(PlatformFile dst, PlatformFile src1,
                                   PlatformFile src2, byte[] buf)
            throws IOException, FileNotFoundException
    {
        long total = 0L;
        FileOutputStream outStream = new FileOutputStream(dst);
        FileInputStream inStream1 = new FileInputStream(src1);
        FileInputStream inStream2 = new FileInputStream(src2);
        total += copyStreamBuffer(inStream1, outStream,
                                  buf);
        closeQuietly(inStream1);
        total += copyStreamBuffer(inStream2, outStream,
                                  buf);
        closeQuietly(inStream2);
        outStream.close();
        return total;
    }

    /**
     * Appends each line's bytes, in the platform default charset, followed by the given separator
     * bytes, including after the last line. On classic Mac it seeks a RandomAccessFile to the end
     * instead of opening the file in append mode.
     */
    public static void appendLines(PlatformFile file,
                                   byte[] lineSeparator, String[] lines)
            throws IOException, FileNotFoundException
    {
        if (!isMacClassic)
        {
            FileOutputStream out = new FileOutputStream(
                    file.getAbsolutePath(), true);
            for (int i = 0; i < lines.length; i++)
            {
                out.write(lines[i].getBytes());
                out.write(lineSeparator);
            }
            out.flush();
            out.close();
        }
        else
        {
            RandomAccessFile out = new RandomAccessFile(file, "rw");
            out.seek(out.length());
            for (int i = 0; i < lines.length; i++)
            {
                out.write(lines[i].getBytes());
                out.write(lineSeparator);
            }
            out.close();
        }
    }

    /**
     * Removes one trailing "\r\n", "\r" or "\n": "a\r\n" gives "a" and "a\n\n" gives "a\n". An
     * empty string returns "".
     */
    public static String removeTrailingNewline(String s)
    {
        int len = s.length();
        if (len > 0)
        {
            // lastIndexOf finds the last occurrence, so the pair counts only when it ends the
            // string.
            if (s.lastIndexOf("\r\n") == len - 2)
            {
                if (len > 1)
                {
                    s = s.substring(0,
                                    len - 2);
                }
            }
            else if (s.lastIndexOf("\r") == len - 1 ||
                     s.lastIndexOf("\n") == len - 1)
            {
                s = s.substring(0,
                                len - 1);
            }
        }
        else
        {
            s = "";
        }
        return s;
    }

    /**
     * Turns CR, LF and CRLF alike into the platform line.separator.
     */
    public static String normalizeNewlines(String s)
    {
        return replaceNewlines(s,
                               true, true, true, null);
    }

    public static String replaceNewlines(String s,
                                         boolean replaceCR,
                                         boolean replaceCRLF,
                                         boolean replaceLF)
    {
        return replaceNewlines(s, replaceCR,
                               replaceCRLF,
                               replaceLF,
                               null);
    }

    /**
     * Example: "a\r\nb\nc" with all three flags and replacement "|" gives "a|b|c". A null
     * replacement means line.separator.
     */
    public static String replaceNewlines(String s,
                                         boolean replaceCR,
                                         boolean replaceCRLF,
                                         boolean replaceLF,
                                         String replacement)
    {
        int lastMatch = -1;
        String newStr = s;
        if (replacement == null)
        {
            replacement = System.getProperty("line.separator");
        }
        int sLastChar = s.length() - 1;
        // Line breaks are first marked with \004, then replaced in a final pass.
        if (replaceCRLF)
        {
            // Each CRLF pair becomes one marker, so the CR and LF passes that follow no longer see
            // it. lastMatch is -1 whenever a pass begins, so every pass starts at index 0.
            do
            {
                lastMatch = newStr.indexOf("\r\n", lastMatch + 1);
                if (lastMatch == -1)
                {
                    continue;
                }
                newStr = newStr.substring(0, lastMatch) + "\004" +
                         newStr.substring(lastMatch + 2);
            }
            while (lastMatch != -1);
        }
        if (replaceCR)
        {
            do
            {
                lastMatch = newStr.indexOf("\r", lastMatch + 1);
                // When CRLF pairs are kept, a CR followed by LF is skipped. Indexes into s stay
                // valid because, without the CRLF pass, every replacement swaps one character for
                // one, keeping newStr aligned with s.
                if (lastMatch == -1 ||
                    (!replaceCRLF && lastMatch != sLastChar &&
                     s.charAt(lastMatch + 1) == '\n'))
                {
                    continue;
                }
                newStr = newStr.substring(0, lastMatch) + "\004" +
                         newStr.substring(lastMatch + 1);
            }
            while (lastMatch != -1);
        }
        if (replaceLF)
        {
            do
            {
                lastMatch = newStr.indexOf("\n", lastMatch + 1);
                // Same rule for an LF that follows a CR.
                if (lastMatch == -1 ||
                    (!replaceCRLF && lastMatch != 0 &&
                     s.charAt(lastMatch - 1) == '\r'))
                {
                    continue;
                }
                newStr = newStr.substring(0, lastMatch) + "\004" +
                         newStr.substring(lastMatch + 1);
            }
            while (lastMatch != -1);
        }
        // The final pass replaces every marker with the replacement, searching from the start each
        // time.
        do
        {
            lastMatch = newStr.indexOf("\004");
            if (lastMatch == -1)
            {
                continue;
            }
            newStr = newStr.substring(0, lastMatch) + replacement +
                     newStr.substring(lastMatch + 1);
        }
        while (lastMatch != -1);
        return newStr;
    }

    /**
     * Doubles each backslash, so "C:\x" becomes "C:\\x".
     */
    public static String escapeBackslashes(String s)
    {
        StringBuffer newStr = new StringBuffer();
        for (int i = 0; i < s.length(); i++)
        {
            if (s.charAt(i) != '\\')
            {
                newStr.append(s.charAt(i));
            }
            else
            {
                newStr.append("\\\\");
            }
        }
        return newStr.toString();
    }

    /**
     * Null gives null. delim is a set of single delimiter characters, and empty tokens are
     * dropped, so "a,,b" split on "," gives ["a", "b"].
     */
    public static String[] splitString(String s, String delim)
    {
        Vector v = new Vector(4, 4);
        if (s == null)
        {
            return null;
        }
        StringTokenizer st = new StringTokenizer(s, delim);
        while (st.hasMoreElements())
        {
            v.addElement(st.nextToken());
        }
        String[] out = new String[v.size()];
        v.copyInto(out);
        return out;
    }

    /**
     * Null or empty input gives null. The delimiter follows every element, the last one included:
     * ["a","b"] with "," gives "a,b,". The starting capacity is estimated from the first element's
     * length.
     */
    public static String joinStrings(String[] strings, String delim)
    {
        int newLen = 0;
        if (strings == null)
        {
            return null;
        }
        if (strings.length == 0)
        {
            return null;
        }
        StringBuffer newStr = new StringBuffer((strings[0]
                .length() +
                                                          delim.length()) *
                                                         strings.length);
        for (int i = 0; i < strings.length; i++)
        {
            newLen += strings[i].length() +
                      delim.length();
            newStr.ensureCapacity(newLen);
            newStr.append(strings[i]);
            newStr.append(delim);
        }
        return newStr.toString();
    }

    /**
     * Every element must be a String, or copyInto throws ArrayStoreException.
     */
    public static String joinVector(Vector v, String delim)
    {
        String[] sa = new String[v.size()];
        v.copyInto(sa);
        return joinStrings(sa, delim);
    }

    /**
     * Only the keys are lowercased, so property must already be lowercase to match. The first
     * match in enumeration order wins, and null means none matched.
     */
    public static String getPropertyIgnoreCase(String property)
    {
        Enumeration e = System.getProperties().propertyNames();
        while (e.hasMoreElements())
        {
            String key = (String) e.nextElement();
            if (key.toLowerCase().equals(property))
            {
                return System.getProperty(key);
            }
        }
        return null;
    }

    /**
     * Creates the buffer only at the first character that needs escaping, copying each unchanged
     * run since start. When nothing matched, it returns s itself.
     */
    public static String escapeJavaString(String s, char quoteChar)
    {
        StringBuffer b = null;
        int n = s.length();
        int start = 0;
        for (int i = 0; i < n; i++)
        {
            char c = s.charAt(i);
            if (c == '\n' || c == '\r' || c == '\t' || c == '\f' || c == '"' || c == quoteChar)
            {
                if (b == null)
                {
                    b = new StringBuffer(s.substring(start, i));
                }
                else
                {
                    b.append(s.substring(start, i));
                }
                b.append(quoteChar);
                switch (c)
                {
                    case '\t':
                    {
                        b.append('t');
                        break;
                    }
                    case '\n':
                    {
                        b.append('n');
                        break;
                    }
                    case '\f':
                    {
                        b.append('f');
                        break;
                    }
                    case '\r':
                    {
                        b.append('r');
                        break;
                    }
                    case '"':
                    {
                        b.append('"');
                        break;
                    }
                }
                if (c == quoteChar)
                {
                    b.append("\\");
                }
                start = i + 1;
            }
        }
        if (b != null)
        {
            if (start != n)
            {
                b.append(s.substring(start, n));
            }
            return new String(b);
        }
        return s;
    }

    public static String encodeUnicode(String s, boolean escapeEscapes,
                                       boolean escapeSpecial, char escapeChar)
    {
        StringBuffer b = null;
        int n = s.length();
        int start = 0;
        for (int i = 0; i < n; i++)
        {
            char c = s.charAt(i);
            if (c >= 128 || (escapeSpecial && (c == '\n' || c == '\r' || c == '\t' || c == '\f' || c == '"' || c == '\'')) || (escapeEscapes && c == escapeChar))
            {
                if (b == null)
                {
                    b = new StringBuffer(s.substring(start, i));
                }
                else
                {
                    b.append(s.substring(start, i));
                }
                b.append(escapeChar);
                b.append('u');
                // Emits nibbles from most to least significant, shifting by 12, 8, 4 and 0 bits.
                b.append(hexDigit(c >> 12 & 15));
                b.append(hexDigit(c >> 8 & 15));
                b.append(hexDigit(c >> 4 & 15));
                b.append(hexDigit(c >> 0 & 15));
                start = i + 1;
            }
        }
        if (b != null)
        {
            if (start != n)
            {
                b.append(s.substring(start, n));
            }
            return new String(b);
        }
        return s;
    }

    public static String unescapeUnicode(String s, char escapeChar)
    {
        StringBuffer b = null;
        int n = s.length();
        int start = 0;
        scan:
        for (int i = 0; i < n; i++)
        {
            // i + 5 < n guarantees that the digit positions i+2 through i+5 exist.
            if (s.charAt(i) == escapeChar && i + 5 < n && s.charAt(i + 1) == 'u')
            {
                if (b == null)
                {
                    b = new StringBuffer(s.substring(start, i));
                }
                else
                {
                    b.append(s.substring(start, i));
                }
                int c = 0;
                for (int j = 2; j < 6; j++)
                {
                    char digit = s.charAt(i + j);
                    switch (digit)
                    {
                        case '0':
                        case '1':
                        case '2':
                        case '3':
                        case '4':
                        case '5':
                        case '6':
                        case '7':
                        case '8':
                        case '9':
                        {
                            c = (c << 4) + digit - '0';
                            break;
                        }
                        case 'a':
                        case 'b':
                        case 'c':
                        case 'd':
                        case 'e':
                        case 'f':
                        {
                            c = (c << 4) + 10 + digit - 'a';
                            break;
                        }
                        case 'A':
                        case 'B':
                        case 'C':
                        case 'D':
                        case 'E':
                        case 'F':
                        {
                            c = (c << 4) + 10 + digit - 'A';
                            break;
                        }
                        default:
                        {
                            // Not a valid escape; keep the text as it is.
                            start = i;
                            continue scan;
                        }
                    }
                }
                b.append((char) c);
                // Together with the loop increment, moves past the whole six-character escape.
                i += 5;
                start = i + 1;
            }
        }
        if (b != null)
        {
            if (start != n)
            {
                b.append(s.substring(start, n));
            }
            return new String(b);
        }
        return s;
    }

    /**
     * Uses only the low 4 bits of i, so 0x1A gives 'A'.
     */
    public static char hexDigit(int i)
    {
        return hexDigits[i & 15];
    }

    /**
     * Splits and quotes args with parseArgs and passes them to runCommand: regex as the second
     * argument, pattern as the third, false as the fourth and ignoreCase as the fifth.
     */
    public static boolean matchesPatternFlags(String args,
                                              boolean regex, String pattern,
                                              boolean ignoreCase)
    {
        return runCommand(
                parseArgs(args), regex,
                pattern,
                false, ignoreCase);
    }

    /**
     * args[0] is the program and the rest are its arguments. The result is whether the run
     * completed, which execProcess reports only for synchronous runs, so an asynchronous launch
     * always returns false. Hosts that are neither Unix-family nor Windows run nothing and return
     * false.
     */
    public static boolean runCommand(String[] args, boolean isSynchronous,
                                     String pattern, boolean ignorecase,
                                     boolean forceNativeExec)
    {
        boolean success = false;

        if (isUnix || isMacOsX)
        {
            // args must hold at least the program name; an empty array throws
            // NegativeArraySizeException here.
            String[] dupArgs = new String[args.length -
                                          1];

            for (int i = 1; i < args.length; i++)
            {
                dupArgs[i - 1] = args[i];
            }
            ProcessResult rec = execProcess(
                    args[0], dupArgs,
                    isSynchronous);
            success = rec.succeeded;
        }
        else if (isWindows)
        {
            String helperDir;
            // At design time the helper sits in the nativetools/windows subfolder of the resource
            // directory; at run time it sits directly in that directory.
            if (Beans.isDesignTime())
            {
                helperDir = PlatformFile.getCanonicalPathOf(getResourceDir());
                helperDir = collapseSeparators(helperDir +
                                          File.separator +
                                          "nativetools" +
                                          File.separator + "windows");
            }
            else
            {
                helperDir = PlatformFile.getCanonicalPathOf(getResourceDir());
            }
            if (forceNativeExec)
            {
                String[] helperArgs = new String[args
                        .length + 1];
                helperArgs[0] = helperDir +
                                File.separator +
                                "ZGWin32LaunchHelper.exe";
                for (int i = 0; i < args.length; i++)
                {
                    helperArgs[i + 1] = args[i];
                }
                // The helper path becomes the command, and the whole argument list, program name
                // included, becomes its arguments.
                String cmd = helperArgs[0];
                String[] newargs = new String[helperArgs.length -
                        1];
                for (int i = 1; i < helperArgs.length; i++)
                {
                    newargs[i - 1] = helperArgs[i];
                }
                ProcessResult rec = execProcess(
                        cmd, newargs, isSynchronous);
                success = rec.succeeded;
            }
            else
            {
                String cmd = args[0];
                String[] newargs = new String[args.length -
                        1];
                for (int i = 1; i < args.length; i++)
                {
                    newargs[i - 1] = args[i];
                }
                ProcessResult rec = execProcess(
                        cmd, newargs, isSynchronous);
                success = rec.succeeded;
            }
        }
        return success;
    }

    /**
     * Runs ProcessRunner on a new thread with output capture on. A synchronous run joins that
     * thread and copies the status, exit code and both outputs into the result. An asynchronous
     * run returns at once with the defaults. An interrupt while waiting prints its message and
     * returns the defaults.
     */
    public static ProcessResult execProcess(String cmd,
                                            String[] args, boolean isSynchronous)
    {
        ProcessResult rec = new ProcessResult();
        ProcessRunner runner = new ProcessRunner(
                cmd);
        runner.setCaptureOutput(true);
        runner.setWaitForExit(isSynchronous);
        runner.setDetached(false);
        runner.setArguments(args);
        Thread runnerThread = new Thread(runner);
        runnerThread.start();
        if (isSynchronous)
        {
            try
            {
                runnerThread.join();
                rec.succeeded = runner
                                        .getStatus() == ProcessRunner.STATUS_COMPLETED;
                // A null exit code leaves exitCode at -1.
                if (runner.getExitCode() != null)
                {
                    rec.exitCode = runner.getExitCode()
                            .intValue();
                }
                rec.output = runner.getOutput();
                rec.errorOutput = runner.getErrorOutput();
            }
            catch (InterruptedException ie)
            {
                System.err.println("" + ie.getClass().getName() + ": " +
                                   ie.getMessage());
            }
        }
        return rec;
    }

    /**
     * Puts a backslash before each space: "a b c" becomes "a\ b\ c".
     */
    public static String escapeSpaces(String s)
    {
        StringBuffer newStr = new StringBuffer();
        for (int i = 0; i < s.length(); i++)
        {
            if (s.charAt(i) != ' ')
            {
                newStr.append(s.charAt(i));
            }
            else
            {
                newStr.append("\\ ");
            }
        }
        return newStr.toString();
    }

    /**
     * Keeps plain, double-quoted and single-quoted tokens from ArgumentTokenizer and drops every
     * other token type. An exception prints its stack trace, and the tokens read so far are
     * returned.
     */
    public static String[] tokenizeArgs(String s)
    {
        Vector v = new Vector();
        ArgumentTokenizer tokenizer = new ArgumentTokenizer(
                new StringReader(s));
        try
        {
            String word;
            while ((word =
                    tokenizer.nextToken()) != null)
            {
                if (tokenizer
                        .getTokenType() == ArgumentTokenizer.TT_WORD)
                {
                    v.addElement(word);
                }
                else if (tokenizer
                                 .getTokenType() == ArgumentTokenizer.TT_DOUBLE_QUOTED)
                {
                    v.addElement(word);
                }
                else if (tokenizer
                                 .getTokenType() == ArgumentTokenizer.TT_SINGLE_QUOTED)
                {
                    v.addElement(word);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        String[] args = new String[v.size()];
        v.copyInto(args);
        return args;
    }

    public static String[] parseArgs(String args)
    {
        String[] argArray = tokenizeArgs(args);
        quoteArgs(argArray);
        return argArray;
    }

    /**
     * Changes the array in place. On classic Mac it converts arguments only when needsLaxFix is
     * set. On Windows it quotes according to the program's extension. Other hosts are left
     * unchanged.
     */
    public static void quoteArgs(String[] args)
    {
        if (args == null || args.length == 0)
        {
            return;
        }
        if (isMacClassic)
        {
            for (int i = 0; i < args.length; i++)
            {
                if (needsLaxFix)
                {
                    args[i] = MacArgumentConverter
                                      .convert(args[i]);
                }
            }
        }
        else if (isWindows)
        {
            for (int i = 0; i < args.length; i++)
            {
                // Empty arguments become a pair of double quotes first, which also keeps the
                // charAt(0) tests below from failing on "".
                if (args[i].length() == 0)
                {
                    args[i] = "\"\"";
                }
            }
            // For an .exe, every argument that contains a space and does not already start with
            // '"' is wrapped in quotes, the program path included.
            if (args[0].toLowerCase().endsWith(".exe"))
            {
                for (int i = 0; i < args.length; i++)
                {
                    if (args[i].charAt(0) == '"' ||
                        args[i].indexOf(" ") == -1)
                    {
                        continue;
                    }
                    args[i] = '"' + args[i] +
                              '"';
                }
            }
            else if (args[0].toLowerCase()
                             .endsWith(".bat"))
            {
                // For a .bat, arguments after the program are quoted the same way. A program path
                // with spaces is then quoted only when no argument needed quotes; otherwise
                // PlatformFile.getShortPathName replaces it. Example: ["C:\Program Files\x.bat",
                // "a b"] gives the short program name and a quoted "a b".
                boolean quotedPathHasSpaces = false;
                for (int i = args.length - 1; i > 0; i--)
                {
                    if (args[i].charAt(0) == '"' ||
                        args[i].indexOf(" ") == -1)
                    {
                        continue;
                    }
                    quotedPathHasSpaces = true;
                    args[i] = '"' + args[i] +
                              '"';
                }
                if (args[0].charAt(0) != '"' &&
                    args[0].indexOf(" ") != -1)
                {
                    if (quotedPathHasSpaces)
                    {
                        args[0] = PlatformFile.getShortPathName(args[0]);
                    }
                    else
                    {
                        args[0] = '"' +
                                  args[0] +
                                  '"';
                    }
                }
            }
        }
    }

    /**
     * Maps the Windows, classic Mac, Solaris, OS/2 and Mac OS X type codes and the two family
     * codes 6 and 7 to short names. Any other code, such as 10 or 21, gives "unknown", or
     * "Unknown" when capitalized.
     */
    public static String getOsName(int code, boolean capitalized)
    {
        String osName = "unknown";
        if (capitalized)
        {
            osName = "Unknown";
        }
        switch (code)
        {
            case 2:
            {
                osName = "winnt";
                if (capitalized)
                {
                    osName = "Winnt";
                    break;
                }
                break;
            }
            case 3:
            {
                osName = "macos";
                if (capitalized)
                {
                    osName = "Macos";
                    break;
                }
                break;
            }
            case 4:
            {
                osName = "solaris";
                if (capitalized)
                {
                    osName = "Solaris";
                    break;
                }
                break;
            }
            case 5:
            {
                osName = "os2";
                if (capitalized)
                {
                    osName = "Os2";
                    break;
                }
                break;
            }
            case 6:
            {
                osName = "win32";
                if (capitalized)
                {
                    osName = "Win32";
                    break;
                }
                break;
            }
            case 7:
            {
                osName = "unix";
                if (capitalized)
                {
                    osName = "Unix";
                    break;
                }
                break;
            }
            case 17:
            {
                osName = "win2k";
                if (capitalized)
                {
                    osName = "Win2K";
                    break;
                }
                break;
            }
            case 20:
            {
                osName = "macosx";
                if (capitalized)
                {
                    osName = "Macosx";
                    break;
                }
                break;
            }
            case 23:
            {
                osName = "winxp";
                if (capitalized)
                {
                    osName = "Winxp";
                    break;
                }
                break;
            }
            case 24:
            {
                osName = "win2k3";
                if (capitalized)
                {
                    osName = "Win2K3";
                    break;
                }
                break;
            }
            case 26:
            {
                osName = "winvista";
                if (capitalized)
                {
                    osName = "Winvista";
                    break;
                }
                break;
            }
        }
        return osName;
    }

    /**
     * Returns short lowercase names, or longer display names when capitalized. Codes 7, 8, 9 and
     * 10 give the same text either way, and codes outside 0 to 12 give "unknown" or "Unknown".
     * Examples: (1, false) gives "i386" and (6, true) gives "SPARC".
     */
    public static String getArchName(int code, boolean capitalized)
    {
        String archName = "unknown";
        if (capitalized)
        {
            archName = "Unknown";
        }
        switch (code)
        {
            case 0:
            {
                archName = "unknown";
                if (capitalized)
                {
                    archName = "Unknown";
                }
                break;
            }
            case 1:
            {
                archName = "i386";
                if (capitalized)
                {
                    archName = "Intel 32-bit (x86, IA-32, i386)";
                }
                break;
            }
            case 9:
            {
                archName = "Intel 64-bit (IA-64, Itanium)";
                if (capitalized)
                {
                    archName = "Intel 64-bit (IA-64, Itanium)";
                    break;
                }
                break;
            }
            case 10:
            {
                archName = "AMD 64-bit (AMD64, x86-64, x64, Intel EM64T)";
                if (capitalized)
                {
                    archName = "AMD 64-bit (AMD64, x86-64, x64, Intel EM64T)";
                    break;
                }
                break;
            }
            case 6:
            {
                archName = "sparc";
                if (capitalized)
                {
                    archName = "SPARC";
                    break;
                }
                break;
            }
            case 7:
            {
                archName = "HP PA-RISC";
                break;
            }
            case 2:
            {
                archName = "ppc";
                if (capitalized)
                {
                    archName = "PowerPC";
                    break;
                }
                break;
            }
            case 8:
            {
                archName = "Power";
                if (capitalized)
                {
                    archName = "Power";
                    break;
                }
                break;
            }
            case 3:
            {
                archName = "alpha";
                if (capitalized)
                {
                    archName = "DEC Alpha";
                    break;
                }
                break;
            }
            case 4:
            {
                archName = "mips";
                if (capitalized)
                {
                    archName = "MIPS";
                    break;
                }
                break;
            }
            case 5:
            {
                archName = "68k";
                if (capitalized)
                {
                    archName = "Motorola 68k";
                    break;
                }
                break;
            }
            case 11:
            {
                archName = "s390";
                if (capitalized)
                {
                    archName = "IBM System/390";
                    break;
                }
                break;
            }
            case 12:
            {
                archName = "ppc64";
                if (capitalized)
                {
                    archName = "PowerPC 64-bit";
                    break;
                }
                break;
            }
        }
        return archName;
    }

    /**
     * Above 1048576 bytes it prints whole MiB plus one truncated tenth; above 1024, whole KiB;
     * otherwise the count followed by "bytes" with no space. Examples: 1572864 gives "1.5M",
     * 1048576 gives "1024k", 2048 gives "2k" and 1024 gives "1024bytes".
     */
    public static String formatBytes(long bytes)
    {
        String formattedFileSize;
        if (bytes > 1048576L)
        {
            // The tenth is the remainder times 10 divided by 1048576. It is always 0 to 9 because
            // the remainder is below one MiB, so charAt(0) takes that single digit.
            formattedFileSize = Long.toString(bytes / 1048576L) +
                                "." +
                                Long
                                        .toString(bytes %
                                                  1048576L * 10L /
                                                  1048576L)
                                        .charAt(0) + "M";
        }
        else if (bytes > 1024L)
        {
            formattedFileSize = Long.toString(bytes / 1024L) +
                                "k";
        }
        else
        {
            formattedFileSize = Long.toString(bytes) + "bytes";
        }
        return formattedFileSize;
    }

    /**
     * Chooses the form by underscore count. 0 gives a language-only Locale, or the default for
     * empty text; 1 gives language and country; 2 adds a variant; more gives the default. Example:
     * "en_US" gives Locale("en","US"), and "a_b_c_d" gives the default.
     */
    public static Locale parseLocale(String localeStr)
    {
        int underscore = -1;
        int underscoreCount = 0;
        do
        {
            underscore = localeStr.indexOf('_',
                                       underscore + 1);
            if (underscore != -1)
            {
                underscoreCount++;
            }
        }
        while (underscore != -1);
        switch (underscoreCount)
        {
            case 1:
            {
                String lang_part = localeStr.substring(0, localeStr
                        .indexOf('_'));
                String country_part = localeStr.substring(lang_part.length() +
                                                          1);
                return new Locale(
                        lang_part,
                        country_part);
            }
            case 2:
            {
                String lang_part = localeStr.substring(0, localeStr
                        .indexOf('_'));
                String country_part = localeStr.substring(lang_part.length() +
                                                          1, localeStr
                                                                  .indexOf('_',
                                                                           lang_part
                                                                                   .length() +
                                                                           1));
                // The variant starts after both parts and their two underscores.
                String variant_part = localeStr.substring(lang_part.length() +
                                                          country_part
                                                                  .length() +
                                                          2);
                return new Locale(
                        lang_part,
                        country_part,
                        variant_part);
            }
            case 0:
            {
                if (localeStr.length() < 1)
                {
                    return Locale.getDefault();
                }
                return new Locale(
                        localeStr,
                        "");
            }
            default:
            {
                return Locale.getDefault();
            }
        }
    }

    public static boolean isVerbose()
    {
        return verbose;
    }

    public static void setVerbose(boolean v)
    {
        verbose = v;
    }

    /**
     * Null is ignored. A file path is replaced by its parent, and only an existing path is stored.
     * At design time it is also saved to Preferences under the dialog start key, where
     * getStartDirectory finds it.
     */
    public static void setStartDirectory(String path)
    {
        if (path == null)
        {
            return;
        }
        PlatformFile file = new PlatformFile(path);
        if (file.isFile())
        {
            path = file.getParent();
            if (path != null)
            {
                file = new PlatformFile(path);
            }
        }
        if (file.exists())
        {
            startDirectory = path;
            if (Beans.isDesignTime())
            {
                Preferences.getInstance().setProperty(
                        "designer.files.dialog.startdirectory", startDirectory);
                Preferences.getInstance().save();
            }
        }
    }

    /**
     * Computed once and cached. At design time the saved preference is tried first. Then classic
     * Mac uses "/", Windows uses the first existing of "C:\" and "D:\" with user.home as the last
     * resort, and other hosts use user.home. This reads the live user.home, which the static
     * initializer may have overridden.
     */
    public static String getStartDirectory()
    {
        if (startDirectory == null)
        {
            if (Beans.isDesignTime())
            {
                startDirectory = Preferences.getInstance().getProperty(
                        "designer.files.dialog.startdirectory", null);
            }
            if (startDirectory == null)
            {
                if (isMacClassic)
                {
                    startDirectory = "/";
                }
                else if (isWindows)
                {
                    startDirectory = "C:\\";
                    if (!(new File(startDirectory)).exists())
                    {
                        startDirectory = "D:\\";
                    }
                    if (!(new File(startDirectory)).exists())
                    {
                        startDirectory = System.getProperty("user.home");
                    }
                }
                else
                {
                    startDirectory = System.getProperty("user.home");
                }
            }
        }
        return startDirectory;
    }

    /**
     * basePath goes through ZGPathManager substitution, then subPath is appended after
     * File.separator and separator runs are collapsed. A null basePath becomes "", so (null, "x")
     * gives "/x" on Unix.
     */
    public static String getSubstitutedPath(String basePath, String subPath)
    {
        String result;
        if (basePath == null)
        {
            result = "";
        }
        else
        {
            result = ZGPathManager.getInstance()
                    .getSubstitutedFilePath(basePath);
        }
        if (subPath != null)
        {
            result += File.separator + subPath;
        }
        return collapseSeparators(result);
    }

    /**
     * Same rules as joinPath.
     */
    public static String joinPaths(String prefix, String suffix)
    {
        if (prefix == null)
        {
            prefix = "";
        }
        String combi = prefix;
        if (suffix != null)
        {
            combi = prefix + File.separator + suffix;
        }
        return collapseSeparators(combi);
    }

    public static String makeCacheKey(String base, String relPath)
    {
        return buildCacheKey(base, relPath, true);
    }

    public static String buildCacheKey(String base, String relPath,
                                       boolean doEscape)
    {
        if (base == null)
        {
            base = "";
        }
        String combi = base;
        if (relPath != null)
        {
            combi = base + "/" + relPath;
        }
        combi = combi.replace('\\', '/');
        combi = collapseSeparators(combi);
        combi = stripLeadingSeparators(combi);
        combi = stripTrailingSeparators(combi);
        combi = combi.replace(':', '_');
        if (doEscape)
        {
            combi = makeSafeName(combi);
        }
        return combi;
    }

    /**
     * '@' is the escape character and is escaped itself, so unescapeSafeName restores the input
     * exactly.
     */
    public static String makeSafeName(String s)
    {
        return encodeUnicode(s,
                             true, false, '@');
    }

    public static String unescapeSafeName(String s)
    {
        return unescapeUnicode(s,
                               '@');
    }

    /**
     * Joins with joinPaths, then reverses makeSafeName on the result.
     */
    public static String unescapeJoinedPath(String prefix, String suffix)
    {
        return unescapeSafeName(joinPaths(prefix, suffix));
    }

    /**
     * Returns the "isus" folder beside the resource directory, or null when getResourceDir returns
     * null.
     */
    public static File getIsusDir()
    {
        File isusDir = null;
        File resourceDir = getResourceDir();
        if (resourceDir != null)
        {
            isusDir = new File(resourceDir.getParent(), "isus");
        }
        return isusDir;
    }

    public static File getResourceDir()
    {
        boolean resourceDirFound = false;
        // A Windows super installer at run time gets the directory from a variable substitution on
        // every call, bypassing the cache.
        if (!Beans.isDesignTime() && !RuntimeMode.isUninstaller() &&
            LifeCycleManager.isSuperInstaller() && isWindows)
        {
            return new File(
                    VariableManager
                            .getInstance().substitute(
                                    "$ZG_SUPER_INSTALLER_RESOURCE_DIR$"));
        }
        if (resourceDir == null)
        {
            InstallerLog
                    .log("Looking for 'resource' directory using the CLASS_PATH...");
            String entryPath;
            // Uses lax.class.path when it is set and the filtered classPath otherwise. Only
            // entries whose name ends in "esource", so both "resource" and "Resource", are tried.
            for (StringTokenizer st = new StringTokenizer(System.getProperty("lax.class.path",
                                                                             classPath),
                                                          pathSeparator); st
                    .hasMoreElements();)
            {
                entryPath = stripTrailingSeparators((String) st
                        .nextElement());
                if (!entryPath
                        .endsWith("esource"))
                {
                    continue;
                }
                resourceDir = new PlatformFile(
                        entryPath);
                if (isResourceDir(resourceDir))
                {
                    resourceDirFound = true;
                    break;
                }
            }
            if (!resourceDirFound)
            {
                InstallerLog
                        .log("Looking for 'resource' directory using the java.home variable...");
                resourceDir = new PlatformFile(
                        System.getProperty("java.home"));
                // Tries the parent of java.home: "/x/resource" when java.home is
                // "/x/resource/jre". A java.home with no parent is tried as it is.
                resourceDir = (resourceDir.getParent() == null) ? resourceDir
                                                                          :
                              new PlatformFile(
                                      resourceDir.getParent());
                if (isResourceDir(resourceDir))
                {
                    resourceDirFound = true;
                }
            }
            if (!resourceDirFound)
            {
                InstallerLog
                        .log("Looking for 'resource' directory by inspecting the directories under the installer's temp dir...");
                resourceDir = findResourceSubdir();
                if (resourceDir != null)
                {
                    resourceDirFound = true;
                }
            }
            // Uninstallers skip this step.
            if (!RuntimeMode.isUninstaller() && resourceDirFound == false)
            {
                InstallerLog
                        .log("Looking for 'resource' directory using the lax.resource.dir variable...");
                File commonDir = Installer
                                         .getCommonDirectory();
                String prefix = System.getProperty("lax.resource.dir");
                // Needs both Installer.getCommonDirectory and lax.resource.dir. The candidate is
                // the common directory, then "..", then the prefix, then "resource".
                if (commonDir != null && prefix != null)
                {
                    resourceDir = new PlatformFile(
                            commonDir.getPath() +
                            File.separator +
                            ".." + File.separator + prefix +
                            File.separator + "resource");
                    if (isResourceDir(resourceDir))
                    {
                        resourceDirFound = true;
                    }
                }
            }
            // The last candidate is "resource" relative to the working directory.
            if (!resourceDirFound)
            {
                InstallerLog
                        .log("Resource directory not found, trying the default location...");
                resourceDir = new PlatformFile(
                        "resource");
                if (isResourceDir(resourceDir))
                {
                    resourceDirFound = true;
                }
            }
            // A directory that was found is canonicalized before caching. When nothing is found,
            // design time caches null so the search repeats. At run time the relative "resource"
            // candidate stays cached and is returned from then on.
            if (resourceDirFound)
            {
                InstallerLog
                        .log("Resource dir found under '" +
                           resourceDir.getAbsolutePath() + "'.");
                resourceDir = new PlatformFile(
                        PlatformFile.getCanonicalPathOf(resourceDir));
            }
            else
            {
                InstallerLog
                        .log("Can NOT find the installer 'resource' directory.");
                if (Beans.isDesignTime())
                {
                    resourceDir = null;
                }
            }
        }
        return resourceDir;
    }

    /**
     * Appends, in workList order, each non-null element of workList that masterList does not
     * already contain by equals. A duplicate inside workList is added once, because its first copy
     * is already in masterList when the second is checked.
     */
    public static void addAllUnique(Vector masterList, Vector workList)
    {
        if (workList != null)
        {
            for (int i = 0,
                         end = workList.size(); i < end; i++)
            {
                if (workList.elementAt(i) != null &&
                    !masterList.contains(workList.elementAt(i)))
                {
                    masterList
                            .addElement(workList.elementAt(i));
                }
            }
        }
    }

    /**
     * Returns 0 for null. At design time an existing file gives its length, and any other path
     * gives its size in the archive found by findInDataZip. At run time it uses DataContainer's
     * entry size and falls back to the archive on IOException. An entry absent from that archive
     * is printed and adds nothing, and a design-time file found nowhere gives 0 through
     * File.length.
     */
    public static long getEntrySize(String filePath)
    {
        String zipName = null;
        long sum = 0L;
        File fileToFind = null;
        if (filePath != null)
        {
            if (Beans.isDesignTime())
            {
                fileToFind = new File(filePath);
                if (fileToFind.exists())
                {
                    zipName = null;
                }
                else
                {
                    zipName = findInDataZip(filePath);
                }
            }
            else
            {
                DataContainer container =
                        DataContainer.getInstance();
                try
                {
                    sum += container.getEntry(filePath)
                            .getSize();
                }
                catch (IOException e)
                {
                    zipName = findInDataZip(filePath);
                }
            }
            if (zipName != null)
            {
                try
                {
                    ZipFile zip = new
                                                ZipFile(
                            zipName);
                    ZipEntry entry = zip.getEntry(
                            filePath);
                    sum += entry.getSize();
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
            }
            else if (fileToFind != null)
            {
                sum += fileToFind.length();
            }
        }
        return sum;
    }

    public static String getSimpleName(Object obj)
    {
        if (obj == null)
        {
            return null;
        }
        return getClassSimpleName(obj.getClass());
    }

    /**
     * Removes only the package prefix, so a nested class keeps its binary form: "a.b.Outer$In"
     * gives "Outer$In". Null gives null.
     */
    public static String getClassSimpleName(Class cls)
    {
        if (cls == null)
        {
            return null;
        }
        String className = cls.getName();
        int dotPos = className.lastIndexOf('.');
        if (dotPos == -1)
        {
            return className;
        }
        return className.substring(dotPos +
                                   1);
    }

    /**
     * Returns the per-version folder under userHome chosen by getDirForVersion: a hidden folder on
     * Windows, a dot-prefixed folder elsewhere.
     */
    public static File getDataDir()
    {
        return getDirForVersion(getVersionString());
    }

    private static File getDirForVersion(String version)
    {
        if (isWindows)
        {
            return getHiddenInstallDir(version);
        }
        return getPlainInstallDir(version);
    }

    /**
     * With an empty version, other hosts get the bare dot-prefixed folder itself.
     */
    public static File getDefaultDir()
    {
        return getDirForVersion("");
    }

    public static String getVersionString()
    {
        return buildVersionPath(getVersionCode());
    }

    /**
     * Concatenates major and minor as text and appends "B" for a beta.
     */
    public static String getVersionCode()
    {
        String vCode = "" +
                       ProductVersion.getMajor() +
                       ProductVersion.getMinor();
        if (ProductVersion.isBeta())
        {
            vCode += "B";
        }
        return vCode;
    }

    /**
     * The result starts with File.separator, so appending it to a folder name makes a nested path:
     * the code folder, then the build-name folder.
     */
    public static String buildVersionPath(String vCode)
    {
        return File.separator + vCode + File.separator +
               ProductBuild.getBuildName();
    }

    /**
     * Creates the folder in userHome once and hides it by running "attrib +h" asynchronously
     * through the launch helper, so this returns before the attribute is set. The per-version
     * child is returned without being created.
     */
    private static File getHiddenInstallDir(String version)
    {
        PlatformFile root;
        root = new PlatformFile(userHome, "InstallAnywhere");
        if (!root.exists())
        {
            root.mkdir();
            String[] hide = new String[]
                    {
                    "attrib", "+h", "\"" +
                                    root.getAbsolutePath() + "\""};
            runCommand(hide, false,
                       "", false,
                       true);
        }
        return new PlatformFile(root, version);
    }

    /**
     * The version text, separators included, is appended to the dot-prefixed folder name. mkdir
     * creates only the last level of that path.
     */
    private static File getPlainInstallDir(String version)
    {
        File installDir = new PlatformFile(userHome,
                                        ".InstallAnywhere" + version);
        if (!installDir.exists())
        {
            installDir.mkdir();
        }
        return installDir;
    }

    /**
     * Logs two detail lines and tests only user.dir, not the class path.
     */
    private static boolean isOs400Dir()
    {
        InstallerLog
                .logDetail("searching classpath contents...");
        String workingDir = System.getProperty("user.dir");
        InstallerLog
                .logDetail(
                        "in isJARBuiltForSystemi : classpath " +
                        workingDir);
        File inputDirFile = new File(workingDir);
        if (inputDirFile.getAbsolutePath().endsWith("OS400") &&
            inputDirFile.isDirectory())
        {
            return true;
        }
        return false;
    }

    /**
     * Returns null when not on Linux or when /etc/redhat-release is absent, checked on every call.
     * Otherwise it returns the file's first line, read once and cached. A read error is printed
     * and leaves the cache null, so the next call reads again.
     */
    private static String readRedHatRelease()
    {
        File redHatFile = new File("/etc/redhat-release");
        if (!isLinux || !redHatFile.exists())
        {
            return null;
        }
        if (redHatRelease == null)
        {
            try
            {
                BufferedReader reader = new BufferedReader(
                        new FileReader("/etc/redhat-release"));
                redHatRelease = reader.readLine();
                reader.close();
            }
            catch (IOException e)
            {
                System.err.println(e.getClass().getName() + ": " +
                                   e.getMessage());
            }
        }
        return redHatRelease;
    }

    /**
     * Fixed by the first call; if that first read failed, the answer stays false.
     */
    public static boolean isRedHat()
    {
        if (isRedHatCached == null)
        {
            isRedHatCached = new Boolean(readRedHatRelease() != null);
        }
        return isRedHatCached.booleanValue();
    }

    /**
     * Takes the text from the fixed prefix's length up to the character before the first '('. The
     * prefix is only measured, never compared. With the 22-character prefix and '(' at index 24,
     * the result is the single character at index 22. A line with no '(', or one too short, gives
     * "". The result is cached after the first computation.
     */
    public static String getRedHatVersion()
    {
        if (!isRedHat())
        {
            return "";
        }
        if (redHatVersion == null)
        {
            String prefix = "Red Hat Linux release ";
            String release = readRedHatRelease();
            int versionNumberStart = release.indexOf('(') -
                                     1;
            if (versionNumberStart >= prefix.length())
            {
                redHatVersion = release.substring(prefix.length(),
                                                  versionNumberStart);
            }
            else
            {
                redHatVersion = "";
            }
        }
        return redHatVersion;
    }

    /**
     * True when the version text from getRedHatVersion starts with "9".
     */
    public static boolean isRedHat9()
    {
        return isLinux && isRedHat() &&
               getRedHatVersion().startsWith("9");
    }

    /**
     * Windows only: any os.arch containing "64" counts, for example "amd64" or "ia64".
     */
    public static boolean is64Bit()
    {
        return isWindows &&
               System.getProperty("os.arch").indexOf("64") != -1;
    }

    /**
     * Windows only: os.arch must contain "amd64" or "x64".
     */
    public static boolean isAmd64()
    {
        return isWindows &&
               (System.getProperty("os.arch")
                        .indexOf("amd64") !=
                -1 || System.getProperty("os.arch")
                .indexOf("x64") !=
                                                    -1);
    }

    /**
     * Returns six uppercase hex digits, red then green then blue, with no '#': Color(255, 8, 0)
     * gives "FF0800".
     */
    public static String colorToHex(Color color)
    {
        String colorstr = "";
        colorstr += hexByte(color.getRed());
        colorstr += hexByte(color.getGreen());
        colorstr += hexByte(color.getBlue());
        return colorstr;
    }

    /**
     * Values below 16 get a leading zero, so every channel takes two digits.
     */
    private static String hexByte(int i)
    {
        String b = Integer.toHexString(i);
        if (i < 16)
        {
            b = "0" + b;
        }
        return b.toUpperCase();
    }

    /**
     * An empty requirement passes. Each token, split on commas or spaces and uppercased, passes at
     * once if isLegacyVm accepts it. Otherwise the second dot-separated number of baseVersion is
     * the minor, and the token passes if it contains "1.k" for any k from minor - 1 down to 1.
     * Example: with base "1.5.0", "1.4" passes and "1.6" does not. A baseVersion without a numeric
     * second part is logged and passes.
     */
    public static boolean checkVmVersion(String requiredVmString,
                                         String baseVersion)
    {
        if (requiredVmString.equals(""))
        {
            return true;
        }
        StringTokenizer requiredVmTokenizer = new StringTokenizer(
                requiredVmString, ", ");
        String nextVm;
        while (requiredVmTokenizer.hasMoreTokens())
        {
            nextVm = requiredVmTokenizer.nextToken().toUpperCase();
            if (isLegacyVm(nextVm))
            {
                return true;
            }
            // baseVersion is parsed again for each token, and its first part is skipped unread.
            StringTokenizer st = new StringTokenizer(baseVersion, ".");
            try
            {
                st.nextToken();
                int minorVer = (new Integer(st.nextToken())).intValue();
                // k counts down from minor - 1; with a minor of 1 or less the loop does not run.
                for (int ix = minorVer -
                              1; ix > 0; ix--)
                {
                    if (nextVm.indexOf("1." + ix) > -1)
                    {
                        return true;
                    }
                }
            }
            catch (NumberFormatException e)
            {
                InstallerLog.log("Invalid VM Check received bad min version");
                return true;
            }
            catch (NoSuchElementException e)
            {
                InstallerLog.log("Invalid VM Check received bad min version");
                return true;
            }
        }
        return false;
    }

    /**
     * Same parsing, but a token passes only if it contains "1." followed by the minor itself: base
     * "1.5.0" accepts "1.5" and rejects "1.4".
     */
    public static boolean checkVmVersionMin(String minVersionString,
                                            String baseVersion)
    {
        if (minVersionString.equals(""))
        {
            return true;
        }
        StringTokenizer minVersionTokenizer = new StringTokenizer(
                minVersionString, ", ");
        String nextVm;
        while (minVersionTokenizer.hasMoreTokens())
        {
            nextVm = minVersionTokenizer.nextToken().toUpperCase();
            if (isLegacyVm(nextVm))
            {
                return true;
            }
            StringTokenizer st = new StringTokenizer(baseVersion, ".");
            try
            {
                st.nextToken();
                int minorVer = (new Integer(st.nextToken())).intValue();
                // A substring test, so "1.5" also matches inside a longer token such as "JRE_1.5".
                if (nextVm.indexOf("1." + minorVer) > -1)
                {
                    return true;
                }
            }
            catch (NumberFormatException e)
            {
                InstallerLog.log("Invalid VM Check received bad min version");
                return true;
            }
            catch (NoSuchElementException e)
            {
                InstallerLog.log("Invalid VM Check received bad min version");
                return true;
            }
        }
        return false;
    }

    /**
     * Matches only these exact names, which the callers have already uppercased.
     */
    private static boolean isLegacyVm(String vm)
    {
        return vm.equals("J1") || vm.equals("J2") || vm.equals("MSJ") ||
                vm
                        .equals("JDK_J1") || vm
                .equals("JDK_J2") || vm
                .equals("JRE_J1") || vm
                        .equals("JRE_J2");
    }

    public static boolean isEmbedded()
    {
        return embeddedFlag;
    }

    public static void setEmbedded(boolean embeddedFlag)
    {
        InstallerUtil.embeddedFlag = embeddedFlag;
    }

    /**
     * Looks for a "resource" folder inside each subdirectory of the working directory, skipping
     * "InstallerData" in any letter case, in listFiles order. The first valid one wins.
     */
    private static File findResourceSubdir()
    {
        File[] subs = (new PlatformFile(
                "."))
                .listFiles();
        for (int i = 0; i < subs.length; i++)
        {
            File subdir = subs[i];
            if (subdir.isDirectory() &&
                !subdir.getName()
                        .equalsIgnoreCase("InstallerData"))
            {
                PlatformFile testDir = new PlatformFile(
                        subdir, "resource");
                if (isResourceDir(testDir))
                {
                    return testDir;
                }
            }
        }
        return null;
    }

    /**
     * The name must end in "esource" and the path must exist as a directory; null fails.
     */
    private static boolean isResourceDir(File f)
    {
        if (f != null && f.getName().endsWith("esource") &&
            f.exists() && f.isDirectory())
        {
            return true;
        }
        return false;
    }

    /**
     * Filled by execProcess only after a synchronous run; otherwise it keeps these defaults.
     */
    public static class ProcessResult
    {

        /**
         * Captured standard output; null unless a synchronous run finished its join.
         */
        public StringBuffer output = null;

        public StringBuffer errorOutput = null;

        /**
         * Stays -1 when no exit code was reported.
         */
        public int exitCode = -1;

        /**
         * True only when ProcessRunner reported STATUS_COMPLETED.
         */
        public boolean succeeded = false;
    }

}
