/*
 * Supplier that builds a new ContextInfoSource on each get call. It pulls a task executor and a
 * context from two lazy providers at that moment rather than at construction.
 */
package unnamed;

import android.content.Context;

public final class ContextBoundFactory implements Supplier {
  public final LazyProvider<TaskExecutor> taskProvider;
  public final LazyProvider<Context> contextProvider;

  public ContextBoundFactory(
      LazyProvider<TaskExecutor> taskProvider,
      LazyProvider<Context> contextProvider) {
    this.taskProvider = taskProvider;
    this.contextProvider = contextProvider;
  }

  public static ContextBoundFactory create(
      LazyProvider<TaskExecutor> taskProvider,
      LazyProvider<Context> contextProvider) {
    return new ContextBoundFactory(taskProvider, contextProvider);
  }

  /**
   * Each call creates a separate object, and the providers are queried on every call.
   */
  @Override
  public final Object get() {
    return new ContextInfoSource(
        taskProvider.get(),
        contextProvider.get());
  }
}
