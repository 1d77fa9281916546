// Stand-in for datatransport's EventInternal (transport-runtime): one stored event, without metadata.
package com.google.android.datatransport.runtime;

public final class EventInternal {
    private final String transportName;
    private final Integer code;
    private final EncodedPayload encodedPayload;
    private final long eventMillis;
    private final long uptimeMillis;

    private EventInternal(Builder builder) {
        transportName = builder.transportName;
        code = builder.code;
        encodedPayload = builder.encodedPayload;
        eventMillis = builder.eventMillis;
        uptimeMillis = builder.uptimeMillis;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private String transportName;
        private Integer code;
        private EncodedPayload encodedPayload;
        private long eventMillis;
        private long uptimeMillis;

        public Builder setTransportName(String transportName) {
            this.transportName = transportName;
            return this;
        }

        public Builder setCode(Integer code) {
            this.code = code;
            return this;
        }

        public Builder setEncodedPayload(EncodedPayload encodedPayload) {
            this.encodedPayload = encodedPayload;
            return this;
        }

        public Builder setEventMillis(long eventMillis) {
            this.eventMillis = eventMillis;
            return this;
        }

        public Builder setUptimeMillis(long uptimeMillis) {
            this.uptimeMillis = uptimeMillis;
            return this;
        }

        public EventInternal build() {
            // The library's builder also throws when eventMillis or uptimeMillis was never set;
            // here both silently stay 0.
            if (transportName == null || encodedPayload == null) {
                throw new IllegalStateException("Missing required properties: transportName, encodedPayload");
            }
            return new EventInternal(this);
        }
    }
}
