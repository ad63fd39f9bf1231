// Stand-in for a library type named by the fragment UriLoadTask: only what it uses, no behaviour.
package unnamed;

import android.os.Handler;

public abstract class LoadingPeriod {
    public static String getSpecKey(LoadingPeriod period) {
        return null;
    }

    public static long getCheckIntervalBytes(LoadingPeriod period) {
        return 0L;
    }

    public static Handler getHandler(LoadingPeriod period) {
        return null;
    }

    public static Runnable getContinueRunnable(LoadingPeriod period) {
        return null;
    }
}
