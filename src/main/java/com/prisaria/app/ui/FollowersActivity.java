/*
 * Lists the logged-in user's followers. onCreate shows a loading card and requests getMyFollowers
 * for the user's own id. The reply, a JSON array parsed into search-result user models, feeds a
 * new FollowersAdapter, and either a success or a failure hides the card. A failure only shows the
 * error in a dialog.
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
import com.prisaria.app.adapters.FollowersAdapter;
import com.prisaria.app.helpers.UtilHelpers;
import com.prisaria.app.models.FollowArrays;
import com.prisaria.app.models.User;
import com.prisaria.app.models.UserModelsForSearch;
import com.prisaria.app.models.room.AppDb;
import com.prisaria.app.services.Result;
import com.prisaria.app.services.post.PostServices;

import java.util.ArrayList;

public class FollowersActivity extends AppCompatActivity implements Result {
    private FirebaseFirestore storeInstance = FirebaseFirestore.getInstance();
    ArrayList<User> users;
    ArrayList<User> userstoShow;
    RecyclerView followRecycler;
    FollowArrays followArrays;
    private CardView loadingView;
    User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_followers);
        // initView sends the request before followRecycler is found below. Retrofit on Android
        // calls back on the main thread after onCreate returns, so the list view and its layout
        // manager exist by the time onSuccess runs.
        initView();
        followRecycler = findViewById(R.id.followRv);
        followRecycler.setLayoutManager(new LinearLayoutManager(this));
    }

    private void initView() {
        loadingView = findViewById(R.id.loadingView);
        loadingView.setVisibility(View.VISIBLE);
        user = AppDb.getInstance(this).userDao().getLoggedInUser();
        PostServices.newInstance(0, this).getMyFollowers(user.getToken(), user.getUserId());
        followArrays = new FollowArrays();
        users = new ArrayList<>();
    }

    @Override
    public void onSuccess(int requestCode, String response) {
        // The request code is ignored because this screen sends only one request.
        loadingView.setVisibility(View.GONE);
        // The TypeToken keeps the generic list type, which Gson cannot get from a class literal
        // alone.
        ArrayList<UserModelsForSearch> userModelsForSearches = new Gson().fromJson(response, new TypeToken<ArrayList<UserModelsForSearch>>() {
        }.getType());

        FollowersAdapter followersAdapter = new FollowersAdapter(userModelsForSearches, this);
        followRecycler.setAdapter(followersAdapter);
    }

    @Override
    public void onFailure(int requestCode, String response) {
        loadingView.setVisibility(View.GONE);
        UtilHelpers.showMessageDialog(this, "Error", response);
    }
}
