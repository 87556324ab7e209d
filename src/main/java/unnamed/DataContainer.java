package unnamed;

import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

// The installer's data zip, as InstallerUtil.getDataZipName() finds it.
public class DataContainer
{

    private static DataContainer instance = new DataContainer();

    public static DataContainer getInstance()
    {
        return instance;
    }

    // That entry of the data zip; an IOException when there is no data zip or no such entry.
    public ZipEntry getEntry(String name) throws IOException
    {
        String zipName = InstallerUtil.getDataZipName();
        if (zipName == null)
        {
            throw new IOException("No data zip on the class path");
        }
        ZipFile zip = InstallerUtil.openZipFile(zipName);
        try
        {
            ZipEntry entry = zip.getEntry(InstallerUtil.stripLeadingSeparators(name.replace('\\', '/')));
            if (entry == null)
            {
                throw new IOException(name + " is not in " + zipName);
            }
            return entry;
        }
        finally
        {
            zip.close();
        }
    }
}
