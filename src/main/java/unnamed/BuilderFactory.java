/*
 * Supplies a new DependencyBuilder on each get, built around the Dependency that the lazy provider
 * returns at that moment.
 */
package unnamed;

public final class BuilderFactory implements Supplier {
  public final LazyProvider<Dependency> provider;

  public BuilderFactory(LazyProvider<Dependency> provider) {
    this.provider = provider;
  }

  public static BuilderFactory create(LazyProvider<Dependency> provider) {
    return new BuilderFactory(provider);
  }

  @Override
  public final Object get() {
    return new DependencyBuilder(provider.get());
  }
}
