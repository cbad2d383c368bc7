package unnamed;

/**
 * In-place sort for CLDC, which has no Arrays.sort.
 */
public final class Sorter {

    /**
     * Insertion sort: the request data holds a few pairs only, and equal entries keep their order.
     */
    public static void sort(Object[] a, EntryComparator c) {
        for (int i = 1; i < a.length; i++) {
            Object item = a[i];
            int j = i - 1;
            while (j >= 0 && c.compare(a[j], item) > 0) {
                a[j + 1] = a[j];
                j--;
            }
            a[j + 1] = item;
        }
    }
}
