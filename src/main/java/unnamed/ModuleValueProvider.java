/*
 * Supplier that, on each get, asks a Source for its Scheduler. It passes the scheduler to
 * NullChecks.checkNotNull with a null-return message, then returns it.
 */
package unnamed;

public final class ModuleValueProvider implements Supplier {
  public final Source module;

  public ModuleValueProvider(Source module) {
    this.module = module;
  }

  @Override
  public final Object get() {
    return provideValue(module);
  }

  public static Scheduler provideValue(Source instance) {
    Scheduler scheduler = instance.getScheduler();
    NullChecks.checkNotNull(scheduler, "Cannot return null from a non-@Nullable @Provides method");
    return scheduler;
  }
}
