// Stand-in for a library type named by the fragment UriLoadTask: only what it uses, no behaviour.
package unnamed;

import android.net.Uri;

public interface ExtractorSelector {
    StreamExtractor select(ReadableInput input, Uri uri);
}
