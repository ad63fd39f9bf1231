// Stand-in for a library type named by the fragment EventLogger: only what it uses, no behaviour.
package unnamed;

public final class StackTraces {
    public static String format(Exception exception) {
        return null;
    }
}
