/*
 * Runs a group of view property animators as one set: a shared duration, interpolator and listener
 * are applied to each animator at start, and a proxy listener merges their callbacks into one
 * start and one end for the set. While started, configuration calls are ignored; the set becomes
 * startable again when all animators end, or after cancel or reset.
 */
package unnamed;

import android.view.View;
import android.view.animation.Interpolator;

import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.core.view.ViewPropertyAnimatorListener;
import androidx.core.view.ViewPropertyAnimatorListenerAdapter;

import java.util.ArrayList;

public class ViewAnimatorSet {

  public final ArrayList<ViewPropertyAnimatorCompat> animators = new ArrayList<>();
  /**
   * -1 means no set duration, so start leaves each animator's own duration in place.
   */
  public long duration = -1L;
  public Interpolator interpolator;
  public boolean started;
  public ViewPropertyAnimatorListener listener;

  /**
   * Proxy listener to implement a combined {@link ViewPropertyAnimatorListener} for set.
   */
  public final ViewPropertyAnimatorListenerAdapter proxyListener = new ViewPropertyAnimatorListenerAdapter() {

    /** Flag indicating start of set has been called */
    public boolean animationStarted = false;
    /** Counter for animations that have ended */
    public int endCount = 0;

    /**
     * Reset flags
     */
    public void reset() {
      endCount = 0;
      animationStarted = false;
      ViewAnimatorSet.this.reset();
    }

    @Override
    public void onAnimationEnd(View view) {
      endCount++;
      // With three animators the set's end fires on the third onAnimationEnd; the view passed on
      // is null because the callback stands for the whole set.
      if (endCount == animators.size()) {
        if (listener != null) {
          listener.onAnimationEnd(null);
        }
        reset();
      }
    }

    @Override
    public void onAnimationStart(View view) {
      // Only the first animator to start triggers the set's onAnimationStart.
      if (animationStarted) {
        return;
      }
      animationStarted = true;
      if (listener != null) {
        listener.onAnimationStart(null);
      }
    }
  };

  public ViewAnimatorSet setDuration(long duration) {
    if (!started) {
      this.duration = duration;
    }
    return this;
  }

  public ViewAnimatorSet setInterpolator(Interpolator interpolator) {
    if (!started) {
      this.interpolator = interpolator;
    }
    return this;
  }

  public ViewAnimatorSet add(ViewPropertyAnimatorCompat animator) {
    if (!started) {
      this.animators.add(animator);
    }
    return this;
  }

  /**
   * Chains a second {@link ViewPropertyAnimatorCompat} to be executed after the first is finished.
   */
  public ViewAnimatorSet sequentially(ViewPropertyAnimatorCompat first, ViewPropertyAnimatorCompat second) {
    animators.add(first);
    // The second waits for the first's duration as read now; a first animator of 300 ms gives the
    // second a 300 ms start delay, so it begins as the first ends.
    second.setStartDelay(first.getDuration());
    animators.add(second);
    return this;
  }

  public ViewAnimatorSet setListener(ViewPropertyAnimatorListener listener) {
    if (!started) {
      this.listener = listener;
    }
    return this;
  }

  public void cancel() {
    if (!started) {
      return;
    }
    for (ViewPropertyAnimatorCompat anim : animators) {
      anim.cancel();
    }
    started = false;
  }

  public void reset() {
    started = false;
  }

  public void start() {
    if (started) {
      return;
    }
    for (ViewPropertyAnimatorCompat anim : animators) {
      if (duration >= 0) {
        anim.setDuration(duration);
      }
      if (interpolator != null) {
        anim.setInterpolator(interpolator);
      }
      // Without a set listener the proxy isn't attached, so nothing counts ends and started is
      // cleared only by cancel or reset.
      if (listener != null) {
        anim.setListener(proxyListener);
      }
      anim.start();
    }
    started = true;
  }
}
