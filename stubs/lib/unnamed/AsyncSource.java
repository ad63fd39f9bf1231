// Stand-in (issue 15) for a library type named by the orphan UserInfoSupplier: only what it uses, no behaviour.
package unnamed;

import com.google.android.gms.tasks.Task;

public interface AsyncSource<T> {
    Task<T> provide();
}
