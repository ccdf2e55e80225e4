/*
 * Lists either the accounts a user follows or that user's followers, fetched from the app's server
 * through PostServices with the logged-in user's token. The boolean "bool" extra chooses the list
 * and the "id" extra names whose list to load. The reply arrives in onSuccess, where the request
 * code picks the adapter that shows it.
 */
package com.prisaria.app.ui;

import android.content.Intent;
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
import com.prisaria.app.adapters.FollowingAdapter;
import com.prisaria.app.helpers.UtilHelpers;
import com.prisaria.app.models.FollowArrays;
import com.prisaria.app.models.User;
import com.prisaria.app.models.UserModelsForSearch;
import com.prisaria.app.models.room.AppDb;
import com.prisaria.app.services.Result;
import com.prisaria.app.services.post.PostServices;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class UserFollowingActivity extends AppCompatActivity implements Result {
    private FirebaseFirestore storeInstance=FirebaseFirestore.getInstance();
    Intent intent;
    User user;
    String id;
    FollowArrays followArrays;
    ArrayList<User> users;
    private CardView loadingView;
    Boolean showFollowing;

    RecyclerView followRecycler;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_following);
        initView();
        followRecycler = findViewById(R.id.followRv);
        followRecycler.setLayoutManager(new LinearLayoutManager(this));
    }

    private void initView() {
        loadingView = findViewById(R.id.loadingView);
        // The spinner is shown at once, and the reply hides it.
        loadingView.setVisibility(View.VISIBLE);
        intent=getIntent();
        // A missing extra reads as false, which loads followers.
        showFollowing=intent.getBooleanExtra("bool",false);
        // The token for the request comes from the user stored in Room at login.
        user = AppDb.getInstance(this).userDao().getLoggedInUser();
        id=intent.getStringExtra("id");
        followArrays=new FollowArrays();
        users=new ArrayList<>();
        if(showFollowing){
            // Request code 1 marks the following list and 0 the followers list; onSuccess branches
            // on these values.
            PostServices.newInstance(1, this).getIamFollowing(user.getToken(), id);
        }
        else{
            PostServices.newInstance(0, this).getMyFollowers(user.getToken(), id);
        }
    }


    @Override
    public void onSuccess(int requestCode, String response) {
        // The spinner is hidden on any reply before parsing starts.
        loadingView.setVisibility(View.GONE);
        // Any code other than 1, not only 0, takes the followers branch.
        if (requestCode == 1) {
            // The anonymous TypeToken subclass keeps the generic list type for Gson; the reply
            // must be a JSON array of these models.
            Type listType = new TypeToken<ArrayList<UserModelsForSearch>>() {
            }.getType();
            ArrayList<UserModelsForSearch> userModels = new Gson().fromJson(response, listType);
            FollowingAdapter myAdpter = new FollowingAdapter(userModels, this);
            followRecycler.setAdapter(myAdpter);

        }
        else {
            Type listType = new TypeToken<ArrayList<UserModelsForSearch>>() {
            }.getType();
            ArrayList<UserModelsForSearch> userModels = new Gson().fromJson(response, listType);
            FollowersAdapter  myAdpter = new FollowersAdapter(userModels, this);
            followRecycler.setAdapter(myAdpter);
        }
    }

    @Override
    public void onFailure(int requestCode, String response) {
        // Either request's failure hides the spinner and shows the server's message in a dialog.
        loadingView.setVisibility(View.GONE);
        UtilHelpers.showMessageDialog(this, "Error", response);
    }


}
