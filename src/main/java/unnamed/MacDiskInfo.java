package unnamed;

// The Mac OS X startup disk, as AppleScript names it.
public class MacDiskInfo
{

    // The startup disk's path in the colon form ("Macintosh HD:"); null when it cannot be had.
    public static String getStartupDiskPath()
    {
        InstallerUtil.ProcessResult result = InstallerUtil.execProcess("osascript", new String[]
                {"-e", "path to startup disk as text"}, true);
        if (!result.succeeded || result.exitCode != 0)
        {
            return null;
        }
        return result.output.toString().trim();
    }
}
