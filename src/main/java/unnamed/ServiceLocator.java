/*
 * Looks up a Provider for a service by the service's class.
 */
package unnamed;

public interface ServiceLocator {
    <T> Provider<T> getService(Class<T> serviceClass);
}
