// Stand-in for a library type named by the fragments ExecutorBoundFactory and SchedulerFactory: only what they use, no behaviour.
package unnamed;

public interface Clock {
}
