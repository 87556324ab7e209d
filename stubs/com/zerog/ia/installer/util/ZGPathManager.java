// Stand-in for the installer engine's ZGPathManager (com.zerog, not available here):
// only the members that unnamed.InstallerUtil calls.
package com.zerog.ia.installer.util;

public class ZGPathManager
{

    private static ZGPathManager instance = new ZGPathManager();

    public static ZGPathManager getInstance()
    {
        return instance;
    }

    // The path with its $NAME$ variables substituted.
    public String getSubstitutedFilePath(String path)
    {
        return VariableManager.getInstance().substitute(path);
    }
}
