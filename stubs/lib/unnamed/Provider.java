// Stand-in for a library type named by the fragments SchedulerFactory and ServiceLocator: only what they use, no behaviour.
package unnamed;

public interface Provider<T> {
    T get();
}
