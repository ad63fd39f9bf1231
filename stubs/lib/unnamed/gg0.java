// Stand-in for a library type named by the fragment ByteArrayValue: only what it uses, no behaviour.
package unnamed;

public abstract class gg0 {
    public gg0(byte[] head) {
    }

    public abstract byte[] a();
}
