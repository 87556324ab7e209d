package unnamed;

// Whether this run is the installer or its uninstaller.
public class RuntimeMode
{

    // True when an archive on the class path holds uninstaller.properties.
    public static boolean isUninstaller()
    {
        return InstallerUtil.findInDataZip("uninstaller.properties") != null;
    }
}
