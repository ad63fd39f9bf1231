// Stand-in (issue 15) for a library type named by the orphans ModuleValueProvider, SupplierAdapter: only what they use, no behaviour.
package unnamed;

public interface Source {
    Scheduler getScheduler();
    Object provide();
}
