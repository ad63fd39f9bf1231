// Stand-in for a library type named by the fragment LiteUnknownFieldsSchema: only what it uses, no behaviour.
package unnamed;

public interface Writer {
}
