// Stand-in for a library type named by the fragment UriLoadTask: only what it uses, no behaviour.
package unnamed;

import java.io.IOException;

public interface StreamExtractor {
    void seek(long position, long timeUs);
    int read(ReadableInput input, ReadPosition position) throws IOException, InterruptedException;
}
