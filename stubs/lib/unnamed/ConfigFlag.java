// Stand-in for a library type named by the fragments AdLifecycleHandler and UserInfoSupplier: only what they use, no behaviour.
package unnamed;

public interface ConfigFlag<T> {
}
