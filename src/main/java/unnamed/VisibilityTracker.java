/*
 * Tracker bound to one View that forwards view events to an optional owner and keeps the latest
 * ViewState. Both isReady and isVisible read the owner and return false when there is none.
 * isReady also needs owner settings that are present and enabled. createScheduler picks a
 * scheduler through SchedulerFactory from the inherited config and the scheduler passed to the
 * constructor.
 */
package unnamed;

import android.view.View;

public final class VisibilityTracker extends BaseTracker {

    public final View view;
    public final Owner owner;
    public final Scheduler scheduler;
    public final int index;
    public ViewState state;

    public VisibilityTracker(final TrackerContext context, final View view, final Owner owner, final Scheduler scheduler, final int trackerIndex) {
        super(context);
        this.view = view;
        this.owner = owner;
        this.scheduler = scheduler;
        index = trackerIndex;
    }

    public final void dispatchEvent(final ViewEvent event) {
        final Owner owner = this.owner;
        // With a null owner the event is dropped.
        if (owner != null) {
            owner.onEvent(event);
        }
    }

    public final void setState(final ViewState state) {
        this.state = state;
    }

    public final boolean isReady() {
        final Owner owner = this.owner;
        return owner != null && owner.getSettings() != null && owner.getSettings().isEnabled();
    }

    public final int getIndex() {
        return index;
    }

    public final Scheduler createScheduler() {
        return SchedulerFactory.resolve(config.scheduler, scheduler);
    }

    public final boolean isVisible() {
        final Owner owner = this.owner;
        return owner != null && owner.isVisible();
    }

    public final View getView() {
        return view;
    }

    public final ViewState getState() {
        return state;
    }
}
