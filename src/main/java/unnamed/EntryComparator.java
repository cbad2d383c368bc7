/*
 * Gives Sorter the parameter order that GameApp.signParams signs with.
 */
package unnamed;

/**
 * Orders NameValuePairs by name, then by value.
 */
public final class EntryComparator {

    public int compare(Object a, Object b) {
        NameValuePair p = (NameValuePair) a;
        NameValuePair q = (NameValuePair) b;
        int result = p.name.compareTo(q.name);
        // Equal names fall back to value, so duplicate parameter names still sort
        // deterministically.
        if (result == 0) {
            result = p.value.compareTo(q.value);
        }
        return result;
    }
}
