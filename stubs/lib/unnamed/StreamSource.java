// Stand-in for a library type named by the fragment UriLoadTask: only what it uses, no behaviour.
package unnamed;

import android.net.Uri;
import java.io.IOException;

public interface StreamSource {
    long open(StreamSpec spec) throws IOException;
    Uri getUri();
}
