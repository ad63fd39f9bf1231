// Stand-in for a library type named by the fragment EventLogger: only what it uses, no behaviour.
package unnamed;

import android.content.Context;

import java.util.concurrent.Callable;

public class LogClientLoader implements Callable<LogClient> {
    public LogClientLoader(Context context) {
    }

    @Override
    public LogClient call() {
        return null;
    }
}
