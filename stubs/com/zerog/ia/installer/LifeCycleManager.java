// Stand-in for the installer engine's LifeCycleManager (com.zerog, not available here):
// only the member that unnamed.InstallerUtil calls.
package com.zerog.ia.installer;

public class LifeCycleManager
{

    // True only when the system property installer.super is "true".
    public static boolean isSuperInstaller()
    {
        return "true".equals(System.getProperty("installer.super"));
    }
}
