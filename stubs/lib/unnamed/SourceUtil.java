// Stand-in (issue 15) for a library type named by the orphan UriLoadTask: only what it uses, no behaviour.
package unnamed;

public final class SourceUtil {
    public static void closeQuietly(StreamSource source) {
    }
}
