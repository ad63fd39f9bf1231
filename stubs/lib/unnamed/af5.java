// Stand-in (issue 15) for a library type named by the orphan ArrayTypeAdapter: only what it uses, no behaviour.
package unnamed;

import com.google.gson.stream.JsonToken;

public interface af5 {
    JsonToken u();
    void r();
    void a();
    boolean j();
    void h();
}
