// Stand-in for a library type named by the fragment ViewProvider: only what it uses, no behaviour.
package unnamed;

import android.view.View;

public interface ViewSource {
    View getView();
}
