// Stand-in for a library type named by the fragment EventLogger: only what it uses, no behaviour.
package unnamed;

import java.util.concurrent.Executor;

public final class ResultTasks {
    public static ResultTask<LogClient> call(Executor executor, LogClientLoader loader) {
        return null;
    }
}
