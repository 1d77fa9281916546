// Stand-in for datatransport's Encoding (transport-api).
package com.google.android.datatransport;

public final class Encoding {
    private final String name;

    private Encoding(String name) {
        this.name = name;
    }

    /**
     * Unlike the library's Encoding, there is no equals by name here, so two Encoding.of("proto")
     * results are unequal.
     */
    public static Encoding of(String name) {
        return new Encoding(name);
    }
}
