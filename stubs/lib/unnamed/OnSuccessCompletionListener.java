// Stand-in for a library type named by the fragment SuccessDispatcher: only what it uses, no behaviour.
package unnamed;

import com.google.android.gms.tasks.OnSuccessListener;

public class OnSuccessCompletionListener {
    public final Object lock = new Object();
    public OnSuccessListener listener;
}
