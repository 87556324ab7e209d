package unnamed;

// Gives the key by which InstallerUtil.sortWithKey orders an object.
public interface SortKeyProvider
{

    /**
     * Objects come out in the order of their keys, as TextTest checks.
     */
    String getSortKey(Object o);
}
