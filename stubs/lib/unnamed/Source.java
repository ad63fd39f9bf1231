// Stand-in for a library type named by the fragments ModuleValueProvider and SupplierAdapter: only what they use, no behaviour.
package unnamed;

public interface Source {
    Scheduler getScheduler();
    Object provide();
}
