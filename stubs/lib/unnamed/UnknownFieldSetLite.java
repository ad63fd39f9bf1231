// Stand-in for a library type named by the fragment LiteUnknownFieldsSchema: only what it uses, no behaviour.
package unnamed;

public abstract class UnknownFieldSetLite {
    public static UnknownFieldSetLite a(UnknownFieldSetLite first, UnknownFieldSetLite second) {
        return null;
    }

    public static UnknownFieldSetLite getDefaultInstance() {
        return null;
    }

    public static UnknownFieldSetLite e() {
        return null;
    }

    public abstract void a();
    public abstract void a(int tag, Object value);
    public abstract void a(Writer writer);
    public abstract void b(Writer writer);
    public abstract int b();
    public abstract int c();
}
