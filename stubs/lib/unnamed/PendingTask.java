// Stand-in for a library type named by the fragment PendingState: only what it uses, no behaviour.
package unnamed;

public interface PendingTask {
}
