/*
 * Declares the store for events kept per TransportContext: insert returns a PersistedEvent that
 * can later be loaded, deleted or marked failed, alongside per-context next call times, a pending
 * check, a total count and the list of contexts. It is Closeable.
 */
package unnamed;

import java.io.Closeable;

/**
 * Store for {@link PersistedEvent}s.
 */
public interface EventStore extends Closeable {

  /**
   * Persists an {@link Event} for the given {@link TransportContext}.
   */
  PersistedEvent insert(TransportContext transportContext, Event event);

  Iterable<PersistedEvent> loadEvents(TransportContext transportContext);

  void deleteEvents(Iterable<PersistedEvent> persistedEvents);

  void recordNextCallTime(TransportContext transportContext, long nextCallTime);

  long nextCallTime(TransportContext transportContext);

  void recordFailedEvents(Iterable<PersistedEvent> persistedEvents);

  boolean hasPendingEvents(TransportContext transportContext);

  int getEventCount();

  Iterable<TransportContext> getTransportContexts();
}
