// Stand-in for a library type named by the fragment EventStore: only what it uses, no behaviour.
package unnamed;

public interface Event {
}
