// Stand-in for a library type named by the fragment UriLoadTask: only what it uses, no behaviour.
package unnamed;

import java.io.IOException;

public interface CancelableLoad {
    void cancelLoad();
    boolean isLoadCanceled();
    void load() throws IOException, InterruptedException;
}
