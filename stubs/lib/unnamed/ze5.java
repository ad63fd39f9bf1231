// Stand-in (issue 15) for a library type named by the orphan ArrayTypeAdapter: only what it uses, no behaviour.
package unnamed;

import java.lang.reflect.Type;

public abstract class ze5<T> {
    public static ze5<?> a(Type type) {
        return null;
    }

    public abstract Type b();
}
