// Stand-in for a library type named by the fragment EventLogger: only what it uses, no behaviour.
package unnamed;

import java.util.concurrent.Executor;

public interface ResultTask<T> {
    ResultTask<Boolean> continueWith(Executor executor, LogEventTask continuation);
}
