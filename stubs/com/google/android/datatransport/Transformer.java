// Stand-in for datatransport's Transformer (transport-api).
package com.google.android.datatransport;

public interface Transformer<T, U> {
    U apply(T input);
}
