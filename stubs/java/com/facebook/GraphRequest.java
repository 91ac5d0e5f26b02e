// Stand-in for the Facebook Android SDK's GraphRequest. A local graph that knows only the signed-in
// test user (see login.LoginManager), who has no friends: "/<id>" answers that user's node,
// "/<id>/friends" an empty list, anything else (or a wrong token) an error (null JSON).
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

public class GraphRequest {
    private final AccessToken accessToken;
    private final String graphPath;
    private final Callback callback;

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.callback = callback;
    }

    public void executeAsync() {
        final GraphResponse response = new GraphResponse(answer());
        System.out.println("[GraphRequest] GET " + graphPath);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (callback != null) {
                    callback.onCompleted(response);
                }
            }
        });
    }

    private JSONObject answer() {
        AccessToken current = AccessToken.getCurrentAccessToken();
        Profile profile = Profile.getCurrentProfile();
        if (accessToken == null || current == null || profile == null || !accessToken.getToken().equals(current.getToken())) {
            return null;
        }
        try {
            String me = "/" + profile.getId();
            if (graphPath.equals(me + "/friends")) {
                return new JSONObject().put("data", new JSONArray());
            }
            if (graphPath.equals(me)) {
                JSONObject url = new JSONObject().put("url", "https://graph.facebook.com/" + profile.getId() + "/picture");
                return new JSONObject().put("id", profile.getId()).put("name", profile.getName())
                        .put("picture", new JSONObject().put("data", url));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public interface Callback {
        void onCompleted(GraphResponse response);
    }
}
