/*
 * Holds the integer resource id of the app name string.
 */
package unnamed;

public final class StringResources {
    public static final int app_name = 0x7f100059;
}
