package unnamed;

// The product's version; it agrees with the version in pom.xml.
public class ProductVersion
{

    public static int getMajor()
    {
        return 1;
    }

    public static int getMinor()
    {
        return 0;
    }

    public static boolean isBeta()
    {
        return false;
    }
}
