// Stand-in for a library type named by the fragment UserInfoSupplier: only what it uses, no behaviour.
package unnamed;

import android.content.Context;

public interface ConsentManager {
    boolean isAvailable(Context context);
    String getInstanceId(Context context);
    String getStatus(Context context);
    String getSessionId(Context context);
    String getAppId(Context context);
}
