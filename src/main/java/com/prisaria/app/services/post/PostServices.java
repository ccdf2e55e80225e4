/*
 * Wraps PostClient so screens can fire post, comment, follow and profile requests with plain
 * strings. Most methods build the call on the shared Retrofit client and enqueue it with this
 * BaseService as the callback, so they return at once and the reply is handled later under the
 * request code given to newInstance. uploadPost is the exception: it runs its call on the calling
 * thread and hands the Response straight back. The two upload methods also turn local image paths
 * and text into multipart bodies before sending.
 */
package com.prisaria.app.services.post;

import com.prisaria.app.services.BaseService;
import com.prisaria.app.services.Result;
import com.prisaria.app.services.RetrofitClient;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

public class PostServices extends BaseService {

    private PostServices(int requestCode, Result result) {
        super(requestCode, result);
    }

    /**
     * Each instance holds one request code and Result, so callers create a fresh one per request,
     * as the activities do with codes such as 0, 1 and 44.
     */
    public static PostServices newInstance(int requestCode, Result result) {
        return new PostServices(requestCode, result);
    }

    /**
     * A new PostClient proxy is created on each call. The methods below all follow this
     * build-then-enqueue pattern and add no argument checks of their own.
     */
    public void getAllPosts(String accessToken, int page, int limit) {
        Call<ResponseBody> requestCall = RetrofitClient.getInstance().create(PostClient.class).getAllPosts(accessToken, page, limit);
        requestCall.enqueue(this);
    }

    public void getTravellerTrekposts(String accessToken, int page, int limit) {
        Call<ResponseBody> requestCall = RetrofitClient.getInstance().create(PostClient.class).getTravellerTrekposts(accessToken, page, limit);
        requestCall.enqueue(this);
    }

    public void getNotifications(String accessToken) {
        Call<ResponseBody> requestCall = RetrofitClient.getInstance().create(PostClient.class).getNotifications(accessToken);
        requestCall.enqueue(this);
    }

    public void getPostById(String accessToken, String postId) {
        Call<ResponseBody> requestCall = RetrofitClient.getInstance().create(PostClient.class).getPostById(accessToken, postId);
        requestCall.enqueue(this);
    }

    /**
     * getPosts and getPostsMine take the same user id and paging arguments and differ only in the
     * server path PostClient maps them to.
     */
    public void getPosts(String accessToken, String userId, int page, int limit) {
        Call<ResponseBody> requestCall = RetrofitClient.getInstance().create(PostClient.class).getPosts(accessToken, userId, page, limit);
        requestCall.enqueue(this);
    }

    public void getPostsMine(String accessToken, String userId, int page, int limit) {
        Call<ResponseBody> requestCall = RetrofitClient.getInstance().create(PostClient.class).getPostsMine(accessToken, userId, page, limit);
        requestCall.enqueue(this);
    }

    public void searchUser(String accessToken, String search) {
        Call<ResponseBody> requestCall = RetrofitClient.getInstance().create(PostClient.class).searchUser(accessToken, search);
        requestCall.enqueue(this);
    }

    public void getProfile(String accessToken, String userId) {
        Call<ResponseBody> requestCall = RetrofitClient.getInstance().create(PostClient.class).getProfile(accessToken, userId);
        requestCall.enqueue(this);
    }

    public void deleteMyPost(String accessToken, String postId) {
        Call<ResponseBody> requestCall = RetrofitClient.getInstance().create(PostClient.class).deleteMyPost(accessToken, postId);
        requestCall.enqueue(this);
    }

    public void deleteMyComment(String accessToken, String commentId) {
        Call<ResponseBody> requestCall = RetrofitClient.getInstance().create(PostClient.class).deleteMyComment(accessToken, commentId);
        requestCall.enqueue(this);
    }

    public void getMyFollowers(String accessToken, String userId) {
        Call<ResponseBody> requestCall = RetrofitClient.getInstance().create(PostClient.class).getMyFollowers(accessToken, userId);
        requestCall.enqueue(this);
    }

    public void updateFeed(String accessToken, String postId, String title) {
        Call<ResponseBody> requestCall = RetrofitClient.getInstance().create(PostClient.class).updateFeed(accessToken, postId, title);
        requestCall.enqueue(this);
    }

