/*
 * Holds two flag definitions with their keys and defaults: a boolean that is false by default, and
 * a long.
 */
package unnamed;

public final class JsFlags {
    public static GadsFlag<Boolean> jsMfFlag = GadsFlag.of("gads:js_flags:mf", false);
    public static GadsFlag<Long> jsUpdateIntervalFlag = GadsFlag.of("gads:js_flags:update_interval",
            43200000L);
}
