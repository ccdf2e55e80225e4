// Stand-in for the Facebook Android SDK (package com.facebook): GraphRequest.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The "me" request. executeAsync() answers on the main looper, with no network: a JSONObject with
 * the token's account id, name and email, or a null object when there is no token.
 */
public class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public Bundle getParameters() {
        return parameters;
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCompleted(me(), new GraphResponse());
            }
        });
    }

    private JSONObject me() {
        if (accessToken == null) {
            return null;
        }
        try {
            return new JSONObject()
                    .put("id", accessToken.getUserId())
                    .put("name", accessToken.getName())
                    .put("email", accessToken.getEmail());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
