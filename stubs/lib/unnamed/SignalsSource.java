// Stand-in for a library type named by the fragment AdLifecycleHandler: only what it uses, no behaviour.
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public interface SignalsSource {
    Signals a();

    interface Signals {
        String a(Context context, View view, Activity activity);
    }
}
