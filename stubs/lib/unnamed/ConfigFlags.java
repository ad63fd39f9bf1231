// Stand-in for a library type named by the fragments AdLifecycleHandler and UserInfoSupplier: only what they use, no behaviour.
package unnamed;

public final class ConfigFlags {
    public static ConfigFlag<Long> INFO_TIMEOUT;
    public static ConfigFlag<Boolean> k1;
}
