// Stand-in (issue 15) for a library type named by the orphan ArrayTypeAdapter: only what it uses, no behaviour.
package unnamed;

import java.io.IOException;

public abstract class pd5<T> {
    public T a(af5 in) {
        return null;
    }

    public void a(bf5 out, T value) throws IOException {
    }
}
