// Stand-in for the Facebook SDK's Graph request (the Graph server can't be had here). A request
// is answered on the main thread: with no token, or for a path no test has answered, with no data
// (getJSONObject() null, as when offline); with a token, with the JSON that a test's call to
// answerForTest gave for its path. Shrunk names: b(GraphRequest) and h() run a request.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class GraphRequest {
    private static final Map<String, JSONObject> answers = new HashMap<>();
    private final AccessToken accessToken;
    private final String graphPath;
    private final Callback callback;

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters,
            HttpMethod httpMethod, Callback callback) {
        // parameters and httpMethod are dropped here; Facebook sends both with the request.
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken,
            final GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, "/me", null, HttpMethod.GET,
                response -> callback.onCompleted(response.getJSONObject(), response));
    }

    public static void b(GraphRequest request) {
        request.h();
    }

    public void h() {
        final JSONObject answer = accessToken == null ? null : answers.get(graphPath);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback != null) {
                callback.onCompleted(new GraphResponse(answer));
            }
        });
    }

    /** Test hook: later requests for graphPath made with a token answer json (null: no data). */
    public static void answerForTest(String graphPath, JSONObject json) {
        answers.put(graphPath, json);
    }
}
