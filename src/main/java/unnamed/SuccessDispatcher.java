/*
 * Runnable that passes a task's result to the owner's success listener.
 */
package unnamed;

import com.google.android.gms.tasks.Task;

public final class SuccessDispatcher implements Runnable {
  public final OnSuccessCompletionListener owner;
  public final Task result;

  public SuccessDispatcher(OnSuccessCompletionListener owner, Task result) {
    this.owner = owner;
    this.result = result;
  }

  @Override
  public final void run() {
    // Checking and calling under the owner's lock keeps a listener cleared under that lock from
    // being called.
    synchronized (owner.lock) {
      if (owner.listener != null) {
        owner.listener.onSuccess(result.getResult());
      }
    }
  }
}
