/*
 * Shows the accounts the logged-in user follows. onCreate inflates the layout and calls initView.
 * initView shows the loading card, reads the logged-in user from the local Room database and asks
 * PostServices for that user's following list, passing the stored token, the user id and this
 * activity as the Result callback. The reply arrives in onSuccess or onFailure, and both hide the
 * loading card. On success the JSON is parsed into search-model users and bound through a
 * FollowingAdapter. On failure the response text is shown in a dialog.
 */
package com.prisaria.app.ui;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.firestore.FirebaseFirestore;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prisaria.app.R;
import com.prisaria.app.adapters.FollowingAdapter;
import com.prisaria.app.helpers.UtilHelpers;
import com.prisaria.app.models.FollowArrays;
import com.prisaria.app.models.User;
import com.prisaria.app.models.UserModelsForSearch;
import com.prisaria.app.models.room.AppDb;
import com.prisaria.app.services.Result;
import com.prisaria.app.services.post.PostServices;

import java.util.ArrayList;

public class FollowingActivity extends AppCompatActivity implements Result {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_following);
        initView();
        // onSuccess sets the adapter on this recycler, so it must be assigned before a reply is
        // handled.
        followRecycler = findViewById(R.id.followRv);
        followRecycler.setLayoutManager(new LinearLayoutManager(this));
    }

    RecyclerView followRecycler;
    FollowArrays followArrays;
    private FirebaseFirestore storeInstance = FirebaseFirestore.getInstance();
    private CardView loadingView;

    private void initView() {
        loadingView=findViewById(R.id.loadingView);
        loadingView.setVisibility(View.VISIBLE);
        // The user is read synchronously, and its token and id are used on the next lines, so a
        // logged-in record must exist.
        user = AppDb.getInstance(this).userDao().getLoggedInUser();
        followArrays = new FollowArrays();
        users = new ArrayList<>();
        // Request code 0 is passed, and neither callback reads requestCode.
        PostServices.newInstance(0, this).getIamFollowing(user.getToken(),user.getUserId());
    }

    User user;

    @Override
    public void onSuccess(int requestCode, String response) {
        loadingView.setVisibility(View.GONE);
        // The TypeToken keeps the generic element type for Gson, so each entry becomes a
        // UserModelsForSearch.
        ArrayList<UserModelsForSearch> users = new Gson().fromJson(response, new TypeToken<ArrayList<UserModelsForSearch>>() {
        }.getType());
        FollowingAdapter followingAdapter = new FollowingAdapter(users,this);
        followRecycler.setAdapter(followingAdapter);
    }

    ArrayList<User> users;

    @Override
    public void onFailure(int requestCode, String response) {
        loadingView.setVisibility(View.GONE);
        UtilHelpers.showMessageDialog(this, "Error", response);
    }
}
