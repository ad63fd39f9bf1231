// Stand-in (issue 15) for a library type named by the orphan JsFlags: only what it uses, no behaviour.
package unnamed;

public final class GadsFlag<T> {
    public static <T> GadsFlag<T> of(String key, T defaultValue) {
        return null;
    }
}
