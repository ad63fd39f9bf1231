// Stand-in (issue 15) for a library type named by the orphan ViewProvider: only what it uses, no behaviour.
package unnamed;

public final class qa3 {
    public static void a(Object reference, String message) {
    }
}
