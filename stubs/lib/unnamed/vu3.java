// Stand-in (issue 15) for a library type named by the orphan AdLifecycleHandler: only what it uses, no behaviour.
package unnamed;

public final class vu3 {
    public static ku3<Boolean> k1;
}
