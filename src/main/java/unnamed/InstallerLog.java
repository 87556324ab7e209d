package unnamed;

// The installer's log, on System.err.
public class InstallerLog
{

    public static void log(String message)
    {
        System.err.println(message);
    }

    // Logged only when debugging.
    public static void logDetail(String message)
    {
        if (isDebug())
        {
            log(message);
        }
    }

    // True when the system property installer.debug is "true".
    public static boolean isDebug()
    {
        return "true".equals(System.getProperty("installer.debug"));
    }
}
