package unnamed;

// Converts command arguments to classic Mac OS form.
public class MacArgumentConverter
{

    // A '/'-separated path becomes ':'-separated, a leading '/' dropped; an argument with no '/' comes back unchanged.
    public static String convert(String arg)
    {
        if (arg.indexOf('/') == -1)
        {
            return arg;
        }
        if (arg.startsWith("/"))
        {
            arg = arg.substring(1);
        }
        return arg.replace('/', ':');
    }
}
