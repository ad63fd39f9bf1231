package unnamed;

import android.os.IBinder;
import android.os.IInterface;

public interface ObjectWrapper extends IInterface {
    public static class Stub extends InterfaceStub implements ObjectWrapper {

        public Stub() {
            // Stub and Proxy share this descriptor, so queryLocalInterface can match.
            super("com.google.android.gms.dynamic.IObjectWrapper");
        }

        @Override public IBinder asBinder() { return this; }

        /**
         * A null binder gives null. A binder whose local interface is an ObjectWrapper gives that
         * object. Any other binder is wrapped in a Proxy.
         */
        public static ObjectWrapper asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface queryLocalInterface = obj.queryLocalInterface("com.google.android.gms.dynamic.IObjectWrapper");
            return queryLocalInterface instanceof ObjectWrapper ? (ObjectWrapper) queryLocalInterface : new Proxy(obj);
        }

        public static final class Proxy extends InterfaceProxy implements ObjectWrapper {
            public Proxy(IBinder iBinder) {
                super(iBinder, "com.google.android.gms.dynamic.IObjectWrapper");
            }

            @Override public IBinder asBinder() { return remote; }
        }
    }
}
