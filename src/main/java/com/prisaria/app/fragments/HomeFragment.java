package com.prisaria.app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prisaria.app.R;
import com.prisaria.app.adapters.PostAdapterWithAds;
import com.prisaria.app.helpers.PaginationListener;
import com.prisaria.app.helpers.UtilHelpers;
import com.prisaria.app.models.PostNew;
import com.prisaria.app.models.User;
import com.prisaria.app.models.room.AppDb;
import com.prisaria.app.services.Result;
import com.prisaria.app.services.post.PostServices;

import java.util.ArrayList;

/**
 * The feed of all posts, loaded a page at a time as the list is scrolled and shown with ad slots
 * between the posts.
 */
public class HomeFragment extends Fragment implements Result {
    private RecyclerView recyclerView;
    private PostAdapterWithAds adapter;
    private LinearLayoutManager layoutManager;
    private CardView loadingView;
    private User user;

    /**
     * Request codes: 0 builds the adapter with the first page and 1 appends a later page.
     */
    private int firstCallRC = 0;
    private int loadMoreCallRC = 1;

    private int pageNo = 1;
    /**
     * Starts true so the scroll listener cannot ask for more before the first page arrives.
     */
    private boolean isLoading = true;
    private boolean isLastPage = false;
    private final int pageSize = 5;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    private void initView(View view) {
        loadingView = view.findViewById(R.id.loadingView);
        loadingView.setVisibility(View.VISIBLE);

        user = AppDb.getInstance(getActivity()).userDao().getLoggedInUser();

        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView = view.findViewById(R.id.homePostsRv);
        recyclerView.setLayoutManager(layoutManager);

        PostServices.newInstance(firstCallRC, HomeFragment.this)
                .getAllPosts(user.getToken(), pageNo, pageSize);

        recyclerView.addOnScrollListener(new PaginationListener(layoutManager, pageSize) {
            @Override
            public void loadMoreItems() {
                isLoading = true;
                loadingView.setVisibility(View.VISIBLE);
                PostServices.newInstance(loadMoreCallRC, HomeFragment.this)
                        .getAllPosts(user.getToken(), ++pageNo, pageSize);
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
    public void onSuccess(int messageCode, String responseString) {
        loadingView.setVisibility(View.GONE);
        isLoading = false;
        ArrayList<PostNew> page = new Gson().fromJson(responseString, new TypeToken<ArrayList<PostNew>>() {
        }.getType());

        // A short page means nothing follows.
        if (page.size() < pageSize) {
            isLastPage = true;
        }
        // The adapter takes the first page; later pages are appended and the ad slots re-inserted.
        if (messageCode == firstCallRC) {
            adapter = new PostAdapterWithAds(page, getActivity());
            recyclerView.setAdapter(adapter);
        } else {
            adapter.updateList(page);
        }
    }

    @Override
    public void onFailure(int messageCode, String errorMessage) {
        loadingView.setVisibility(View.GONE);
        // Clearing this flag, and stepping back from a failed later page, lets the next scroll
        // retry that page.
        isLoading = false;
        if (messageCode == loadMoreCallRC) {
            pageNo--;
        }
        UtilHelpers.showMessageDialog(getActivity(), "Error", errorMessage);
    }

    public void smoothScroll() {
        if (recyclerView != null) {
            recyclerView.smoothScrollToPosition(0);
        }
    }
}
