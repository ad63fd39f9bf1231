// Stand-in (issue 15) for a library type named by the orphan RenderStateFactory: only what it uses, no behaviour.
package unnamed;

public final class ProvidesChecker {
    public static void checkNotNull(Object reference, String message) {
    }
}
