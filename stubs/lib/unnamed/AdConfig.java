// Stand-in (issue 15) for a library type named by the orphan AdLifecycleHandler: only what it uses, no behaviour.
package unnamed;

import java.util.List;

public class AdConfig {
    public List<String> c, d, f, g, h, i, m;
}
