package unnamed;

import android.app.Activity;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * The part of the action bar's up-indicator helper that DrawerToggle calls below API 18, where
 * ActionBar has no setHomeAsUpIndicator or setHomeActionContentDescription: it works on the up
 * ImageView that sits beside android.R.id.home.
 */
class UpIndicatorHelper {

  /** The up indicator view found in the action bar, if any. */
  static class Wrapper {
    ImageView upIndicatorView;

    Wrapper(Activity activity) {
      View home = activity.findViewById(android.R.id.home);
      if (home != null && home.getParent() instanceof ViewGroup) {
        ViewGroup parent = (ViewGroup) home.getParent();
        View up = parent.getChildAt(0) == home ? parent.getChildAt(1) : parent.getChildAt(0);
        if (up instanceof ImageView) {
          upIndicatorView = (ImageView) up;
        }
      }
    }
  }

  static Drawable getDrawable(Activity activity) {
    TypedArray a = activity.obtainStyledAttributes(new int[] { android.R.attr.homeAsUpIndicator });
    Drawable result = a.getDrawable(0);
    a.recycle();
    return result;
  }

  static Wrapper setActionBarUpIndicator(Activity activity, Drawable drawable, int contentDescRes) {
    Wrapper wrapper = new Wrapper(activity);
    if (wrapper.upIndicatorView != null) {
      wrapper.upIndicatorView.setImageDrawable(drawable);
    }
    return setActionBarDescription(wrapper, activity, contentDescRes);
  }

  static Wrapper setActionBarDescription(Wrapper wrapper, Activity activity, int contentDescRes) {
    if (wrapper == null) {
      wrapper = new Wrapper(activity);
    }
    if (wrapper.upIndicatorView != null) {
      wrapper.upIndicatorView.setContentDescription(contentDescRes == 0 ? null : activity.getString(contentDescRes));
    }
    return wrapper;
  }
}
