// Stand-in (issue 15) for a library type named by the orphan ArrayTypeAdapter: only what it uses, no behaviour.
package unnamed;

public interface dd5 {
    <T> pd5<T> a(ze5<T> typeToken);
}
