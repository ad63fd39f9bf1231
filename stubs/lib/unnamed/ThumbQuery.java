// Stand-in for a library type named by the fragment ThumbStreamOpener: only what it uses, no behaviour.
package unnamed;

import android.database.Cursor;
import android.net.Uri;

public interface ThumbQuery {
    Cursor query(Uri uri);
}
