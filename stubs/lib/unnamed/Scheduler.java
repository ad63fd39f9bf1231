// Stand-in for a library type named by the fragments ModuleValueProvider, SchedulerFactory and VisibilityTracker: only what they use, no behaviour.
package unnamed;

import java.util.concurrent.Executor;

public class Scheduler {
    public Scheduler(Executor executor, Clock clock, SchedulerConfig config, EventStore store,
                     SynchronizationGuard guard) {
    }
}
