// Stand-in (issue 15) for a library type named by the orphans ContextBoundFactory, UserInfoSupplier: only what they use, no behaviour.
package unnamed;

import com.google.android.gms.tasks.Task;
import java.util.concurrent.Callable;

public interface TaskExecutor {
    <T> Task<T> submit(Callable<T> work);
}
