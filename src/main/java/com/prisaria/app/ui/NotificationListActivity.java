/*
 * Lists the logged-in user's notifications. initView shows the loading card, reads the user from
 * Room, sends the notifications request with the user's token and prepares a vertical recycler.
 * onSuccess hides the loader and parses the JSON array into NotificationModel items. It hides the
 * empty-state text when there is at least one item, then binds the items through
 * NotificationAdapter. onFailure hides the loader and shows the response text in a toast.
 */
package com.prisaria.app.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prisaria.app.R;
import com.prisaria.app.adapters.NotificationAdapter;
import com.prisaria.app.models.NotificationModel;
import com.prisaria.app.models.User;
import com.prisaria.app.models.room.AppDb;
import com.prisaria.app.services.Result;
import com.prisaria.app.services.post.PostServices;

import java.util.ArrayList;

public class NotificationListActivity extends AppCompatActivity implements Result {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        initView();
    }

    RecyclerView recyclerView;
    TextView noTv;
    NotificationAdapter notificationAdapter;
    CardView loadingView;

    private void initView() {
        noTv=findViewById(R.id.noTv);
        loadingView=findViewById(R.id.loadingView);
        loadingView.setVisibility(View.VISIBLE);
        user = AppDb.getInstance(this).userDao().getLoggedInUser();
        // Only the token is sent; the server side decides whose notifications come back.
        PostServices.newInstance(0, this).getNotifications(user.getToken());
        recyclerView = findViewById(R.id.notiRv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    User user;

    @Override
    public void onSuccess(int requestCode, String response) {
        loadingView.setVisibility(View.GONE);
        ArrayList<NotificationModel> notificationModels = new Gson().fromJson(response, new TypeToken<ArrayList<NotificationModel>>() {
        }.getType());
        // noTv is hidden only when items arrive. For an empty list its visibility is left as the
        // layout set it, and the empty adapter is still bound.
        if (notificationModels.size()>0){
            noTv.setVisibility(View.GONE);
        }
        notificationAdapter = new NotificationAdapter(notificationModels, this);
        recyclerView.setAdapter(notificationAdapter);
    }

    @Override
    public void onFailure(int requestCode, String response) {
        loadingView.setVisibility(View.GONE);
        // The raw response text is shown to the user as the error message.
        Toast.makeText(this,response,Toast.LENGTH_SHORT).show();
    }
}
