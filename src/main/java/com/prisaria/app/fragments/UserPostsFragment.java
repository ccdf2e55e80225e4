/*
 * Shows the logged-in user's profile header and a paged list of their posts, and lets the user
 * delete a post or open the follower and following screens. Every server call goes through
 * PostServices with this fragment as the Result callback, and onSuccess tells the replies apart by
 * request code: 11 for the profile, 44 for a delete, firstCallRC for the first page or a refresh,
 * and loadMoreCallRC for later pages. pageNo, isLoading and isLastPage are shared with the
 * PaginationListener, which asks for the next page when the list is scrolled to its end. A
 * successful delete reloads the profile.
 */
package com.prisaria.app.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prisaria.app.R;
import com.prisaria.app.adapters.UserPostAdapter;
import com.prisaria.app.helpers.PaginationListener;
import com.prisaria.app.helpers.UtilHelpers;
import com.prisaria.app.interfaces.DeletePost;
import com.prisaria.app.models.FollowArrays;
import com.prisaria.app.models.PostNew;
import com.prisaria.app.models.User;
import com.prisaria.app.models.UserProfile;
import com.prisaria.app.models.room.AppDb;
import com.prisaria.app.services.Result;
import com.prisaria.app.services.post.PostServices;
import com.prisaria.app.ui.FollowersActivity;
import com.prisaria.app.ui.FollowingActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import hani.momanii.supernova_emoji_library.Helper.EmojiconEditText;

import java.util.ArrayList;

public class UserPostsFragment extends Fragment implements DeletePost, View.OnClickListener, Result {
    private RecyclerView recyclerView;
    private UserPostAdapter adapter;
    private PaginationListener paginationListener;
    private ArrayList<PostNew> posts;


    /**
     * Request code for page 1, whose reply replaces the whole list.
     */
    private int firstCallRC = 0;
    /**
     * Request code for later pages, whose replies are appended and whose failure rolls pageNo
     * back.
     */
    private int loadMoreCallRC = 1;

    private int pageNo = 1;
    /**
     * It starts true so the pagination listener cannot ask for page 2 before the first page has
     * come back.
     */
    private boolean isLoading = true;
    /**
     * It is set once a page comes back shorter than pageSize, and only a refresh clears it.
     */
    private boolean isLastPage = false;
    /**
     * The page size asked of the server, and the listener's threshold.
     */
    private final int pageSize = 5;

    LinearLayoutManager layoutManager;
    private CardView loadingView;
    private CircleImageView userPic;
    Button followingBtn;
    Button followerBtn;
    FollowArrays followArrays = new FollowArrays();
    private TextView usernameTv,  followedByBtn, followersBtn;
    private TextView postsBtn;
    EmojiconEditText userBioTv;
    User user;
    SwipeRefreshLayout refreshLayout;


