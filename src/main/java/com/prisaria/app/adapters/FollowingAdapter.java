/*
 * Shows a list of users, each with an avatar, name, bio and a follow button, backed by a
 * caller-supplied list of UserModelsForSearch. Tapping a row opens ViewUserActivity for that user.
 * Tapping the button flips the label and the model's following flag, then sends a follow/unfollow
 * request with the logged-in user's token. Each holder reads the logged-in user from the Room
 * database once, when it is created. The holder passes itself as the request's Result callback,
 * and the label is changed before the request is sent, whatever its outcome.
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
import com.prisaria.app.R;
import com.prisaria.app.models.User;
import com.prisaria.app.models.UserModelsForSearch;
import com.prisaria.app.models.room.AppDb;
import com.prisaria.app.services.Result;
import com.prisaria.app.services.post.PostServices;
import com.prisaria.app.ui.ViewUserActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import hani.momanii.supernova_emoji_library.Helper.EmojiconTextView;

import java.util.ArrayList;

public class FollowingAdapter extends RecyclerView.Adapter<FollowingAdapter.ViewHolder> {
    /**
     * Held as given, not copied, so the caller's later changes to this list appear once the
     * adapter is notified.
     */
    private ArrayList<UserModelsForSearch> users;
    /**
     * Used only to resolve the button background drawable on each bind and on each click.
     */
    private Context context;

    public FollowingAdapter(ArrayList<UserModelsForSearch> users, Context context) {
        this.users = users;
        this.context = context;
    }

    @NonNull
    @Override
    public FollowingAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // attachToRoot is false because the RecyclerView adds the row view itself; the parent is
        // passed only so the layout params resolve.
        return new ViewHolder(LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.search_users_adapter, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull FollowingAdapter.ViewHolder viewHolder, int i) {
        viewHolder.setData(users.get(i));
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    /**
     * Implements Result so it can be handed to PostServices as the callback for its own follow
     * request.
     */
    class ViewHolder extends RecyclerView.ViewHolder implements Result {

        private CircleImageView profilePic;
        private TextView userName;
        private EmojiconTextView userDescrition;
        private Button followBtn;
        /**
         * Read once per holder and shared by every row later bound to it, so a change of logged-in
         * account is only seen by newly created holders.
         */
        User userLogged;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            profilePic = itemView.findViewById(R.id.userIv);
            userName = itemView.findViewById(R.id.userNameTv);
            userDescrition = itemView.findViewById(R.id.captionTv);
            followBtn = itemView.findViewById(R.id.followBtn);

            AppDb db = AppDb.getInstance(itemView.getContext());
            userLogged = db.userDao().getLoggedInUser();

        }

        /**
         * Runs on every bind. Both listeners are replaced each time, so the captured user is
         * always the row currently shown.
         */
        private void setData(final UserModelsForSearch user) {

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(v.getContext(), ViewUserActivity.class);
                    intent.putExtra("userid", user.getUserId());
                    v.getContext().startActivity(intent);
                }
            });
            Glide.with(profilePic.getContext()).load(user.getImage()).into(profilePic);
            userName.setText(user.getName());
            userDescrition.setText(user.getBio());
            // Only 1 counts as following; any other value shows "Follow".
            if (user.getIsFollowing() == 1) {
                followBtn.setText("UnFollow");
            } else {
                followBtn.setText("Follow");
            }

            // Set on every bind so a recycled row always starts with the standard background.
            followBtn.setBackground(ContextCompat.getDrawable(context, R.drawable.roundbutton));
            followBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The current state is read from the button label, and the model keeps it for
                    // the next bind. The "UnFollow" string here must match the labels set above
                    // and below.
                    if (followBtn.getText().toString().contains("UnFollow")) {
                        followBtn.setText("Follow");
                        user.setIsFollowing(0);
                    } else {
                        followBtn.setText("UnFollow");
                        user.setIsFollowing(1);
                    }

                    followBtn.setBackground(ContextCompat.getDrawable(context, R.drawable.roundbutton));

                    // Request code 0 tags this call. userLogged must be non-null here, because its
                    // token is read directly.
                    PostServices.newInstance(0, ViewHolder.this).followUnfollow(userLogged.getToken(), user.getUserId());
                }
            });

        }

        /**
         * Empty, so a failed request leaves the button showing the new state.
         */
        @Override
        public void onSuccess(int requestCode, String message) {

        }

        @Override
        public void onFailure(int requestCode, String message) {

        }
    }
}
