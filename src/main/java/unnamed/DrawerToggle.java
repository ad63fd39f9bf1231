package unnamed;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.view.View;

import androidx.appcompat.graphics.drawable.DrawerArrowDrawable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

/**
 * A helper that acts as a toggle for DrawerLayout. It can also be used as a
 * drawer listener directly.
 */
public class DrawerToggle implements DrawerLayout.DrawerListener {
  public final DrawerToggleDelegate delegate;
  /**
   * Whether the warning about an invisible navigation icon has been logged.
   */
  public boolean warningShown = false;
  /**
   * The drawer to attach to
   */
  public final DrawerLayout drawerLayout;
  /**
   * The arrow drawable used as drawer indicator
   */
  public DrawerArrowDrawable drawerArrowDrawable;

  /**
   * When {@code true}, the drawer arrow will be animated while closing or opening
   * of the drawer.  Default is {@code true}.
   */
  public boolean slideAnimationEnabled = true;

  /**
   * Whether the toggle is enabled, this indicates if DrawerToggle is going to handle drawer indicator.
   */
  public boolean toggleEnabled = true;

  /**
   * Drawer open description
   */
  public final int openDescriptionRes;

  /**
   * Drawer close description
   */
  public final int closeDescriptionRes;
  /**
   * OnClickListener for handling the click of toggle only when indicator is not used
   */
  public View.OnClickListener navigationClickListener;

  /**
   * Constructs a DrawerToggle for a Toolbar alone.
   * This modifies the toolbar instance to add its required Toolbar:NavigationOnClickListener
   * @param activity The Activity hosting the drawer
   * @param drawerLayout The DrawerLayout to link to the indicator
   * @param toolbar The toolbar to use
   * @param openDescriptionRes A String resource to describe the "open drawer" action for accessibility
   * @param closeDescriptionRes A String resource to describe the "close drawer" action for accessibility
   */
  public DrawerToggle(Activity activity, DrawerLayout drawerLayout, Toolbar toolbar,
      int openDescriptionRes, int closeDescriptionRes) {
    this(activity, toolbar, drawerLayout, null, openDescriptionRes, closeDescriptionRes);
  }

