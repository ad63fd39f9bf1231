// Stand-in for a library type named by the fragment JsFlags: only what it uses, no behaviour.
package unnamed;

public final class GadsFlag<T> {
    public static <T> GadsFlag<T> of(String key, T defaultValue) {
        return null;
    }
}
