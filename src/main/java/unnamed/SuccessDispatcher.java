package unnamed;

public final class SuccessDispatcher implements Runnable {
  public final TaskCompletionSource owner;
  public final TaskResult result;

  public SuccessDispatcher(TaskCompletionSource owner, TaskResult result) {
    this.owner = owner;
    this.result = result;
  }

  @Override
  public final void run() {
    synchronized (owner.lock) {
      if (owner.listener != null) {
        owner.listener.onSuccess(result.getValue());
      }
    }
  }
}
