/*
 * Contract for objects that report whether they are enabled and loaded.
 */
package unnamed;

public interface Loadable {
  boolean isEnabled();
  boolean isLoaded();
}
