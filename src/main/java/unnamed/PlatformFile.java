package unnamed;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Vector;

// A File with the path helpers the installer needs on every platform.
public class PlatformFile extends File
{

    public PlatformFile(String path)
    {
        super(path);
    }

    public PlatformFile(String parent, String child)
    {
        super(parent, child);
    }

    public PlatformFile(File parent, String child)
    {
        super(parent, child);
    }

    // The canonical path, or the absolute one when it cannot be had.
    public static String getCanonicalPathOf(File f)
    {
        try
        {
            return f.getCanonicalPath();
        }
        catch (IOException e)
        {
            return f.getAbsolutePath();
        }
    }

    // The absolute path less its root ("/", or "C:\" on Windows); "" for a root itself.
    public static String getPathWithoutRoot(File f)
    {
        File root = f.getAbsoluteFile();
        while (root.getParentFile() != null)
        {
            root = root.getParentFile();
        }
        return f.getAbsolutePath().substring(root.getPath().length());
    }

    // On Windows the short 8.3 form of the path; elsewhere, or when it cannot be had, the path as given.
    public static String getShortPathName(String path)
    {
        if (InstallerUtil.isWindows)
        {
            InstallerUtil.ProcessResult result = InstallerUtil.execProcess("cmd", new String[]
                    {"/c", "for %I in (\"" + path + "\") do @echo %~sI"}, true);
            if (result.succeeded && result.exitCode == 0 && result.output.toString().trim().length() > 0)
            {
                return result.output.toString().trim();
            }
        }
        return path;
    }

    // The paths of the files in this directory, and in its sub-directories when recursive.
    public String[] listFilePaths(boolean recursive) throws FileNotFoundException
    {
        if (!isDirectory())
        {
            throw new FileNotFoundException(getPath() + " is not a directory");
        }
        Vector paths = new Vector();
        addFilePaths(this, recursive, paths);
        String[] result = new String[paths.size()];
        paths.copyInto(result);
        return result;
    }

    private static void addFilePaths(File dir, boolean recursive, Vector paths)
    {
        File[] files = dir.listFiles();
        if (files == null)
        {
            return;
        }
        for (int i = 0; i < files.length; i++)
        {
            if (files[i].isDirectory())
            {
                if (recursive)
                {
                    addFilePaths(files[i], true, paths);
                }
            }
            else
            {
                paths.addElement(files[i].getPath());
            }
        }
    }
}
