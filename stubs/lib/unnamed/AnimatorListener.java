// Stand-in (issue 15) for the listener type that the orphan unnamed/ViewAnimatorSet names; issue 8 (IconTabsActivity) owns this name: whoever writes the real one deletes this file.
package unnamed;

import android.view.View;

public interface AnimatorListener {
    void onAnimationStart(View view);
    void onAnimationEnd(View view);
    void onAnimationCancel(View view);
}