    //counting
    int counterFollowing;
    int counterFollowedBy;
    int postCounter = 0;
    NestedScrollView nestedScrollView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.activity_user_posts, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    public void initView(View view) {
        layoutManager = new LinearLayoutManager(getActivity());
        refreshLayout = view.findViewById(R.id.refreshLayout);
        // This listener runs only on a user's pull, by which time loadingView below has been
        // assigned.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh starts the paging over: page 1 is reloaded under firstCallRC,
                // so onSuccess replaces the list instead of appending to it.
                pageNo = 1;
                isLastPage = false;
                loadingView.setVisibility(View.VISIBLE);
                PostServices.newInstance(firstCallRC, UserPostsFragment.this)
                        .getPosts(user.getToken(), user.getUserId(), 1, pageSize);
            }
        });
        loadingView = view.findViewById(R.id.loadingView);
        loadingView.setVisibility(View.VISIBLE);


        counterFollowing = 0;
        counterFollowedBy = 0;
        postCounter = 0;
        postsBtn = view.findViewById(R.id.postsBtn);

        // Every request below needs this user's token and id, so it must be loaded before them.
        user = AppDb.getInstance(getActivity()).userDao().getLoggedInUser();

        nestedScrollView = view.findViewById(R.id.nested);


        followersBtn = view.findViewById(R.id.followersTv);
        followersBtn.setOnClickListener(this);
        followedByBtn = view.findViewById(R.id.followBtn);
        followedByBtn.setOnClickListener(this);


        usernameTv = view.findViewById(R.id.userNameTv);
        userBioTv = view.findViewById(R.id.captionTv);
        Linkify.addLinks(userBioTv, Linkify.ALL);
        userPic = view.findViewById(R.id.userIv);

        //Initializes arraylists to be sent to adapters
        posts = new ArrayList<>();

        // initializing and linking recyclerview of userposts fragment
        recyclerView  = view.findViewById(R.id.postsRv);
        recyclerView.setLayoutManager(layoutManager);

        // The profile request (code 11) and the first page request are in flight together; each
        // reply hides the loading card when it arrives.
        PostServices.newInstance(11, UserPostsFragment.this).getProfile(user.getToken(), user.getUserId());
        // The adapter gets the same posts list, so the clear and addAll calls in onSuccess
        // followed by notifyDataSetChanged are what update the screen.
        adapter = new UserPostAdapter(posts, getActivity(), this);
        recyclerView.setAdapter(adapter);

        PostServices.newInstance(firstCallRC, UserPostsFragment.this)
                .getPosts(user.getToken(), user.getUserId(), pageNo, pageSize);

        // The same pageSize goes to the listener, so it only pages once at least one full page is
        // shown.
        recyclerView.addOnScrollListener(new PaginationListener(layoutManager , pageSize) {
            @Override
            public void loadMoreItems() {

                // Setting the flag before the request stops further scroll events from sending the
                // same page again.
                isLoading = true;
                loadingView.setVisibility(View.VISIBLE);
                PostServices.newInstance(loadMoreCallRC, UserPostsFragment.this)
                        .getPosts(user.getToken(), user.getUserId(), ++pageNo, pageSize);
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.followBtn:
                // The view with id followBtn shows the following count, so it opens
                // FollowingActivity.
                startActivity(new Intent(getActivity(), FollowingActivity.class));
                break;
            case R.id.followersTv:
                startActivity(new Intent(getActivity(), FollowersActivity.class));
                break;
        }
    }


    @Override
    public void onSuccess(int messageCode, String responseString) {
        // Any reply ends a running pull-to-refresh, whichever request it answers.
        refreshLayout.setRefreshing(false);
        // A successful delete reloads the profile with code 11 so the counts in the header are
        // fetched again; the loader stays up until that reply.
        if (messageCode == 44) {
            loadingView.setVisibility(View.VISIBLE);
            PostServices.newInstance(11, UserPostsFragment.this).getProfile(user.getToken(), user.getUserId());
        } else if (messageCode == 11) {

            UserProfile userProfile = new Gson().fromJson(responseString, UserProfile.class);
            loadingView.setVisibility(View.GONE);
            followersBtn.setText(String.valueOf(userProfile.getFollowerCount()));
            followedByBtn.setText(String.valueOf(userProfile.getFollowingCount()));
            usernameTv.setText(userProfile.getName());
            userBioTv.setText(userProfile.getBio());

            Glide.with(userPic)
                    .load(userProfile.getImage())
                    .placeholder(R.drawable.editprofilered)
                    .into(userPic);

            postsBtn.setText(String.valueOf(userProfile.getPostCount()));
            // Linkify runs again because the call in initView linked only the text that was there
            // then; the bio just set needs its own link spans.
            Linkify.addLinks(userBioTv, Linkify.ALL);

        } else {

            loadingView.setVisibility(View.GONE);
            isLoading = false;
            ArrayList<PostNew> page = new Gson().fromJson(responseString, new TypeToken<ArrayList<PostNew>>() {
            }.getType());

            // With pageSize 5, a page of 3 marks the end and stops the listener; a last page of
            // exactly 5 needs one more request, which returns fewer than 5 and then sets the flag.
            if (page.size() < pageSize) {
                isLastPage = true;
            }
            // A first call or refresh replaces the list; any other request code here is a later
            // page and is appended.
            if (messageCode == firstCallRC) {
                posts.clear();
                posts.addAll(page);
            } else {
                posts.addAll(page);
            }

            // The whole list is rebound, since the change can be either a replacement or an
            // append.
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onFailure(int messageCode, String errorMessage) {
        refreshLayout.setRefreshing(false);

        loadingView.setVisibility(View.GONE);
        // Clearing this flag, and stepping back from a failed later page, lets the next scroll
        // retry that page.
        isLoading = false;
        if (messageCode == loadMoreCallRC) {
            // With pageNo at 3 after a failed request for page 3, it goes back to 2, so the next
            // scroll asks for page 3 again.
            pageNo--;
        }
        UtilHelpers.showMessageDialog(getActivity(), "Error", errorMessage);
    }


    @Override
    public void deleteMyPost(String postId) {
        loadingView.setVisibility(View.VISIBLE);
        PostServices.newInstance(44, this).deleteMyPost(user.getToken(), postId);
    }

    public void smoothScroll() {
        // posts is null until initView has run, so this guards a call made before the view exists.
        if (posts != null) {
            nestedScrollView.smoothScrollTo(0, 0);
        }
    }
}
