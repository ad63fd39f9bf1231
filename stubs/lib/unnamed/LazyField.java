// Stand-in for a library type named by the fragment EntryIterator: only what it uses, no behaviour.
package unnamed;

public interface LazyField {
}
