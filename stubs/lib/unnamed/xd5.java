// Stand-in (issue 15) for a library type named by the orphan ArrayTypeAdapter: only what it uses, no behaviour.
package unnamed;

import java.lang.reflect.Type;

public final class xd5 {
    public static Type d(Type arrayType) {
        return null;
    }

    public static Class<?> e(Type type) {
        return null;
    }
}
