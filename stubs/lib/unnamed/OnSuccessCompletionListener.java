// Stand-in (issue 15) for a library type named by the orphan SuccessDispatcher: only what it uses, no behaviour.
package unnamed;

import com.google.android.gms.tasks.OnSuccessListener;

public class OnSuccessCompletionListener {
    public final Object lock = new Object();
    public OnSuccessListener listener;
}
