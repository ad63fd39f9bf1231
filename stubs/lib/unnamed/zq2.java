// Stand-in (issue 15) for a library type named by the orphan AdLifecycleHandler: only what it uses, no behaviour.
package unnamed;

import java.util.List;

public interface zq2 {
    void a(rn2 request, kn2 config, List<String> urls);
    void a(rn2 request, kn2 config, List<String> urls, jy0 item);
    void a(rn2 request, kn2 config, boolean flag, String id, List<String> urls);
}