    public void getIamFollowing(String accessToken, String userId) {
        Call<ResponseBody> requestCall = RetrofitClient.getInstance().create(PostClient.class).getIamFollowing(accessToken, userId);
        requestCall.enqueue(this);
    }

    /**
     * The same call follows or unfollows. Only the target user id is sent, so which of the two
     * happens is not chosen here.
     */
    public void followUnfollow(String accessToken, String userId) {
        Call<ResponseBody> requestCall = RetrofitClient.getInstance().create(PostClient.class).followUnfollow(accessToken, userId);
        requestCall.enqueue(this);
    }

    public void postComment(String accessToken, String postId, String comment) {
        Call<ResponseBody> requestCall = RetrofitClient.getInstance().create(PostClient.class).postComment(accessToken, postId, comment);
        requestCall.enqueue(this);
    }

    /**
     * Goes through PostClient.updateComment, which posts to the postComment path with the comment
     * id added.
     */
    public void updateComment(String accessToken, String postId, String comment, String commentId) {
        Call<ResponseBody> requestCall = RetrofitClient.getInstance().create(PostClient.class).updateComment(accessToken, postId, comment, commentId);
        requestCall.enqueue(this);
    }

    public void getComments(String accessToken, String postId) {
        Call<ResponseBody> requestCall = RetrofitClient.getInstance().create(PostClient.class).getComments(accessToken, postId);
        requestCall.enqueue(this);
    }

    public void postLike(String accessToken, String postId) {
        Call<ResponseBody> requestCall = RetrofitClient.getInstance().create(PostClient.class).postLike(accessToken, postId);
        requestCall.enqueue(this);
    }

    /**
     * Must run off the main thread, because execute blocks until the server replies and throws
     * IOException on a network failure. The reply goes back to the caller, not to the Result
     * callback.
     */
    public Response<ResponseBody> uploadPost(String accessToken, String postTitle, String postLocation, ArrayList<String> images, String uid) throws IOException {
        ArrayList<MultipartBody.Part> parts = new ArrayList<>();
        // For example, a list of one server URL and two local paths yields two file[] parts named
        // after the local files. An empty or all-remote list sends the post with no file parts.
        for (String image : images) {
            // Remote images are already on the server; only local files are uploaded
            if (!image.startsWith("http")) {
                File file = new File(image);
                // The file is only wrapped here; its bytes are read when the request body is
                // written.
                RequestBody requestBody = RequestBody.create(MediaType.parse("image/*"), file);
                MultipartBody.Part part = MultipartBody.Part.createFormData("file[]", file.getName(), requestBody);
                parts.add(part);
            }
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("text/plain"), postTitle);
        RequestBody requestBodyLocation = RequestBody.create(MediaType.parse("text/plain"), postLocation);
        // The uid argument is sent in the created_on part.
        RequestBody requestBodyId = RequestBody.create(MediaType.parse("text/plain"), uid);
        Call<ResponseBody> requestCall = RetrofitClient.getInstance().create(PostClient.class).uploadPost(accessToken, parts, requestBody, requestBodyLocation, requestBodyId);
        return requestCall.execute();
    }

    /**
     * Unlike uploadPost, this enqueues its call and reports through the Result callback, so it
     * returns before the upload finishes even though it declares IOException.
     */
    public void uploadProfile(String accessToken, String name, String bio, ArrayList<String> images, String phone) throws IOException {

        // Stays null when the list is empty or holds only remote URLs, and then no image file is
        // built.
        MultipartBody.Part imagePart = null;
        for (String image : images) {
            // Only the last local image is sent; remote URLs are skipped
            if (!image.startsWith("http")) {
                File file = new File(image);
                RequestBody requestBody = RequestBody.create(MediaType.parse("image/*"), file);
                imagePart = MultipartBody.Part.createFormData("image", file.getName(), requestBody);

            }
        }

        RequestBody requestBodyName = RequestBody.create(MediaType.parse("text/plain"), name);
        RequestBody requestBodyBio = RequestBody.create(MediaType.parse("text/plain"), bio);
        RequestBody requestBodyPhone = RequestBody.create(MediaType.parse("text/plain"), phone);
        Call<ResponseBody> requestCall = RetrofitClient.getInstance().create(PostClient.class).uploadProfile(accessToken, imagePart, requestBodyBio, requestBodyName, requestBodyPhone);
        requestCall.enqueue(this);
    }
}
