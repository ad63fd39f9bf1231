// Stand-in (issue 15) for a library type named by the orphan ThumbStreamOpener: only what it uses, no behaviour.
package unnamed;

import com.bumptech.glide.load.ImageHeaderParser;
import java.io.InputStream;
import java.util.List;

public final class HeaderParsers {
    public static int getOrientation(List<ImageHeaderParser> parsers, InputStream is, BufferPool pool) {
        return -1;
    }
}
