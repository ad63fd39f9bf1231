/*
 * Supplier that builds a new DelayedRunner on each get call from four lazy providers: an engine, a
 * clock, a runnable and an executor. The providers are read in that order when get is called.
 */
package unnamed;

import java.util.concurrent.Executor;

public final class ExecutorBoundFactory implements Supplier {
  public final LazyProvider<Engine> engineProvider;
  public final LazyProvider<Clock> clockProvider;
  public final LazyProvider<Runnable> runnableProvider;
  public final LazyProvider<Executor> executorProvider;

  public ExecutorBoundFactory(
      LazyProvider<Engine> engineProvider,
      LazyProvider<Clock> clockProvider,
      LazyProvider<Runnable> runnableProvider,
      LazyProvider<Executor> executorProvider) {
    this.engineProvider = engineProvider;
    this.clockProvider = clockProvider;
    this.runnableProvider = runnableProvider;
    this.executorProvider = executorProvider;
  }

  /**
   * Nothing is cached, so every call returns a distinct runner.
   */
  @Override
  public final Object get() {
    return new DelayedRunner(
        engineProvider.get(),
        clockProvider.get(),
        runnableProvider.get(),
        executorProvider.get());
  }
}
