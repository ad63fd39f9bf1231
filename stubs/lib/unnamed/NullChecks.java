// Stand-in for a library type named by the fragments ModuleValueProvider, RenderStateFactory and ViewProvider: only what they use, no behaviour.
package unnamed;

public final class NullChecks {
    public static void checkNotNull(Object reference, String message) {
    }
}
