/*
 * Declares the Retrofit calls for signing up and logging in. Both send form-encoded POST bodies
 * and, unlike the post calls, carry no access token header. AuthServices builds these calls and
 * fills in the device type itself.
 */
package com.prisaria.app.services.auth;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface AuthClient {

    @FormUrlEncoded
    @POST("signup")
    Call<ResponseBody> signup(@Field("name") String name, @Field("email") String email,
                              @Field("password") String password, @Field("phone") String phone,
                              @Field("device_id") String deviceId, @Field("devicetype") String deviceType);

    @FormUrlEncoded
    @POST("login")
    Call<ResponseBody> login(@Field("email") String email, @Field("password") String password,
                             @Field("social_type") String socialType,
                             @Field("device_id") String deviceId, @Field("devicetype") String deviceType);

}
