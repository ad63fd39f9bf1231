/*
 * Contract for objects that report whether they are ready.
 */
package unnamed;

public interface Readiness {
  boolean isReady();
}
