// Stand-in (issue 15) for a library type named by the orphans ModuleValueProvider, SchedulerFactory, VisibilityTracker: only what they use, no behaviour.
package unnamed;

import java.util.concurrent.Executor;

public class Scheduler {
    public Scheduler(Executor executor, Clock clock, SchedulerConfig config, EventStore store,
                     SynchronizationGuard guard) {
    }
}
