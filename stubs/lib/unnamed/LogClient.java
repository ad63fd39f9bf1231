// Stand-in for a library type named by the fragment EventLogger: only what it uses, no behaviour.
package unnamed;

public interface LogClient {
}
