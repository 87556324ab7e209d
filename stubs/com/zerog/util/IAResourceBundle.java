// Stand-in for the installer engine's IAResourceBundle (com.zerog, not available here):
// the texts come from IAStrings.properties beside this file.
package com.zerog.util;

import java.util.ResourceBundle;

public class IAResourceBundle
{

    public static String getValue(String key)
    {
        return ResourceBundle.getBundle("com.zerog.util.IAStrings").getString(key);
    }
}
