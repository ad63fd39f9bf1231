// Stand-in for a library type named by the fragment UriLoadTask: only what it uses, no behaviour.
package unnamed;

public interface LoadCondition {
    void await() throws InterruptedException;
    void reset();
}
