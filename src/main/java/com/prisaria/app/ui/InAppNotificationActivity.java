/*
 * Opens the post that a notification refers to. initView reads the logged-in user from Room and
 * the NotificationModel parcelled under the "noti" extra. It then requests that post by the
 * notification's resource id. onSuccess parses the reply and shows it in a vertical recycler
 * through PostsAdapter. onFailure does nothing, so the list stays empty.
 */
package com.prisaria.app.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prisaria.app.R;
import com.prisaria.app.adapters.PostsAdapter;
import com.prisaria.app.models.NotificationModel;
import com.prisaria.app.models.PostNew;
import com.prisaria.app.models.User;
import com.prisaria.app.models.room.AppDb;
import com.prisaria.app.services.Result;
import com.prisaria.app.services.post.PostServices;

import java.util.ArrayList;

public class InAppNotificationActivity extends AppCompatActivity implements Result {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_in_app_notification);
        initView();
    }

    Intent intent;
    RecyclerView recyclerView;
    User user;
    private PostsAdapter adapter;

    private void initView() {
        recyclerView = findViewById(R.id.pr);
        user = AppDb.getInstance(this).userDao().getLoggedInUser();
        intent = getIntent();
        // Callers must put a NotificationModel under "noti"; without it the next line has no model
        // to read the resource id from.
        notificationModel = intent.getParcelableExtra("noti");
        PostServices.newInstance(0, this).getPostById(user.getToken(), notificationModel.getResourceId());
    }

    NotificationModel notificationModel;

    @Override
    public void onSuccess(int requestCode, String response) {
        // The reply is parsed as a JSON array of PostNew, the list type PostsAdapter takes.
        ArrayList<PostNew> postNews = new Gson().fromJson(response, new TypeToken<ArrayList<PostNew>>() {
        }.getType());
        // The layout manager is set only here, once data has arrived.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new PostsAdapter(postNews, this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onFailure(int requestCode, String response) {

    }
}
