/*
 * Declares the post, comment, follow, profile and notification endpoints as Retrofit calls that
 * return the raw response body for PostServices to enqueue or run. Every method sends the
 * logged-in user's token in an access-token header; HTTP matches header names without regard to
 * case, so the two spellings used here name the same header. Reads are mostly GETs with query
 * parameters, and writes are form-encoded or multipart POSTs.
 */
package com.prisaria.app.services.post;

import java.util.ArrayList;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Query;

public interface PostClient {

    /**
     * page and limit are passed through as query parameters with no checks here, so paging is
     * defined by the server.
     */
    @GET("getAllposts")
    Call<ResponseBody> getAllPosts(@Header("Accesstoken") String accessToken, @Query("page") int pageNumber, @Query("limit") int pageSize);

    @GET("getTravellerTrekposts")
    Call<ResponseBody> getTravellerTrekposts(@Header("Accesstoken") String accessToken, @Query("page") int pageNumber, @Query("limit") int pageSize);

    @GET("getNotification")
    Call<ResponseBody> getNotifications(@Header("Accesstoken") String accessToken);

    @GET("getPostById")
    Call<ResponseBody> getPostById(@Header("Accesstoken") String accessToken, @Query("post_id") String postId);

    /**
     * Method names and paths differ: getPosts requests the getMyPost path and getPostsMine
     * requests getPosts, so choose the method by the path it hits.
     */
    @GET("getMyPost")
    Call<ResponseBody> getPosts(@Header("Accesstoken") String accessToken, @Query("user_id") String userId,
                                @Query("page") int pageNumber, @Query("limit") int pageSize);

    @GET("getPosts")
    Call<ResponseBody> getPostsMine(@Header("Accesstoken") String accessToken, @Query("user_id") String userId,
                                @Query("page") int pageNumber, @Query("limit") int pageSize);

    @GET("searchUsers")
    Call<ResponseBody> searchUser(@Header("Accesstoken") String accessToken, @Query("query") String query);

    /**
     * Like getMyFollowers and getIamFollowing, this POST sends user_id in the query string and has
     * no request body, since it has neither FormUrlEncoded nor any Field.
     */
    @POST("getProfile")
    Call<ResponseBody> getProfile(@Header("Accesstoken") String accessToken, @Query("user_id") String userId);

    /**
     * Retrofit requires at least one Field in a FormUrlEncoded method; each of these sends its ids
     * as form fields.
     */
    @POST("deleteMyPost")
    @FormUrlEncoded
    Call<ResponseBody> deleteMyPost(@Header("Accesstoken") String accessToken, @Field("post_id") String post_id);

    @POST("deleteComment")
    @FormUrlEncoded
    Call<ResponseBody> deleteMyComment(@Header("Accesstoken") String accessToken, @Field("comment_id") String comment_id);

    @POST("getMyFollowers")
    Call<ResponseBody> getMyFollowers(@Header("Accesstoken") String accessToken, @Query("user_id") String userId);

    @POST("updateFeed")
    @FormUrlEncoded
    Call<ResponseBody> updateFeed(@Header("Accesstoken") String accessToken, @Field("post_id") String postId, @Field("post_title") String postTitle);

    @POST("getIamFollowing")
    Call<ResponseBody> getIamFollowing(@Header("Accesstoken") String accessToken, @Query("user_id") String userId);

    @POST("followUnfollow")
    @FormUrlEncoded
    Call<ResponseBody> followUnfollow(@Header("Accesstoken") String accessToken, @Field("following_id") String userId);

    @POST("postComment")
    @FormUrlEncoded
    Call<ResponseBody> postComment(@Header("Accesstoken") String accessToken, @Field("post_id") String post_id, @Field("body") String body);

    /**
     * Edits use the same postComment path as new comments and differ only by the added comment_id
     * field.
     */
    @POST("postComment")
    @FormUrlEncoded
    Call<ResponseBody> updateComment(@Header("Accesstoken") String accessToken, @Field("post_id") String post_id, @Field("body") String body, @Field("comment_id") String commentId);

    @POST("postLike")
    @FormUrlEncoded
    Call<ResponseBody> postLike(@Header("Accesstoken") String accessToken, @Field("post_id") String postId);

    @POST("getPostComments")
    @FormUrlEncoded
    Call<ResponseBody> getComments(@Header("Accesstoken") String accessToken, @Field("post_id") String postId);

    /**
     * The list of file parts is added as is, with each part keeping the name it was built with.
     * The three text parts are named by their annotations, so the created_on part carries whatever
     * string the caller passes.
     */
    @Multipart
    @POST("saveFeed")
    Call<ResponseBody> uploadPost(@Header("AccessToken") String accessToken, @Part ArrayList<MultipartBody.Part> part, @Part("post_title") RequestBody postTitle, @Part("location") RequestBody location, @Part("created_on") RequestBody pId);

    @Multipart
    @POST("updateProfile")
    Call<ResponseBody> uploadProfile(@Header("AccessToken") String accessToken, @Part MultipartBody.Part image, @Part("name") RequestBody name, @Part("bio") RequestBody bio, @Part("phone") RequestBody phone);

    /**
     * Each map key becomes the name of one part, so a caller can send any subset of profile
     * fields; uploadProfile sends a fixed set instead.
     */
    @Multipart
    @POST("updateProfile")
    Call<ResponseBody> updateProfile(@Header("AccessToken") String accessToken, @PartMap Map<String, RequestBody> map);
}
