// Stand-in (issue 15) for a library type named by the orphan UserInfoSupplier: only what it uses, no behaviour.
package unnamed;

public final class ConfigFlags {
    public static ConfigFlag<Long> INFO_TIMEOUT;
    public static ConfigFlag<Boolean> k1;
}
