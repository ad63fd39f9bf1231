// Stand-in (issue 15) for a library type named by the orphan AdLifecycleHandler: only what it uses, no behaviour.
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
