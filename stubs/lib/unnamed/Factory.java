// Stand-in for a library type named by the fragment SchedulerFactory: only what it uses, no behaviour.
package unnamed;

public interface Factory<T> extends Provider<T> {
}
