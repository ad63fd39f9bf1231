// Stand-in for a library type named by the fragment AdLifecycleHandler: only what it uses, no behaviour.
package unnamed;

public interface vm1 {
}
