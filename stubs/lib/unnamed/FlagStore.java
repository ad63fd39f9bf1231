// Stand-in for a library type named by the fragments AdLifecycleHandler and UserInfoSupplier: only what they use, no behaviour.
package unnamed;

public abstract class FlagStore {
    public static FlagStore current() {
        return null;
    }

    public abstract <T> T getValue(ConfigFlag<T> flag);
}
