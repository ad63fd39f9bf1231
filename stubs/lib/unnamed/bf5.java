// Stand-in (issue 15) for a library type named by the orphan ArrayTypeAdapter: only what it uses, no behaviour.
package unnamed;

import java.io.IOException;

public interface bf5 {
    void l() throws IOException;
    void c() throws IOException;
    void e() throws IOException;
}
