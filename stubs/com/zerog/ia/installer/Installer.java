// Stand-in for the installer engine's Installer (com.zerog, not available here):
// only the member that unnamed.InstallerUtil calls.
package com.zerog.ia.installer;

import java.io.File;

public class Installer
{

    // The installer's common directory, as the system property installer.common.dir names it; null when unset.
    public static File getCommonDirectory()
    {
        String dir = System.getProperty("installer.common.dir");
        if (dir == null)
        {
            return null;
        }
        return new File(dir);
    }
}
