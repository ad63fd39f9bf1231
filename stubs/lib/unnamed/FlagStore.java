// Stand-in (issue 15) for a library type named by the orphan UserInfoSupplier: only what it uses, no behaviour.
package unnamed;

public abstract class FlagStore {
    public static FlagStore current() {
        return null;
    }

    public abstract <T> T getValue(ConfigFlag<T> flag);
}
