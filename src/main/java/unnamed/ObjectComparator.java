package unnamed;

// Orders two objects for InstallerUtil.quickSortObjects and sortVector.
public interface ObjectComparator
{

    /**
     * A negative result puts a first; the tests expect ascending order from a length difference.
     */
    int compare(Object a, Object b);
}
