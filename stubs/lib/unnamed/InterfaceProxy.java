// Stand-in (issue 15) for a library type named by the orphan ObjectWrapper: only what it uses, no behaviour.
package unnamed;

import android.os.IBinder;

public abstract class InterfaceProxy {
    public final IBinder remote;

    public InterfaceProxy(IBinder remote, String descriptor) {
        this.remote = remote;
    }
}
