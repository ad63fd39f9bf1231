// Stand-in for a library type named by the fragment LiteUnknownFieldsSchema: only what it uses, no behaviour.
package unnamed;

public abstract class UnknownFieldSchema {
    public abstract Object a();
    public abstract Object a(Object message);
    public abstract void a(Object fields, int fieldNumber, long value);
    public abstract void a(Object fields, Writer writer);
    public abstract void a(Object message, Object fields);
    public abstract void b(Object message);
    public abstract void b(Object fields, Writer writer);
    public abstract void b(Object message, Object fields);
    public abstract int c(Object fields);
    public abstract Object c(Object first, Object second);
    public abstract int d(Object fields);
}
