// Stand-in (issue 15) for a library type named by the orphan ViewAnimatorSet: only what it uses, no behaviour.
package unnamed;

import android.view.View;

public abstract class ProxyAnimatorListener implements AnimatorListener {
    @Override public void onAnimationStart(View view) { }
    @Override public void onAnimationEnd(View view) { }
    @Override public void onAnimationCancel(View view) { }
}
