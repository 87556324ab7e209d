// Prints the platform InstallerUtil detected, its system report, and the total size of each directory argument.
// Run: java -cp target/classes example/Example.java [DIRECTORY...]
import java.io.File;

import unnamed.InstallerUtil;

public class Example
{

    public static void main(String[] args)
    {
        System.out.println("OS family: " + InstallerUtil.getOsName(InstallerUtil.osFamily, true));
        System.out.println("Architecture: " + InstallerUtil.getArchName(InstallerUtil.archType, true));
        InstallerUtil.dumpSystemInfo(System.out, args);
        for (int i = 0; i < args.length; i++)
        {
            if (new File(args[i]).isDirectory())
            {
                System.out.println(args[i] + ": " + InstallerUtil.formatBytes(InstallerUtil.getTotalSize(args[i])));
            }
        }
    }
}
