/*
 * Starts signup and login requests without blocking. Each method builds an AuthClient call from
 * the shared Retrofit client and enqueues it with this object, a BaseService, as Retrofit's
 * callback. The request code and Result given to newInstance are held by BaseService.
 */
package com.prisaria.app.services.auth;

import com.prisaria.app.services.BaseService;
import com.prisaria.app.services.Result;
import com.prisaria.app.services.RetrofitClient;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class AuthServices extends BaseService {

    private AuthServices(int requestCode, Result result) {
        super(requestCode, result);
    }

    public static AuthServices newInstance(int requestCode, Result result) {
        return new AuthServices(requestCode, result);
    }

    public void signup(String name, String email, String password, String phone, String deviceId) {
        // The device type is always sent as android; callers supply only the device id.
        Call<ResponseBody> requestCall = RetrofitClient.getInstance().create(AuthClient.class).signup(name, email, password, phone, deviceId, "android");
        requestCall.enqueue(this);
    }

    public void login(String email, String password, String socialType, String deviceId) {
        Call<ResponseBody> requestCall = RetrofitClient.getInstance().create(AuthClient.class).login(email, password, socialType, deviceId, "android");
        requestCall.enqueue(this);
    }
}
