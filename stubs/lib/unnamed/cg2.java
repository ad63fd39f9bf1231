// Stand-in (issue 15) for a library type named by the orphan BundleConsumer: only what it uses, no behaviour.
package unnamed;

public interface cg2 {
    void a(Object value);
}
