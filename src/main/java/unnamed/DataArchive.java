package unnamed;

import java.io.File;
import java.io.IOException;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.ZipFile;

// A zip or jar archive on the installer's class path.
public class DataArchive
{

    private final String path;

    public DataArchive(String path)
    {
        this.path = PlatformFile.getCanonicalPathOf(new File(path));
    }

    // One archive for each .zip or .jar file on InstallerUtil.classPath, as it stands now.
    public static DataArchive[] getArchives()
    {
        Vector archives = new Vector();
        StringTokenizer tokenizer = new StringTokenizer(InstallerUtil.classPath, InstallerUtil.pathSeparator);
        while (tokenizer.hasMoreTokens())
        {
            String entry = tokenizer.nextToken();
            String lower = entry.toLowerCase();
            if ((lower.endsWith(".zip") || lower.endsWith(".jar")) && new File(entry).isFile())
            {
                archives.addElement(new DataArchive(entry));
            }
        }
        DataArchive[] result = new DataArchive[archives.size()];
        archives.copyInto(result);
        return result;
    }

    // The archive's canonical path.
    public String getPath()
    {
        return path;
    }

    // Whether the archive holds the entry; false when it cannot be read.
    public boolean contains(String name)
    {
        name = InstallerUtil.stripLeadingSeparators(name.replace('\\', '/'));
        try
        {
            ZipFile zip = new ZipFile(path);
            try
            {
                return zip.getEntry(name) != null;
            }
            finally
            {
                zip.close();
            }
        }
        catch (IOException e)
        {
            return false;
        }
    }
}
