// Stand-in (issue 15) for a library type named by the orphan ViewProvider: only what it uses, no behaviour.
package unnamed;

import android.view.View;

public interface ViewSource {
    View getView();
}
