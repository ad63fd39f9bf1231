// Stand-in for a library type named by the fragment zzq: only what it uses, no behaviour.
package unnamed;

public interface RequestDetails {
}
