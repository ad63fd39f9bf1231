// Stand-in (issue 15) for a library type named by the orphans BuilderFactory, ContextBoundFactory, ExecutorBoundFactory, ModuleValueProvider, RenderStateFactory, SupplierAdapter: only what they use, no behaviour.
package unnamed;

public interface Supplier {
    Object get();
}
