/*
 * Mutable holder for a pending task's flags, deadline, callback and token.
 */
package unnamed;

public final class PendingState {
  public boolean active = false;
  public boolean finished = false;
  public long deadline = 0;
  public PendingTask callback = null;
  public String token;
}
