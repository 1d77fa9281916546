// Stand-in for the Facebook SDK's GraphRequest: only its Callback (no request is ever sent here).
package com.facebook;

public class GraphRequest {
    private GraphRequest() {
    }

    public interface Callback {
        void onCompleted(GraphResponse response);
    }
}
