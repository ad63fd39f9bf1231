// Stand-in for a library type named by the fragment ExecutorBoundFactory: only what it uses, no behaviour.
package unnamed;

public interface Engine {
}
