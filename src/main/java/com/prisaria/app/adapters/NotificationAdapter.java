/*
 * Lists notifications in a RecyclerView, one row per NotificationModel from the caller's list.
 * Each row shows the logged-in user's own profile image, the sender's name and image, the body and
 * the time. Tapping a row routes on the resource type: "post" opens InAppNotificationActivity with
 * the whole notification as the extra "noti", and "user" opens ViewUserActivity with the sender's
 * id. Any other type does nothing. The logged-in user is read from the Room database once for each
 * holder.
 */
package com.prisaria.app.adapters;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.prisaria.app.R;
import com.prisaria.app.models.NotificationModel;
import com.prisaria.app.models.User;
import com.prisaria.app.models.room.AppDb;
import com.prisaria.app.ui.InAppNotificationActivity;
import com.prisaria.app.ui.ViewUserActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.ViewHolder> {
    /**
     * Held by reference, not copied; the row count always follows its current size.
     */
    private ArrayList<NotificationModel> notifications;
    Activity context;

    public NotificationAdapter(ArrayList<NotificationModel> notifications, Activity context) {
        this.notifications = notifications;
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        return new ViewHolder(LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.notification_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        viewHolder.setData(notifications.get(i));
    }

    @Override
    public int getItemCount() {
        return notifications.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * Loaded once when the holder is built; every row bound to this holder shows this same
         * user's image.
         */
        private User user;
        private CircleImageView profilePic;
        TextView userNameTv, detailtsTv, timeTv;
        private ImageView likeProfilePic;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            profilePic = itemView.findViewById(R.id.userPic);
            userNameTv = itemView.findViewById(R.id.nameTv);
            detailtsTv = itemView.findViewById(R.id.detailsTv);
            likeProfilePic = itemView.findViewById(R.id.noti_pic);
            timeTv = itemView.findViewById(R.id.timeTv);

            AppDb db = AppDb.getInstance(itemView.getContext());
            user = db.userDao().getLoggedInUser();
        }

        /**
         * Runs on each bind and replaces the click listener, so the captured notification is
         * always the one currently displayed.
         */
        void setData(final NotificationModel notification) {

            // The avatar slot shows the logged-in user's image, not the sender's. The placeholder
            // appears until the load finishes, and the image is decoded at 400x400 whatever the
            // view's size.
            Glide.with(profilePic.getContext())
                    .load(user.getProfileImage())
                    .placeholder(R.drawable.editprofilered).apply(new RequestOptions().override(400, 400)).into(profilePic);
            userNameTv.setText(notification.getSenderName());

            // The sender's image goes into the second image view, with the same placeholder and
            // decode size as above.
            Glide.with(likeProfilePic.getContext())
                    .load(notification.getSenderImage())
                    .placeholder(R.drawable.editprofilered).apply(new RequestOptions().override(400, 400)).into(likeProfilePic);
            detailtsTv.setText(notification.getBody());
            timeTv.setText(notification.getTime());

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getResourceType() must be non-null, since equals is called on it. Both
                    // comparisons are exact and case-sensitive.
                    if (notification.getResourceType().equals("post")) {
                        Intent intent = new Intent(v.getContext(), InAppNotificationActivity.class);
                        // Passing the whole model as an extra requires NotificationModel to be
                        // Serializable or Parcelable.
                        intent.putExtra("noti", notification);
                        v.getContext().startActivity(intent);
                    } else if (notification.getResourceType().equals("user")) {
                        Intent intent = new Intent(v.getContext(), ViewUserActivity.class);
                        intent.putExtra("userid", notification.getSenderId());
                        v.getContext().startActivity(intent);
                    }
                }
            });

        }
    }
}
