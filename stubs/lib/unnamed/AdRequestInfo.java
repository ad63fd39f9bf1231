// Stand-in (issue 15) for a library type named by the orphan AdLifecycleHandler: only what it uses, no behaviour.
package unnamed;

public interface AdRequestInfo {
}
