// Stand-in (issue 15) for a library type named by the orphan ContextBoundFactory: only what it uses, no behaviour.
package unnamed;

import android.content.Context;

public class ContextInfoSource {
    public ContextInfoSource(TaskExecutor executor, Context context) {
    }
}
