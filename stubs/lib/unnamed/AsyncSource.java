// Stand-in for a library type named by the fragment UserInfoSupplier: only what it uses, no behaviour.
package unnamed;

import com.google.android.gms.tasks.Task;

public interface AsyncSource<T> {
    Task<T> provide();
}
