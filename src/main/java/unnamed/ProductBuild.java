package unnamed;

// The product's build name; it agrees with the version in pom.xml.
public class ProductBuild
{

    public static String getBuildName()
    {
        return "1.0.0";
    }
}
