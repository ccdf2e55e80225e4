package com.prisaria.app.services;

import com.prisaria.app.helpers.Constants;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Retrofit callback that reports to a Result: a 2xx body as the success string, the server's
 * "message" on an error status, and a fixed message when the request itself fails.
 */
public class BaseService implements Callback<ResponseBody> {

    private final int requestCode;
    private final Result result;

    public BaseService(int requestCode, Result result) {
        this.requestCode = requestCode;
        this.result = result;
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        if (response.isSuccessful()) {
            ResponseBody body = response.body();
            try {
                // A 2xx reply without a body (e.g. 204) counts as success with an empty string.
                result.onSuccess(requestCode, body == null ? "" : body.string());
            } catch (IOException e) {
                result.onFailure(requestCode, Constants.noInternetMessage);
            }
        } else {
            result.onFailure(requestCode, errorMessage(response.errorBody()));
        }
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        if (t instanceof IOException) {
            result.onFailure(requestCode, Constants.noInternetMessage);
        } else {
            result.onFailure(requestCode, Constants.somethingWentWrongMessage);
        }
    }

    /**
     * Reads {"message": "..."} from an error body; anything unreadable gives the generic message.
     */
    public static String errorMessage(ResponseBody errorBody) {
        if (errorBody != null) {
            try {
                JSONObject json = new JSONObject(errorBody.string());
                if (!json.isNull("message")) {
                    String message = json.getString("message");
                    if (!message.isEmpty()) {
                        return message;
                    }
                }
            } catch (IOException | JSONException e) {
                // falls through to the generic message
            }
        }
        return Constants.somethingWentWrongMessage;
    }
}
