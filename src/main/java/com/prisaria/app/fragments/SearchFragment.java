/*
 * Lets the logged-in user search for other users by a typed query and shows the matches in a list.
 * initView reads the logged-in user from AppDb and wires the views. A tap on the search icon makes
 * onClick send the user's token and the query text to PostServices, with this fragment as the
 * Result callback, and shows the loading card. onSuccess parses the JSON reply with Gson and
 * either shows the no-result text or binds a new SearchUsersAdapter. onFailure only hides the
 * loading card and the no-result text. initView has to run before any click, because onClick reads
 * the user and views it assigns.
 */
package com.prisaria.app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.firestore.FirebaseFirestore;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prisaria.app.R;
import com.prisaria.app.adapters.SearchUsersAdapter;
import com.prisaria.app.helpers.UtilHelpers;
import com.prisaria.app.models.FollowArrays;
import com.prisaria.app.models.User;
import com.prisaria.app.models.UserModelsForSearch;
import com.prisaria.app.models.room.AppDb;
import com.prisaria.app.services.Result;
import com.prisaria.app.services.post.PostServices;

import java.util.ArrayList;

public class SearchFragment extends Fragment implements View.OnClickListener , Result {
    User user;
    ArrayList<User> users;
    private RecyclerView recyclerView;
    ImageView searchIv;
    EditText searchEt;
    FollowArrays followArrays;
    private CardView loadingView;
    TextView NoResultTv;
    private FirebaseFirestore storeInstance = FirebaseFirestore.getInstance();

    @Override
    public void onClick(View v) {
        // Only the search icon (id menuIv) is handled; any other id falls through and does
        // nothing.
        switch (v.getId()){
            case R.id.menuIv:
                users = new ArrayList<>();

                // No request is made when the query field is empty, so the loading card is never
                // shown for an empty search.
                if (!UtilHelpers.isAnyFieldEmpty(getContext(), searchEt)) {
                    ArrayList<UserModelsForSearch> userModelsForSearches = new ArrayList<>();
                    loadingView.setVisibility(View.VISIBLE);
                    // The request code 0 goes back unchanged to onSuccess and onFailure here,
                    // which ignore it because this fragment makes only one kind of call.
                    PostServices.newInstance(0, this)
                            .searchUser(user.getToken(), searchEt.getText().toString());
                }
                break;
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.search_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);

    }

    private void initView(View view) {
        NoResultTv = view.findViewById(R.id.noResultTv);
        followArrays = new FollowArrays();
        searchEt = view.findViewById(R.id.searchEt);
        searchIv = view.findViewById(R.id.menuIv);
        searchIv.setOnClickListener(this);
        recyclerView = view.findViewById(R.id.searchedUsersRv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        loadingView = view.findViewById(R.id.loadingView);
        // The user is read once here, and its token is sent with every later search.
        user = AppDb.getInstance(getContext()).userDao().getLoggedInUser();

    }

    @Override
    public void onSuccess(int messageCode, String responseString) {
        // The loader is hidden before parsing so it disappears on both the empty and non-empty
        // branch.
        loadingView.setVisibility(View.GONE);
        // The anonymous TypeToken keeps the generic element type that erasure would drop, so a
        // JSON array becomes a list of UserModelsForSearch.
        ArrayList<UserModelsForSearch> users = new Gson().fromJson(responseString,
                new TypeToken<ArrayList<UserModelsForSearch>>() {
                }.getType());
        // An empty result clears the list and shows the no-result text.
        if (users.size() == 0) {
            NoResultTv.setVisibility(View.VISIBLE);
            recyclerView.setAdapter(null);
        } else {
            NoResultTv.setVisibility(View.GONE);
            // Each search builds a fresh adapter instead of updating the old one, so earlier
            // results are replaced, not merged.
            SearchUsersAdapter searchUsersAdapter = new SearchUsersAdapter(users, getActivity());
            recyclerView.setAdapter(searchUsersAdapter);
        }

    }


    @Override
    public void onFailure(int messageCode, String errorMessage) {
        loadingView.setVisibility(View.GONE);
        // INVISIBLE hides the text but, unlike GONE, keeps its space in the layout.
        NoResultTv.setVisibility(View.INVISIBLE);
    }
}
