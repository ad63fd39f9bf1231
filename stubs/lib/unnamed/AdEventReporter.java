// Stand-in for a library type named by the fragment AdLifecycleHandler: only what it uses, no behaviour.
package unnamed;

import java.util.List;

public interface AdEventReporter {
    void a(AdRequestInfo request, AdConfig config, List<String> urls);
    void a(AdRequestInfo request, AdConfig config, List<String> urls, jy0 item);
    void a(AdRequestInfo request, AdConfig config, boolean flag, String id, List<String> urls);
}
