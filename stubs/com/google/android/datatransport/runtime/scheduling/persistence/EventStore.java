// Stand-in for datatransport's EventStore (transport-runtime): the members the app's copies of its lambdas call.
package com.google.android.datatransport.runtime.scheduling.persistence;

import com.google.android.datatransport.runtime.TransportContext;

public interface EventStore {
    void recordSuccess(Iterable<PersistedEvent> events);

    boolean hasPendingEventsFor(TransportContext transportContext);

    Iterable<TransportContext> loadActiveContexts();

    int cleanUp();
}
