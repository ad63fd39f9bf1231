// Stand-in (issue 15) for a library type named by the orphan SuccessDispatcher: only what it uses, no behaviour.
package unnamed;

public class TaskCompletionSource {
    public final Object lock = new Object();
    public SuccessListener listener;

    public interface SuccessListener {
        void onSuccess(Object value);
    }
}
