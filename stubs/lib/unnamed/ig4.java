// Stand-in (issue 15) for a library type named by the orphan LiteUnknownFieldsSchema: only what it uses, no behaviour.
package unnamed;

public abstract class ig4 {
    public static ig4 a(ig4 first, ig4 second) {
        return null;
    }

    public static ig4 d() {
        return null;
    }

    public static ig4 e() {
        return null;
    }

    public abstract void a();
    public abstract void a(int tag, Object value);
    public abstract void a(ah4 writer);
    public abstract void b(ah4 writer);
    public abstract int b();
    public abstract int c();
}
