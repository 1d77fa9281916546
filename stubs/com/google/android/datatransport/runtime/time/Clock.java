// Stand-in for datatransport's Clock (transport-runtime).
package com.google.android.datatransport.runtime.time;

public interface Clock {
    long getTime();
}
