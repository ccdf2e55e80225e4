/*
 * Renders a feed of posts as cards showing author, title, location text, category, counts and an
 * image pager with page dots. Each holder reads the logged-in user and the stored likes from the
 * local Room database once, when it is created. Tapping the heart flips the post's like flag and
 * count in the model first, then sends postLike with the user's token through PostServices. The
 * comment icon and the comment count open CommentsActivity with the post id. The forward icon
 * opens the system share sheet and calls update on the post's document in the Firestore "Posts"
 * collection.
 */
package com.prisaria.app.adapters;

import android.app.Activity;
import android.content.Intent;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chahinem.pageindicator.PageIndicator;
import com.facebook.FacebookSdk;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.prisaria.app.R;
import com.prisaria.app.models.Likes;
import com.prisaria.app.models.PostNew;
import com.prisaria.app.models.User;
import com.prisaria.app.models.room.AppDb;
import com.prisaria.app.services.Result;
import com.prisaria.app.services.post.PostServices;
import com.prisaria.app.ui.CommentsActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AsmatPostsAdater extends RecyclerView.Adapter<AsmatPostsAdater.ViewHolder> {
    /**
     * Held by reference; the like handler mutates PostNew objects in this list, so the new like
     * state and count survive when a row scrolls away and is rebound.
     */
    private ArrayList<PostNew> posts;
    /**
     * Passed to each post's ViewPagerAdapter when its attachments are shown.
     */
    Activity context ;


    public AsmatPostsAdater(ArrayList<PostNew> posts, Activity context) {
        this.posts = posts;
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.asmat_adapter, parent, false));

    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.setData(posts.get(position));

    }

    @Override
    public int getItemCount() {
        return posts.size();
    }

    /**
     * The holder implements Result so it can be the callback for PostServices; both callbacks are
     * empty, so the like request's outcome never changes what the card shows.
     */
    class ViewHolder extends RecyclerView.ViewHolder implements Result {
        private FirebaseFirestore storeInstance = FirebaseFirestore.getInstance();
        List<Likes> likesList;
        Likes likes;
        int isLiked = 0;
        User user;boolean liked = false;
        private ImageView commentsIv;
        private TextView postDetailsDescriptionTv;
        private ImageView profilePic;
        private TextView userName;
        private TextView postDescrition;
        private TextView categoryTv,commentsTv,likesTv,dateTimeTv,forwardsTv;
        private PageIndicator sliderDotspanel;
        private int dotscount;
        private ImageView[] dots;
        private ViewPager imagesList;
        private ImageView forwardsIv;
        ImageView likePostIv;
        FirebaseStorage storage = FirebaseStorage.getInstance("gs://photo-bucket.example");
        // Create a storage reference from our app
        StorageReference storageReference = storage.getReference();
        ViewHolder(@NonNull View view) {
            super(view);
            commentsIv = view.findViewById(R.id.commentIv);
            postDetailsDescriptionTv = view.findViewById(R.id.decriptionOfPostTv);
            profilePic = view.findViewById(R.id.profilePic);
            userName = view.findViewById(R.id.userName);
            postDescrition = view.findViewById(R.id.postDescrition);
            imagesList = view.findViewById(R.id.postImage);
            categoryTv =  view.findViewById(R.id.categoryTv);
            commentsTv = view.findViewById(R.id.commentTv);
            likesTv = view.findViewById(R.id.likeTv);
            dateTimeTv = view.findViewById(R.id.dateTimeTv);
            forwardsTv = view.findViewById(R.id.forwardTv);
            forwardsIv = view.findViewById(R.id.forwardIv);
            likePostIv = view.findViewById(R.id.likeIv);
            sliderDotspanel = view.findViewById(R.id.SliderDots);
            likes = new Likes();
            // Both lookups run once per holder, not per bind, so existing holders keep the user
            // read at creation. The like click calls user.getToken(), so a logged-in user must
            // exist by then.
            likesList = AppDb.getInstance(view.getContext()).likeDao().getAllLikes();
            user=AppDb.getInstance(view.getContext()).userDao().getLoggedInUser();
        }

        void setData(PostNew post) {

            dateTimeTv.setText(post.getCreatedOn());
            commentsTv.setText(post.getCommnentCount()+" Comments");
            commentsTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(view.getContext(), CommentsActivity.class);
                    intent.putExtra("postId", post.getPostId());
                    view.getContext().startActivity(intent);
                }
            });
            // isLiked is an int flag where 1 means liked and any other value shows the empty
            // heart. It is set on every bind because the view may still show a recycled post's
            // state.
            if (post.getIsLiked() == 1)
                likePostIv.setImageResource(R.drawable.ic_favorite_black_24dp);
            else likePostIv.setImageResource(R.drawable.like);
            likesTv.setText(post.getLikeCount() + " Likes");
            likePostIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The icon, the flag and the count all change before the request is sent, so
                    // the card updates at once. The count is stored as a string: "12" becomes "13"
                    // when liking and "11" when unliking. Integer.parseInt throws if the stored
                    // count is not an integer string.
                    if (post.getIsLiked() == 1) {
                        likePostIv.setImageResource(R.drawable.like);
                        post.setIsLiked(0);
                        post.setLikeCount(String.valueOf(Integer.parseInt(post.getLikeCount()) - 1));
                    } else {
                        likePostIv.setImageResource(R.drawable.ic_favorite_black_24dp);
                        post.setIsLiked(1);
                        post.setLikeCount(String.valueOf(Integer.parseInt(post.getLikeCount()) + 1));
                    }
                    likesTv.setText(post.getLikeCount() + " Likes");
                    // A new PostServices instance is made per tap with this holder as callback.
                    // The same postLike call is sent whether the tap liked or unliked.
                    PostServices.newInstance(1, ViewHolder.this).postLike(user.getToken(), post.getPostId());
                }
            });
            forwardsTv.setText(post.getCommnentCount()+" Forwards");
            userName.setText(post.getUserName());
            postDescrition.setText(post.getMylocation());
            Linkify.addLinks(postDetailsDescriptionTv, Linkify.ALL);
            Linkify.addLinks(postDescrition, Linkify.ALL);
            postDetailsDescriptionTv.setText(post.getPostTitle());
            // A null attachment list clears the pager adapter so a recycled row does not keep
            // showing the previous post's images.
            if (post.getAttachments()!=null){
                ViewPagerAdapter adapter = new ViewPagerAdapter(context, post.getAttachments());
                imagesList.setAdapter(adapter);
                sliderDotspanel.setVisibility(View.VISIBLE);
                // Dots are attached unless there is exactly one page. For example, 3 images show
                // the dots, and 1 image hides them.
                if (adapter.getCount() != 1) {
                    sliderDotspanel.attachTo(imagesList);
                }
                else {
                    sliderDotspanel.setVisibility(View.GONE);
                }
            } else {
                imagesList.setAdapter(null);
                sliderDotspanel.setVisibility(View.GONE);
            }

            Linkify.addLinks(postDetailsDescriptionTv, Linkify.ALL);
            Linkify.addLinks(postDescrition, Linkify.ALL);
            categoryTv.setText(post.getType());
            commentsIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(view.getContext(), CommentsActivity.class);
                    intent.putExtra("postId", post.getPostId());
                    // Unlike the count label's handler, this one also passes the comment count as
                    // "commentsCount".
                    intent.putExtra("commentsCount", post.getCommnentCount());
                    view.getContext().startActivity(intent);
                    commentsIv.setImageResource(R.drawable.commentred);

                }
            });
            forwardsIv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_TEXT,
                            "Hey check out my app at: https://play.google.com/store/apps/details?id=com.prisaria.app");
                    // The share carries one fixed plain-text message, not anything taken from this
                    // post.
                    intent.setType("text/plain");
                    // Started from the application context, so a new task is required
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    FacebookSdk.getApplicationContext().startActivity(intent);
                    forwardsIv.setImageResource(R.drawable.forwardred);
                    HashMap<String, Object> map = new HashMap<>();
                    // The post id doubles as the Firestore document id. Firestore's update fails
                    // if that document does not exist, and both listeners are empty, so either
                    // outcome is ignored.
                    storeInstance.collection("Posts").document(post.getPostId())
                            .update(map)
                            .addOnSuccessListener(new OnSuccessListener<Void>() {
                                @Override
                                public void onSuccess(Void aVoid) {
                                }
                            })
                            .addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(@NonNull Exception e) {
                                }
                            });
                }
            });
        }

        /**
         * Result callbacks for postLike; left empty, so the optimistic change in the model stands
         * whatever the server returns.
         */
        @Override
        public void onSuccess(int code, String message) {

        }

        @Override
        public void onFailure(int code, String message) {

        }
       }
}
