// Stand-in (issue 15) for a library type named by the orphan SchedulerFactory: only what it uses, no behaviour.
package unnamed;

public interface Factory<T> extends Provider<T> {
}
