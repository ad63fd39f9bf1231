// Stand-in for a library type named by the fragment ContextBoundFactory: only what it uses, no behaviour.
package unnamed;

import android.content.Context;

public class ContextInfoSource {
    public ContextInfoSource(TaskExecutor executor, Context context) {
    }
}
