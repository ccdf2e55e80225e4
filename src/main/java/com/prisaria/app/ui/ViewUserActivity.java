/*
 * Shows another user's profile and a paged list of their posts, and lets the viewer follow or
 * unfollow them. On creation it reads the logged-in user from the local database for its token and
 * the profile id from the intent, then sends a profile request and a first-page request. Every
 * reply returns through onSuccess or onFailure, which branch on the request code. A scroll
 * listener asks for more pages while the isLoading and isLastPage flags, shared with those
 * handlers, allow it.
 */
package com.prisaria.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.util.Linkify;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prisaria.app.R;
import com.prisaria.app.adapters.PostsAdapter;
import com.prisaria.app.helpers.PaginationListener;
import com.prisaria.app.helpers.UtilHelpers;
import com.prisaria.app.models.FollowArrays;
import com.prisaria.app.models.PostNew;
import com.prisaria.app.models.User;
import com.prisaria.app.models.UserProfile;
import com.prisaria.app.models.room.AppDb;
import com.prisaria.app.services.Result;
import com.prisaria.app.services.post.PostServices;

import de.hdodenhof.circleimageview.CircleImageView;

import hani.momanii.supernova_emoji_library.Helper.EmojiconTextView;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class ViewUserActivity extends AppCompatActivity implements View.OnClickListener, Result {
    /**
     * Request codes for page calls: a reply to firstCallRC replaces the list, a reply to
     * loadMoreCallRC appends to it, and a failed loadMoreCallRC rolls pageNo back.
     */
    private int firstCallRC = 0;
    private int loadMoreCallRC = 1;
    private int pageNo = 1;
    /**
     * Starts true because the first page is requested during setup, which keeps the scroll
     * listener from asking for more until that reply or failure clears it.
     */
    private boolean isLoading = true;
    /**
     * Set once a page comes back short and never reset, so paging stops for the life of this
     * screen.
     */
    private boolean isLastPage = false;
    private final int pageSize = 5;
    Button followingunfollowingBtn;
    private CircleImageView userPic;
    private TextView usernameTv;
    EmojiconTextView userBioTv;

    RecyclerView recyclerView;
    private ArrayList<PostNew> posts;
    private PostsAdapter adapter;
    LinearLayoutManager layoutManager;
    private PaginationListener paginationListener;
    User user;
    UserProfile userProfile;
    TextView followersBtn, followedByBtn, postsBtn;
    private CardView loadingView;
    Intent intent;
    String id;
    int counterFollowing, counterFollowedBy, postCounter = 0;
    FollowArrays followArrays = new FollowArrays();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_view_user);
        intent = getIntent();
        // initView reads this user's token for every request, so a logged-in user must already be
        // stored.
        user = AppDb.getInstance(this).userDao().getLoggedInUser();
        initView();
    }

    private void initView() {
        layoutManager = new LinearLayoutManager(this);
        followingunfollowingBtn = findViewById(R.id.followingButton);
        followingunfollowingBtn.setOnClickListener(this);
        userPic = findViewById(R.id.userIv);
        userBioTv = findViewById(R.id.captionTv);
        Linkify.addLinks(userBioTv, Linkify.ALL);
        usernameTv = findViewById(R.id.userNameTv);
        intent = getIntent();
        // The profile owner's id, passed to each request and to the follower and following
        // screens.
        id = intent.getStringExtra("userid");

        loadingView = findViewById(R.id.loadingView);
        loadingView.setVisibility(View.VISIBLE);
        followersBtn = findViewById(R.id.followersTv);
        followersBtn.setOnClickListener(this);
        followedByBtn = findViewById(R.id.followBtn);
        followedByBtn.setOnClickListener(this);
        postsBtn = findViewById(R.id.postsBtn);
        posts = new ArrayList<>();
        recyclerView = findViewById(R.id.postsRv);
        recyclerView.setLayoutManager(layoutManager);
        posts = new ArrayList<>();

        // The loading card shown above stays up until this profile reply or a failure hides it.
        PostServices.newInstance(11, this).getProfile(user.getToken(), id);
        adapter = new PostsAdapter(posts, this);
        recyclerView.setAdapter(adapter);

        PostServices.newInstance(firstCallRC, this).getPostsMine(user.getToken(), id, pageNo, pageSize);
        recyclerView.addOnScrollListener(new PaginationListener(layoutManager, pageSize) {
            @Override
            public void loadMoreItems() {
                isLoading = true;

                loadingView.setVisibility(View.VISIBLE);
                // The pre-increment asks for page 2 on the first scroll; onFailure undoes it so
                // the next scroll retries the same page.
                PostServices.newInstance(loadMoreCallRC, ViewUserActivity.this).getPostsMine(user.getToken(), id, ++pageNo, pageSize);
            }

            @Override
            public boolean isLastPage() {
                return isLastPage;
            }

            @Override
            public boolean isLoading() {
                return isLoading;
            }
        });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.followersTv:
                Intent follower = new Intent(ViewUserActivity.this, UserFollowingActivity.class);
                follower.putExtra("id", id);
                // The same screen serves both lists; the "bool" extra is false from the follower
                // count and true from the following count.
                follower.putExtra("bool", false);
                startActivity(follower);
                break;
            case R.id.followBtn:
                Intent following = new Intent(this, UserFollowingActivity.class);
                following.putExtra("id", id);
                following.putExtra("bool", true);
                startActivity(following);
                break;
            case R.id.followingButton:
                // The label is the only follow state kept here, so it is matched by exact text and
                // flipped before the server replies.
                if (followingunfollowingBtn.getText().toString().equals("Follow")) {
                    followingunfollowingBtn.setText("Following");
                } else {
                    followingunfollowingBtn.setText("Follow");
                }
                // One endpoint both follows and unfollows. Its reply has code 22, which carries no
                // posts.
                PostServices.newInstance(22, this).followUnfollow(user.getToken(), this.id);
                break;
        }
    }

    @Override
    public void onSuccess(int requestCode, String response) {
        // Request code 11 is the profile call and 22 the follow toggle; the others carry a page of
        // posts
        if (requestCode == 11) {
            userProfile = new Gson().fromJson(response, UserProfile.class);
            loadingView.setVisibility(View.GONE);
            followersBtn.setText(String.valueOf(userProfile.getFollowerCount()));
            followedByBtn.setText(String.valueOf(userProfile.getFollowingCount()));
            usernameTv.setText(userProfile.getName());
            userBioTv.setText(userProfile.getBio());
            userBioTv.setText(userProfile.getBio());
            Linkify.addLinks(userBioTv, Linkify.ALL);
            Glide.with(userPic).load(userProfile.getImage()).placeholder(R.drawable.editprofilered).into(userPic);
            postsBtn.setText(String.valueOf(userProfile.getPostCount()));
            // Zero means the viewer does not follow this user; any other value shows "Following".
            if (userProfile.getIsFollowing().equals(0)) {
                followingunfollowingBtn.setText("Follow");
            } else {
                followingunfollowingBtn.setText("Following");
            }
        } else if (requestCode != 22) {
            // Hides the loading card shown by setup or by loadMoreItems.
            loadingView.setVisibility(View.GONE);

            isLoading = false;
            Type token = new TypeToken<ArrayList<PostNew>>() {
            }.getType();
            ArrayList<PostNew> page = new Gson().fromJson(response, token);
            // With pageSize 5, a page of 3 posts ends paging; a full page of 5 leaves it open, so
            // one more request may return an empty list.
            if (page.size() < pageSize) {
                isLastPage = true;
            }
            // The first page clears and refills the same list the adapter holds, and later pages
            // append to it.
            if (requestCode == firstCallRC) {
                posts.clear();
                posts.addAll(page);
            } else {
                posts.addAll(page);
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onFailure(int requestCode, String response) {
        loadingView.setVisibility(View.GONE);
        // As in onSuccess, the next scroll may ask again, for the page that failed.
        isLoading = false;
        // A failed first page keeps pageNo at 1, since only load-more calls advanced it.
        if (requestCode == loadMoreCallRC) {
            pageNo--;
        }
        UtilHelpers.showMessageDialog(this, "Error", response);
    }
}
