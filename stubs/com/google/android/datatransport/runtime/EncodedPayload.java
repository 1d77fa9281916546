// Stand-in for datatransport's EncodedPayload (transport-runtime).
package com.google.android.datatransport.runtime;

import com.google.android.datatransport.Encoding;

/**
 * Unlike the library's, gives no getEncoding or getBytes back.
 */
public final class EncodedPayload {
    private final Encoding encoding;
    private final byte[] bytes;

    public EncodedPayload(Encoding encoding, byte[] bytes) {
        if (encoding == null) {
            throw new NullPointerException("encoding is null");
        }
        if (bytes == null) {
            throw new NullPointerException("bytes is null");
        }
        this.encoding = encoding;
        this.bytes = bytes;
    }
}
