// Stand-in for a library type named by the fragment UriLoadTask: only what it uses, no behaviour.
package unnamed;

import android.net.Uri;

public class StreamSpec {
    public StreamSpec(Uri uri, long position, long length, String key) {
    }
}
