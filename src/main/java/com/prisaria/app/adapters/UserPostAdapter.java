/*
 * Binds a list of the user's posts into rows and wires taps to the comments, profile, share, edit
 * and delete flows. Each row shows the date, counts, author, location, title, an image pager and a
 * popup menu. The adapter owns the post list and the DeletePost callback. Each row holder reads
 * the logged-in user from the local database when it is created, and it is passed as the Result
 * receiver of the like request. setData runs on every bind and replaces every listener, so each
 * listener acts on the post now shown, not on what the recycled row held before.
 */
package com.prisaria.app.adapters;

import android.app.Activity;
import android.content.Intent;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.chahinem.pageindicator.PageIndicator;
import com.facebook.FacebookSdk;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.prisaria.app.R;
import com.prisaria.app.interfaces.DeletePost;
import com.prisaria.app.models.Likes;
import com.prisaria.app.models.PostNew;
import com.prisaria.app.models.User;
import com.prisaria.app.models.room.AppDb;
import com.prisaria.app.services.Result;
import com.prisaria.app.services.post.PostServices;
import com.prisaria.app.ui.CommentsActivity;
import com.prisaria.app.ui.EditPostActivity;
import com.prisaria.app.ui.ViewUserActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import hani.momanii.supernova_emoji_library.Helper.EmojiconTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UserPostAdapter extends RecyclerView.Adapter<UserPostAdapter.ViewHolder> {

    /**
     * The caller's list is stored by reference. The delete menu removes items from it directly, so
     * the caller's list shrinks as well.
     */
    private ArrayList<PostNew> posts;
    /**
     * Used to build each image pager adapter and the popup menu, and to start the edit screen, so
     * it must be a live Activity.
     */
    private Activity context;
    private DeletePost deletepost;

    public UserPostAdapter(ArrayList<PostNew> posts, Activity context, DeletePost deletepost) {
        this.posts = posts;
        this.context = context;
        this.deletepost = deletepost;
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.item_post_personal, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        // Every bind calls setData. That call rebuilds the row's listeners, its pager adapter and
        // its popup menu for this post.
        holder.setData(posts.get(position));


    }

    @Override
    public int getItemCount() {
        return posts.size();
    }

    /**
     * Implements Result so it can be handed to PostServices with the like request. Both Result
     * methods are empty, so the row keeps whatever state the click set locally.
     */
    class ViewHolder extends RecyclerView.ViewHolder implements Result {
        private FirebaseFirestore storeInstance;

        private ViewPager imagesList;
        private TextView dateTimeTv, forwardsTv, categoryTv, postDescrition, likesTv, userName;
        private EmojiconTextView postDetailsDescriptionTv;
        private ImageView forwardsIv, commentsIv;
        ImageView menuIv;
        private CircleImageView profilePic;
        ImageView likePostIv;
        int isLiked;

        List<Likes> likesList;
        Likes likes;
        FirebaseStorage storage;
        StorageReference storageReference;

        private PageIndicator sliderDotspanel;

        private TextView commentsTv;
        private int dotscount;
        private ImageView[] dots;
        boolean liked;


        private User user;

        ViewHolder(@NonNull View itemView) {

            super(itemView);
            storeInstance = FirebaseFirestore.getInstance();
            isLiked = 0;

            liked = false;
            storage = FirebaseStorage.getInstance("gs://app-storage.example");
            storageReference = storage.getReference();
            commentsIv = itemView.findViewById(R.id.commentIv);
            postDetailsDescriptionTv = itemView.findViewById(R.id.decriptionOfPostTv);
            profilePic = itemView.findViewById(R.id.profilePic);
            userName = itemView.findViewById(R.id.userName);
            postDescrition = itemView.findViewById(R.id.postDescrition);
            imagesList = itemView.findViewById(R.id.postImage);
            categoryTv = itemView.findViewById(R.id.categoryTv);
            commentsTv = itemView.findViewById(R.id.commentTv);
            likesTv = itemView.findViewById(R.id.likeTv);
            dateTimeTv = itemView.findViewById(R.id.dateTimeTv);
            forwardsTv = itemView.findViewById(R.id.forwardTv);
            forwardsIv = itemView.findViewById(R.id.forwardIv);
            likePostIv = itemView.findViewById(R.id.likeIv);

            sliderDotspanel = itemView.findViewById(R.id.SliderDots);
            menuIv = itemView.findViewById(R.id.menuIv);
            likes = new Likes();
            // These local database reads run once for each created holder, not on each bind. The
            // user therefore stays fixed for the holder's lifetime, and the profile image step
            // below tests it for null.
            likesList = AppDb.getInstance(itemView.getContext()).likeDao().getAllLikes();
            user = AppDb.getInstance(itemView.getContext()).userDao().getLoggedInUser();

        }

        void setData(final PostNew post) {
            dateTimeTv.setText(post.getCreatedOn());
            commentsTv.setText(post.getCommnentCount() + " Comments");
            // Tapping the count opens comments with only the post id. The comment icon below also
            // passes the count.
            commentsTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(v.getContext(), CommentsActivity.class);
                    intent.putExtra("postId", post.getPostId());
                    v.getContext().startActivity(intent);
                }
            });
         // The icon follows the post's stored like flag. A value of 1 shows the filled icon, and
         // any other value shows the outline.
         if(post.getIsLiked() == 1){
                likePostIv.setImageResource(R.drawable.ic_favorite_black_24dp);
            }

            else {
                likePostIv.setImageResource(R.drawable.like);
            }
            likesTv.setText(post.getLikeCount() + " Likes");

            // Example: with isLiked 0 and likeCount "4", a tap fills the icon, sets isLiked to 1
            // and likeCount to "5", and shows "5 Likes". A second tap reverses this back to "4".
            // The post object itself is changed, so a later rebind of this row shows the new
            // state.
            likePostIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The icon and the stored count change locally before the server call.
                    // parseInt throws NumberFormatException if the count is not a plain integer.
                    if(post.getIsLiked( ) ==1){
                        likePostIv.setImageResource(R.drawable.like);
                        post.setIsLiked(0);
                        post.setLikeCount(String.valueOf(Integer.parseInt(post.getLikeCount()) - 1));
                    }else{
                        likePostIv.setImageResource(R.drawable.ic_favorite_black_24dp);
                        post.setIsLiked(1);
                        post.setLikeCount(String.valueOf(Integer.parseInt(post.getLikeCount()) + 1));
                    }
                    likesTv.setText(post.getLikeCount() + " Likes");


                    // Runs for both liking and unliking, passing the logged-in user's token, the
                    // post id and this holder as the Result receiver. This holder's Result methods
                    // are empty, so no response changes the row.
                    PostServices.newInstance(1, ViewHolder.this).postLike(user.getToken(), post.getPostId());


                }
            });
            forwardsTv.setText(post.getCommnentCount() + " Forwards");
            // The author image loads only when a logged-in user was found, and Glide shows the
            // placeholder until it arrives.
            if (user != null) {
                Glide.with(profilePic.getContext()).load(post.getUserImage()).placeholder(R.drawable.editprofilered).into(profilePic);
            }

            userName.setText(post.getUserName());
            postDescrition.setText(post.getMylocation());
            Linkify.addLinks(postDetailsDescriptionTv, Linkify.ALL);
            Linkify.addLinks(postDescrition, Linkify.ALL);
            postDetailsDescriptionTv.setText(post.getPostTitle());

            // With null attachments the pager is emptied and the dots hidden, so a recycled row
            // shows none of the previous post's images.
            if (post.getAttachments() != null) {

                // A new pager adapter is built on every bind from this post's attachments, so
                // pages never carry over from another post.
                ViewPagerAdapter adapter = new ViewPagerAdapter(context, post.getAttachments());
                imagesList.setAdapter(adapter);
                sliderDotspanel.setVisibility(View.VISIBLE);
                // The dots are attached for any count other than one. With three attachments they
                // show and follow the pager. With exactly one they are hidden. An empty list
                // leaves them visible and attached.
                if (adapter.getCount() != 1) {
                    sliderDotspanel.attachTo(imagesList);
                } else {
                    sliderDotspanel.setVisibility(View.GONE);
                }
            } else {
                imagesList.setAdapter(null);
                sliderDotspanel.setVisibility(View.GONE);
            }
            Linkify.addLinks(postDetailsDescriptionTv, Linkify.ALL);
            Linkify.addLinks(postDescrition, Linkify.ALL);
            categoryTv.setText(post.getType());

            // Besides opening comments with the id and the count, the tap switches the icon to its
            // red variant.
            commentsIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(v.getContext(), CommentsActivity.class);
                    intent.putExtra("postId", post.getPostId());
                    intent.putExtra("commentsCount", post.getCommnentCount());
                    v.getContext().startActivity(intent);
                    commentsIv.setImageResource(R.drawable.commentred);

                }
            });


            // Starts a plain-text send intent carrying a fixed app message, then marks the forward
            // icon red.
            forwardsIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.putExtra(Intent.EXTRA_TEXT, "Hey check out my app at: https://play.google.com/store/apps/details?id=com.prisaria.app");
                    shareIntent.setType("text/plain");
                    // Started from the application context, so a new task is required.
                    shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    FacebookSdk.getApplicationContext().startActivity(shareIntent);
                    forwardsIv.setImageResource(R.drawable.forwardred);

                    final HashMap<String, Object> hashMap = new HashMap<>();


                    storeInstance.collection("Posts").document(post.getPostId()).update(hashMap).addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {

                        }
                    }).addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {

                        }
                    });

                }
            });

            // Opens the author's profile, keyed by the post's user id under the extra name userid.
            profilePic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent viewUserIntent = new Intent(FacebookSdk.getApplicationContext(), ViewUserActivity.class);
                    viewUserIntent.putExtra("userid", post.getUserId());
                    // Started from the application context, so a new task is required.
                    viewUserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    FacebookSdk.getApplicationContext().startActivity(viewUserIntent);
                }
            });


            // A new popup menu is built and inflated on each bind, so its listener captures this
            // bind's post.
            final PopupMenu popupMenu = new PopupMenu(context, menuIv);
            popupMenu.inflate(R.menu.optionmenupost);
            menuIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popupMenu.show();
                }
            });
            popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {
                    switch (menuItem.getItemId()) {
                        // Delete hands the post id to the DeletePost callback. It then drops the
                        // post from the shared list, matching with equals, and redraws every row,
                        // because positions after the removed item all shift.
                        case R.id.deletmenu:
                            deletepost.deleteMyPost(post.getPostId());
                            posts.remove(post);
                            notifyDataSetChanged();
                            break;

                        // Edit passes the title and id to the edit screen. This row is not
                        // refreshed here, so it keeps the old title until the list is bound again.
                        case R.id.editmenu:
                            Intent intent = new Intent(context, EditPostActivity.class);
                            intent.putExtra("title", post.getPostTitle());
                            intent.putExtra("id", post.getPostId());
                            context.startActivity(intent);


                            break;
                    }
                    // Returning false tells the popup menu that the click was not consumed.
                    return false;
                }
            });
        }

        @Override
        public void onSuccess(int requestCode, String message) {

        }

        @Override
        public void onFailure(int requestCode, String message) {

        }
    }
}
