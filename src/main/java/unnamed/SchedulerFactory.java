/*
 * Builds a Scheduler from five providers for executor, clock, config, event store and
 * synchronization guard, and picks between a configured and a fallback scheduler.
 */
package unnamed;

import java.util.concurrent.Executor;

public final class SchedulerFactory implements Factory<Scheduler> {
  /**
   * Providers are held unresolved, so their values are obtained only when get runs.
   */
  public final Provider<Executor> executor;

  public final Provider<Clock> clock;

  public final Provider<SchedulerConfig> config;

  public final Provider<EventStore> store;

  public final Provider<SynchronizationGuard> synchronizer;

  public SchedulerFactory(
      Provider<Executor> executor,
      Provider<Clock> clock,
      Provider<SchedulerConfig> config,
      Provider<EventStore> store,
      Provider<SynchronizationGuard> synchronizer) {
    this.executor = executor;
    this.clock = clock;
    this.config = config;
    this.store = store;
    this.synchronizer = synchronizer;
  }

  @Override
  public Scheduler get() {
    // Every get pulls each provider again and returns a new Scheduler; nothing is cached here.
    return new Scheduler(
        executor.get(), clock.get(), config.get(), store.get(), synchronizer.get());
  }

  public static SchedulerFactory create(
      Provider<Executor> executor,
      Provider<Clock> clock,
      Provider<SchedulerConfig> config,
      Provider<EventStore> store,
      Provider<SynchronizationGuard> synchronizer) {
    return new SchedulerFactory(executor, clock, config, store, synchronizer);
  }

  /** Named by VisibilityTracker: the configured scheduler when there is one, else the given one. */
  public static Scheduler resolve(Scheduler configured, Scheduler fallback) {
    // For example, resolve(null, s) returns s, and resolve(c, s) with c non-null returns c.
    return configured != null ? configured : fallback;
  }
}
