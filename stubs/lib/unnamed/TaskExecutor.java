// Stand-in for a library type named by the fragments ContextBoundFactory and UserInfoSupplier: only what they use, no behaviour.
package unnamed;

import com.google.android.gms.tasks.Task;
import java.util.concurrent.Callable;

public interface TaskExecutor {
    <T> Task<T> submit(Callable<T> work);
}
