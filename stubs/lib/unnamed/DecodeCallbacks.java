// Stand-in for a library type named by the fragment MainHandlerHolder: only what it uses, no behaviour.
package unnamed;

public interface DecodeCallbacks {
}
