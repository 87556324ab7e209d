// Stand-in for the installer engine's VariableManager (com.zerog, not available here):
// installer variables are read from the system properties.
package com.zerog.ia.installer.util;

public class VariableManager
{

    private static VariableManager instance = new VariableManager();

    public static VariableManager getInstance()
    {
        return instance;
    }

    // Replaces each $NAME$ in the text by the system property NAME; a variable that is not set stays as it is.
    public String substitute(String text)
    {
        StringBuffer result = new StringBuffer();
        int start = 0;
        int open = text.indexOf('$');
        while (open != -1)
        {
            int close = text.indexOf('$', open + 1);
            if (close == -1)
            {
                break;
            }
            String value = System.getProperty(text.substring(open + 1, close));
            if (value == null)
            {
                // Not a variable: its closing '$' may open the next one.
                result.append(text.substring(start, close));
                start = close;
                open = close;
                continue;
            }
            result.append(text.substring(start, open)).append(value);
            start = close + 1;
            open = text.indexOf('$', start);
        }
        return result.append(text.substring(start)).toString();
    }
}
