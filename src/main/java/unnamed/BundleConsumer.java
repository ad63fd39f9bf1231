package unnamed;

import android.os.Bundle;

public final class BundleConsumer implements Consumer {

    /**
     * Stateless, so one shared instance serves every caller.
     */
    public static final Consumer instance = new BundleConsumer();

    /**
     * A non-Bundle value throws ClassCastException, while null passes the cast.
     */
    @Override
    public final void accept(Object value) {
        // Only casts the value; the bundle itself is not used.
        Bundle bundle = (Bundle) value;
    }
}
