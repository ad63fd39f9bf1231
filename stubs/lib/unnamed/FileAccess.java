// Stand-in for a library type named by the fragment ThumbStreamOpener: only what it uses, no behaviour.
package unnamed;

import java.io.File;

public class FileAccess {
    public boolean exists(File file) {
        return false;
    }

    public long length(File file) {
        return 0L;
    }

    public File get(String path) {
        return null;
    }
}
