// Stand-in (issue 15) for a library type named by the orphan EntryIterator: only what it uses, no behaviour.
package unnamed;

public interface LazyField {
}
