// Stand-in (issue 15) for a library type named by the orphan ArrayTypeAdapter: only what it uses, no behaviour.
package unnamed;

import java.lang.reflect.Type;

public class te5<T> extends pd5<T> {
    public te5(dd5 context, pd5<T> delegate, Type type) {
    }
}
