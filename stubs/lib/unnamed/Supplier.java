// Stand-in for a library type named by the fragments BuilderFactory, ContextBoundFactory, ExecutorBoundFactory, ModuleValueProvider, RenderStateFactory, SupplierAdapter and ViewProvider: only what they use, no behaviour.
package unnamed;

public interface Supplier {
    Object get();
}
