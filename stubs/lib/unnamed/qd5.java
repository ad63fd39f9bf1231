// Stand-in (issue 15) for a library type named by the orphan ArrayTypeAdapter: only what it uses, no behaviour.
package unnamed;

public interface qd5 {
    <T> pd5<T> a(dd5 gson, ze5<T> typeToken);
}
