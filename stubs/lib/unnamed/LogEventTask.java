// Stand-in for a library type named by the fragment EventLogger: only what it uses, no behaviour.
package unnamed;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;

public class LogEventTask implements Continuation<LogClient, Boolean> {
    public LogEventTask(LogRequest.Builder request, int eventCode) {
    }

    @Override
    public Boolean then(Task<LogClient> task) {
        return null;
    }
}
