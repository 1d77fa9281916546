// Stand-in for the Facebook SDK's GraphRequest: a Graph API request sent over HTTP to the Graph server.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * A GET of a Graph path with the request's parameters and access token. The Graph server is
 * https://graph.facebook.com/, or the base URL of the system property "belmerio.server" that points
 * every server of the app at one place (the stand-in server of a run). The reply comes back on the
 * main thread: its JSON object, or the error the server answered.
 */
public class GraphRequest {
    private static final String GRAPH_URL = "https://graph.facebook.com/";

    private final AccessToken accessToken;
    private final String graphPath;
    private final Callback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, String graphPath, Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.callback = callback;
    }

    /** The profile of the token's user ("me"). */
    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, "me", response -> {
            if (callback != null) {
                callback.onCompleted(response.getJSONObject(), response);
            }
        });
    }

    public final Bundle getParameters() {
        return parameters;
    }

    public final void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    /** Sends the request on a thread of its own. */
    public final void executeAsync() {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            GraphResponse response = execute();
            main.post(() -> callback.onCompleted(response));
        }, "GraphRequest").start();
    }

    private GraphResponse execute() {
        Uri.Builder uri = Uri.parse(System.getProperty("belmerio.server", GRAPH_URL)).buildUpon().appendEncodedPath(graphPath);
        for (String key : parameters.keySet()) {
            uri.appendQueryParameter(key, String.valueOf(parameters.get(key)));
        }
        if (accessToken != null) {
            uri.appendQueryParameter("access_token", accessToken.getToken());
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(uri.build().toString()).openConnection();
            try {
                int status = connection.getResponseCode();
                JSONObject body = new JSONObject(read(status < 400 ? connection.getInputStream() : connection.getErrorStream()));
                JSONObject error = body.optJSONObject("error");
                return error == null ? new GraphResponse(body, null)
                        : new GraphResponse(null, new FacebookRequestError(status, error.optInt("code"), error.optString("message")));
            } finally {
                connection.disconnect();
            }
        } catch (IOException | JSONException e) {
            return new GraphResponse(null, new FacebookRequestError(-1, -1, e.getMessage()));
        }
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "{}";
        }
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            stream.transferTo(out);
            return out.toString("UTF-8");
        }
    }

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }
}
