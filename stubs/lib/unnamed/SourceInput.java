// Stand-in for a library type named by the fragment UriLoadTask: only what it uses, no behaviour.
package unnamed;

public class SourceInput implements ReadableInput {
    public SourceInput(StreamSource source, long position, long length) {
    }

    @Override
    public long getPosition() {
        return 0L;
    }
}
