// Stand-in for datatransport's ClientMetrics (transport-runtime): the client health report, carried as an opaque value.
package com.google.android.datatransport.runtime.firebase.transport;

public final class ClientMetrics {
}
