// Stand-in for a library type named by the fragment VisibilityTracker: only what it uses, no behaviour.
package unnamed;

public interface ViewState {
}
