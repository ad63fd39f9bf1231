// Stand-in (issue 15) for a library type named by the orphan UriLoadTask: only what it uses, no behaviour.
package unnamed;

import android.net.Uri;
import java.io.IOException;

public interface StreamSource {
    long open(StreamSpec spec) throws IOException;
    Uri getUri();
}
