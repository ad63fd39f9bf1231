// Stand-in (issue 15) for a library type named by the orphan VisibilityTracker: only what it uses, no behaviour.
package unnamed;

public abstract class BaseTracker {
    public TrackerContext config;

    public BaseTracker(TrackerContext context) {
    }
}