  /**
   * Constructs a DrawerToggle for a Toolbar or the Activity alone.
   * This modifies the toolbar instance to add its required Toolbar:NavigationOnClickListener
   * If toolbar is null,the activity should implement DrawerToggleDelegateProvider to get delegate for the operation on
   * DrawerToggle.
   * @param activity The Activity hosting the drawer
   * @param toolbar The toolbar to use
   * @param drawerLayout The DrawerLayout to link to the indicator
   * @param arrowDrawable A DrawerArrowDrawable to use as a drawer indicator
   * @param openDescriptionRes A String resource to describe the "open drawer" action for accessibility
   * @param closeDescriptionRes A String resource to describe the "close drawer" action for accessibility
   */
  public DrawerToggle(Activity activity, Toolbar toolbar, DrawerLayout drawerLayout,
      DrawerArrowDrawable arrowDrawable, int openDescriptionRes,
      int closeDescriptionRes) {
    if (toolbar != null) {
      delegate = new ToolbarDelegate(toolbar);
      toolbar.setNavigationOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          if (toggleEnabled) {
            toggle();
          } else if (navigationClickListener != null) {
            navigationClickListener.onClick(view);
          }
        }
      });
    } else if (activity instanceof DrawerToggleDelegateProvider) {
      DrawerToggleDelegateProvider delegateProvider = (DrawerToggleDelegateProvider) activity;
      delegate = delegateProvider.getDrawerToggleDelegate();
    } else {
      delegate = new ActionBarDelegate(activity);
    }
    this.drawerLayout = drawerLayout;
    this.openDescriptionRes = openDescriptionRes;
    this.closeDescriptionRes = closeDescriptionRes;
    if (arrowDrawable == null) {
      this.drawerArrowDrawable = new DrawerArrowDrawable(delegate.getThemeContext());
    } else {
      this.drawerArrowDrawable = arrowDrawable;
    }
    getThemeUpIndicator();
  }


  public Drawable getThemeUpIndicator() {
    return delegate.getThemeUpIndicator();
  }

  /**
   * Set the current position of the drawer arrow.
   *
   * @param offset a value between 0 and 1, 0 means the drawer is fully closed,
   * 1 means fully open
   */
  public final void setPosition(float offset) {
    if (offset == 1f) {
      drawerArrowDrawable.setVerticalMirror(true);
    } else if (offset == 0f) {
      drawerArrowDrawable.setVerticalMirror(false);
    }

    drawerArrowDrawable.setProgress(offset);
  }

  /**
   * Specifies the {@link Drawable} to be set as indicator, logging a warning once if the
   * navigation icon is not visible.
   */
  public void setHomeAsUpIndicator(Drawable indicatorDrawable, int contentDescription) {
    if (!warningShown && !delegate.isNavigationVisible()) {
      warningShown = true;
      Log.w("ActionBarDrawerToggle", "DrawerToggle may not show up because NavigationIcon"
          + " is not visible. You may need to call actionbar.setDisplayHomeAsUpEnabled(true);");
    }

    delegate.setActionBarUpIndicator(indicatorDrawable, contentDescription);
  }

  @Override
  public void onDrawerClosed(View drawerView) {
    setPosition(0);
    if (toggleEnabled) {
      setActionBarDescription(openDescriptionRes);
    }
  }

  @Override
  public void onDrawerOpened(View drawerView) {
    setPosition(1);
    if (toggleEnabled) {
      setActionBarDescription(closeDescriptionRes);
    }
  }

  @Override
  public void onDrawerSlide(View drawerView, float slideOffset) {
    if (slideAnimationEnabled) {
      setPosition(Math.min(1f, Math.max(0, slideOffset)));
    } else {
      setPosition(0);
    }
  }

  @Override
  public void onDrawerStateChanged(int newState) {
  }

  /**
   * Syncs the arrow position and the indicator with the current drawer state.
   */
  public void syncState() {
    setPosition(drawerLayout.isDrawerOpen(GravityCompat.START) ? 1 : 0);
    if (toggleEnabled) {
      setHomeAsUpIndicator(drawerArrowDrawable,
          drawerLayout.isDrawerOpen(GravityCompat.START) ? closeDescriptionRes : openDescriptionRes);
    }
  }

  /**
   * Set the description of navigation for accessibility mode.
   *
   */
  public void setActionBarDescription(int contentDescription) {
    delegate.setActionBarDescription(contentDescription);
  }

  public void toggle() {
    final int drawerLockMode = drawerLayout.getDrawerLockMode(GravityCompat.START);
    if (drawerLayout.isDrawerVisible(GravityCompat.START)
        && (drawerLockMode != DrawerLayout.LOCK_MODE_LOCKED_OPEN)) {
      drawerLayout.closeDrawer(GravityCompat.START);
    } else if (drawerLockMode != DrawerLayout.LOCK_MODE_LOCKED_CLOSED) {
      drawerLayout.openDrawer(GravityCompat.START);
    }
  }

  public interface DrawerToggleDelegate {
    Drawable getThemeUpIndicator();

    Context getThemeContext();

    boolean isNavigationVisible();

    void setActionBarUpIndicator(Drawable upDrawable, int contentDescRes);

    void setActionBarDescription(int contentDescRes);
  }

  public interface DrawerToggleDelegateProvider {
    /**
     * Provide custom DrawerToggleDelegate for DrawerToggle.
     */
    DrawerToggleDelegate getDrawerToggleDelegate();
  }

  public static class ToolbarDelegate implements DrawerToggleDelegate {
    public final Toolbar toolbar;
    public final Drawable navigationIcon;
    public final CharSequence navigationDescription;

    public ToolbarDelegate(Toolbar toolbar) {
      this.toolbar = toolbar;
      navigationIcon = toolbar.getNavigationIcon();
      navigationDescription = toolbar.getNavigationContentDescription();
    }

    @Override
    public void setActionBarDescription(int contentDescRes) {
      if (contentDescRes == 0) {
        toolbar.setNavigationContentDescription(navigationDescription);
      } else {
        toolbar.setNavigationContentDescription(contentDescRes);
      }
    }

    @Override
    public void setActionBarUpIndicator(Drawable upDrawable, int contentDescRes) {
      toolbar.setNavigationIcon(upDrawable);
      setActionBarDescription(contentDescRes);
    }

    @Override
    public boolean isNavigationVisible() {
      return true;
    }

    @Override
    public Context getThemeContext() {
      return this.toolbar.getContext();
    }

    @Override public Drawable getThemeUpIndicator() {
      return navigationIcon;
    }
  }

  public static class ActionBarDelegate implements DrawerToggleDelegate {
    public final Activity activity;
    public UpIndicatorHelper.Wrapper upIndicatorCompat;

    public ActionBarDelegate(Activity activity) {
      this.activity = activity;
    }

    @Override
    public void setActionBarDescription(int contentDescRes) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
        ActionBar actionBar = activity.getActionBar();
        if (actionBar != null) {
          actionBar.setHomeActionContentDescription(contentDescRes);
        }
      } else {
        upIndicatorCompat =
            UpIndicatorHelper.setActionBarDescription(upIndicatorCompat, activity, contentDescRes);
      }
    }

    @Override
    public void setActionBarUpIndicator(Drawable upDrawable, int contentDescRes) {
      ActionBar actionBar = activity.getActionBar();
      if (actionBar != null) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
          actionBar.setHomeAsUpIndicator(upDrawable);
          actionBar.setHomeActionContentDescription(contentDescRes);
        } else {
          actionBar.setDisplayShowHomeEnabled(true);
          upIndicatorCompat =
              UpIndicatorHelper.setActionBarUpIndicator(activity, upDrawable, contentDescRes);
          actionBar.setDisplayShowHomeEnabled(false);
        }
      }
    }

    @Override
    public boolean isNavigationVisible() {
      ActionBar actionBar = activity.getActionBar();
      return (actionBar != null) && ((actionBar.getDisplayOptions()
          & ActionBar.DISPLAY_HOME_AS_UP) != 0);
    }

    @Override
    public Context getThemeContext() {
      ActionBar actionBar = activity.getActionBar();
      if (actionBar != null) {
        return actionBar.getThemedContext();
      } else {
        return activity;
      }
    }

    @Override public Drawable getThemeUpIndicator() {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
        TypedArray a = getThemeContext().obtainStyledAttributes(null,
            new int[] { android.R.attr.homeAsUpIndicator }, android.R.attr.actionBarStyle, 0);
        Drawable result = a.getDrawable(0);
        a.recycle();
        return result;
      } else {
        return UpIndicatorHelper.getDrawable(activity);
      }
    }
  }
}
