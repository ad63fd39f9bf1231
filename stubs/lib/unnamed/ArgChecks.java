// Stand-in for a library type named by the fragment UriLoadTask: only what it uses, no behaviour.
package unnamed;

public final class ArgChecks {
    public static void checkNotNull(Object reference) {
    }
}
