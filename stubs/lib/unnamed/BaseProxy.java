// Stand-in for a library type named by the fragment GassServiceProxy: only what it uses, no behaviour.
package unnamed;

import android.os.IBinder;
import android.os.Parcel;

public abstract class BaseProxy {
    public BaseProxy(IBinder remote, String descriptor) {
    }

    public Parcel obtainData() {
        return null;
    }

    public Parcel transact(int code, Parcel data) {
        return null;
    }

    public void transactOneway(int code, Parcel data) {
    }
}
