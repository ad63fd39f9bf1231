// Stand-in for a library type named by the fragment EntryIterator: only what it uses, no behaviour.
package unnamed;

import java.util.Map;

public class LazyEntry<K> {
    public LazyEntry(Map.Entry<K, Object> entry, Object unused) {
    }
}
