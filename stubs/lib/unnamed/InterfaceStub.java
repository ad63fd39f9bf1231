// Stand-in (issue 15) for a library type named by the orphan ObjectWrapper: only what it uses, no behaviour.
package unnamed;

import android.os.Binder;

public abstract class InterfaceStub extends Binder {
    public InterfaceStub(String descriptor) {
    }
}
