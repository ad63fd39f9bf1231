// Stand-in (issue 15) for a library type named by the orphans SchedulerFactory, ServiceLocator: only what they use, no behaviour.
package unnamed;

public interface Provider<T> {
    T get();
}
