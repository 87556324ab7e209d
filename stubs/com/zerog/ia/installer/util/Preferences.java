// Stand-in for the installer designer's Preferences (com.zerog, not available here):
// properties kept in the file named by the system property installer.preferences,
// else .installer-preferences.properties in user.home.
package com.zerog.ia.installer.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

public class Preferences
{

    private static Preferences instance = null;

    private final File file;

    private final Properties properties = new Properties();

    private Preferences(File file)
    {
        this.file = file;
        if (file.exists())
        {
            try
            {
                InputStream in = new FileInputStream(file);
                try
                {
                    properties.load(in);
                }
                finally
                {
                    in.close();
                }
            }
            catch (IOException e)
            {
                System.err.println("Preferences: unable to read " + file + ": " + e);
            }
        }
    }

    public static synchronized Preferences getInstance()
    {
        if (instance == null)
        {
            String name = System.getProperty("installer.preferences");
            instance = new Preferences(name != null ? new File(name)
                                       : new File(System.getProperty("user.home"), ".installer-preferences.properties"));
        }
        return instance;
    }

    public String getProperty(String key, String def)
    {
        return properties.getProperty(key, def);
    }

    public void setProperty(String key, String value)
    {
        properties.setProperty(key, value);
    }

    public void save()
    {
        try
        {
            OutputStream out = new FileOutputStream(file);
            try
            {
                properties.store(out, "Installer preferences");
            }
            finally
            {
                out.close();
            }
        }
        catch (IOException e)
        {
            System.err.println("Preferences: unable to write " + file + ": " + e);
        }
    }
}
