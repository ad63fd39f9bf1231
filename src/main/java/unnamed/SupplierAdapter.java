/*
 * Exposes a Source as a Supplier: each call to get forwards to source.provide.
 */
package unnamed;

public final class SupplierAdapter implements Supplier {
    public final Source source;

    public SupplierAdapter(final Source source) {
        this.source = source;
    }

    @Override
    public final Object get() {
        return source.provide();
    }
}
