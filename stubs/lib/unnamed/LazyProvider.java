// Stand-in (issue 15) for a library type named by the orphans BuilderFactory, ContextBoundFactory, ExecutorBoundFactory: only what they use, no behaviour.
package unnamed;

public interface LazyProvider<T> {
    T get();
}
