// Stand-in (issue 15) for a library type named by the orphan ByteArrayValue: only what it uses, no behaviour.
package unnamed;

public abstract class gg0 {
    public gg0(byte[] head) {
    }

    public abstract byte[] a();
}
