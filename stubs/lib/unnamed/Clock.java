// Stand-in (issue 15) for a library type named by the orphans ExecutorBoundFactory, SchedulerFactory: only what they use, no behaviour.
package unnamed;

public interface Clock {
}
