/*
 * Lists user search results. Each row shows the user's picture, name and bio, plus a follow button
 * that toggles the follow state. Tapping a row opens ViewUserActivity for that user. A follow
 * click updates the button and the UserModelsForSearch object at once, then calls
 * PostServices.followUnfollow with the logged-in user's token. The server's answer goes to empty
 * Result callbacks.
 */
package com.prisaria.app.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.firebase.firestore.FirebaseFirestore;
import com.prisaria.app.R;
import com.prisaria.app.models.FollowArrays;
import com.prisaria.app.models.User;
import com.prisaria.app.models.UserModelsForSearch;
import com.prisaria.app.models.room.AppDb;
import com.prisaria.app.services.Result;
import com.prisaria.app.services.post.PostServices;
import com.prisaria.app.ui.ViewUserActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import hani.momanii.supernova_emoji_library.Helper.EmojiconTextView;

import java.util.ArrayList;

public class SearchUsersAdapter extends RecyclerView.Adapter<SearchUsersAdapter.ViewHolder> {
    private ArrayList<UserModelsForSearch> users;
    private FollowArrays followArrays;
    /**
     * Context from the caller, used to open the Room database and to load the button background.
     */
    private Context context;
    public SearchUsersAdapter(ArrayList<UserModelsForSearch> users, Context context) {
        this.users = users;
        this.context=context;
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SearchUsersAdapter.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.search_users_adapter,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        holder.setData(users.get(position));
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements Result {
        private CircleImageView profilePic;
        private TextView userName;
        private EmojiconTextView userDescrition;
        private Button followBtn;
       /**
        * This field initializer runs once per holder, before the constructor body, and reads the
        * user through the adapter's context.
        */
       User userLogged=AppDb.getInstance(context).userDao().getLoggedInUser();
        private FirebaseFirestore storeInstance=FirebaseFirestore.getInstance();
        public ViewHolder(View view) {
            super(view);
            profilePic=view.findViewById(R.id.userIv);
            userName=view.findViewById(R.id.userNameTv);
            userDescrition=view.findViewById(R.id.captionTv);
           followBtn=view.findViewById(R.id.followBtn);
        }
        private void setData(final UserModelsForSearch user){
            // The listener is set again on each bind, so a recycled row opens the user it now
            // shows.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(view.getContext(), ViewUserActivity.class);
                    intent.putExtra("userid", user.getUserId());
                    view.getContext().startActivity(intent);
                }
            });
            Glide.with(profilePic.getContext()).load(user.getImage()).into(profilePic);
            userName.setText(user.getName());
            userDescrition.setText(user.getBio());
            // Only the value 1 counts as following. Any other value shows "Follow".
            if(user.getIsFollowing() == 1){
                followBtn.setText("Following");
            }else{
                followBtn.setText("Follow");
            }
            followBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The label flips from the one shown, so each click toggles it; the model
                    // keeps the new state for the row's next bind.
                    if(followBtn.getText().toString().equals("Following")){
                        followBtn.setText("Follow");
                        user.setIsFollowing(0);
                    }else{
                        followBtn.setText("Following");
                        user.setIsFollowing(1);
                    }
                    // The same drawable is set for both states, so only the label tells them
                    // apart.
                    followBtn.setBackground(ContextCompat.getDrawable(context, R.drawable.roundbutton));

                    // Request code 0. The same call is made for follow and unfollow, and it is
                    // sent after the label and model have already changed.
                    PostServices.newInstance(0, ViewHolder.this).followUnfollow(userLogged.getToken(),user.getUserId());

                    }
                });

        }

        @Override
        public void onSuccess(int reqCode, String response) {

        }

        @Override
        public void onFailure(int reqCode, String response) {

        }
    }
}
