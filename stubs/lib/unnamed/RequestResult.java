// Stand-in for a library type named by the fragment ResponseDelivery: only what it uses, no behaviour.
package unnamed;

public interface RequestResult<T> {
}
