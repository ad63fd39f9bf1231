// Stand-in for a library type named by the fragment PackageInfoBundler: only what it uses, no behaviour.
package unnamed;

import com.google.android.gms.tasks.Task;

public interface TaskSource<T> {
    Task<T> asTask();
}
