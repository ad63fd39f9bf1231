// Stand-in (issue 15) for the animator type that the orphan unnamed/ViewAnimatorSet names; issue 8 (IconTabsActivity) owns this name: whoever writes the real one deletes this file.
package unnamed;

import android.view.animation.Interpolator;

public interface ViewAnimatorCompat {
    long getDuration();
    void setDuration(long duration);
    void setStartDelay(long delay);
    void setInterpolator(Interpolator interpolator);
    void setListener(AnimatorListener listener);
    void start();
    void cancel();
}
