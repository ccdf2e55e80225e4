/*
 * Shows a list of users with their picture, name and bio, plus a follow button; tapping a row
 * opens ViewUserActivity for that user. Tapping the button flips its label and the model's
 * isFollowing flag together. It then sends followUnfollow with the logged-in user's token and the
 * row's user id. The logged-in user is read from Room when each holder is created, using the
 * context given to the constructor. The service callbacks are empty, so the label stays as set
 * locally whatever the server answers.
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

public class FollowersAdapter extends RecyclerView.Adapter<FollowersAdapter.ViewHolder> {

    private ArrayList<UserModelsForSearch> users;
    /**
     * Used to open the Room database when each holder reads the logged-in user.
     */
    private Context context;
    private FollowArrays followArrays;
    public FollowersAdapter(ArrayList<UserModelsForSearch> users, Context context) {
        this.users = users;
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.search_users_adapter, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.setData(users.get(position));
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements Result {
        private FirebaseFirestore storeInstance=FirebaseFirestore.getInstance();
       /**
        * This initializer runs on every holder creation, before the constructor body, and reads
        * the adapter's context; its token is needed by the follow click.
        */
       User userLogged= AppDb.getInstance(context).userDao().getLoggedInUser();
        private CircleImageView profilePic;
        private TextView userName;
        private EmojiconTextView userDescrition;
        private Button followBtn;

        public ViewHolder(@NonNull final View view) {
            super(view);
            profilePic = view.findViewById(R.id.userIv);
            userName = view.findViewById(R.id.userNameTv);
            userDescrition = view.findViewById(R.id.captionTv);
            followBtn = view.findViewById(R.id.followBtn);
        }

        private void setData(final UserModelsForSearch user) {
            // Replaced on every bind so a recycled row opens the user it currently shows.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(view.getContext(), ViewUserActivity.class);
                    intent.putExtra("userid", user.getUserId());
                    view.getContext().startActivity(intent); }
            });
            Glide.with(profilePic.getContext()).load(user.getImage()).into(profilePic);
            userName.setText(user.getName());
            userDescrition.setText(user.getBio());


            // 0 means not following and shows "Follow"; any other value, such as 1, shows
            // "Following".
            if (user.getIsFollowing()==0) {
                followBtn.setText("Follow");
            } else {
                followBtn.setText("Following");
            }
            followBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The toggle reads the button label, so the labels must stay exactly "Follow"
                    // and "Following". The model follows it, for the row's next bind.
                    if (followBtn.getText().toString().equals("Follow")) {
                        followBtn.setText("Following");
                        user.setIsFollowing(1);
                    } else
                    {  followBtn.setText("Follow");
                        user.setIsFollowing(0);
              }
                    // A new service instance is made per tap with this holder as callback; the
                    // same followUnfollow call is sent for both follow and unfollow.
                    PostServices.newInstance(0,ViewHolder.this)
                            .followUnfollow(userLogged.getToken(),user.getUserId());

                }
            });

        }

        /**
         * Result callbacks for followUnfollow; left empty, so a failed request leaves the label
         * and the model flag as changed locally.
         */
        @Override
        public void onSuccess(int code, String message) {

        }

        @Override
        public void onFailure(int code, String message) {

        }
    }
}
