// Stand-in (issue 15) for a library type named by the orphan AdLifecycleHandler: only what it uses, no behaviour.
package unnamed;

public abstract class vq3 {
    public static vq3 e() {
        return null;
    }

    public abstract <T> T a(ku3<T> flag);
}
