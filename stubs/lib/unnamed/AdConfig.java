// Stand-in for a library type named by the fragment AdLifecycleHandler: only what it uses, no behaviour.
package unnamed;

import java.util.List;

public class AdConfig {
    public List<String> c, d, f, g, h, i, m;
}
