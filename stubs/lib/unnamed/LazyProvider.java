// Stand-in for a library type named by the fragments BuilderFactory, ContextBoundFactory and ExecutorBoundFactory: only what they use, no behaviour.
package unnamed;

public interface LazyProvider<T> {
    T get();
}
