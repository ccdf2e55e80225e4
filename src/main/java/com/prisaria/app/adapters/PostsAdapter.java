/*
 * Shows a list of PostNew items in a RecyclerView, one item_add_post row per post, and wires up
 * each row's buttons. The adapter passes each post by position to ViewHolder.setData. setData
 * fills in the texts, the profile picture, the image pager and its page dots, and sets click
 * handlers for comments, like, share and profile. The like click changes the PostNew object itself
 * before it sends the request through PostServices, so a later bind at that position shows the new
 * state. Each holder reads the logged-in user from the Room database once, when it is built, and
 * its click handlers use that user's token and id.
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chahinem.pageindicator.PageIndicator;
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
import com.prisaria.app.ui.ViewUserActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import hani.momanii.supernova_emoji_library.Helper.EmojiconTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PostsAdapter extends RecyclerView.Adapter<PostsAdapter.ViewHolder> {
    /**
     * Held by reference, not copied. Changes the like click makes to these PostNew objects stay in
     * the list, and the list's size is the item count.
     */
    private ArrayList<PostNew> posts;

    /**
     * Activity from the caller. It is used only as the context for each row's ViewPagerAdapter.
     */
    Activity context;

    public PostsAdapter(ArrayList<PostNew> posts, Activity context ) {
        this.posts = posts;
        this.context=context;

    }

    @NonNull
    @Override
    public PostsAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself. Passing the parent still
        // lets the root's layout params apply.
        return new PostsAdapter.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_add_post,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull final PostsAdapter.ViewHolder holder, final int position) {
        // Rows are recycled, so setData has to set every view and listener from the given post. A
        // view it leaves alone keeps the value from the post shown there before.
        holder.setData(posts.get(position));
    }

    @Override
    public int getItemCount() {
        return posts.size();
    }

    /**
     * Holds one row's views and implements Result so it can serve as the callback for PostServices
     * requests. Both callbacks are empty, so nothing is done with the server's answer to a like.
     */
    class ViewHolder extends RecyclerView.ViewHolder  implements Result {
        private ViewPager imagesList;
        private TextView userName;
        private TextView postDescrition;
        private TextView categoryTv;
        private TextView dateTimeTv;
        private CircleImageView profilePic;
        private EmojiconTextView postDetailsDescriptionTv;
        private ImageView[] dots;
        private int dotscount;
        private TextView likesTv;
        private TextView commentsTv;
        private TextView forwardsTv;
        ImageView likePostIv;
        private ImageView commentsIv;
        private ImageView forwardsIv;
        private PageIndicator sliderDotspanel;
        private FirebaseFirestore storeInstance=FirebaseFirestore.getInstance();
        int isLiked=0;
        boolean liked=false;
        Likes likes;
        List<Likes> likesList;
        private User user;
        FirebaseStorage storage=FirebaseStorage.getInstance("gs://prisaria.appspot.com");
        StorageReference storageReference=storage.getReference();
        ViewHolder(View view) {
            super(view);
            commentsIv=view.findViewById(R.id.commentIv);
            postDetailsDescriptionTv = view.findViewById(R.id.decriptionOfPostTv);
            profilePic=view.findViewById(R.id.profilePic);
            userName=view.findViewById(R.id.userName);
            postDescrition=view.findViewById(R.id.postDescrition);
            imagesList=view.findViewById(R.id.postImage);
            categoryTv=view.findViewById(R.id.categoryTv);
            commentsTv=view.findViewById(R.id.commentTv);
            likesTv=view.findViewById(R.id.likeTv);
            dateTimeTv=view.findViewById(R.id.dateTimeTv);
            forwardsTv=view.findViewById(R.id.forwardTv);
            forwardsIv=view.findViewById(R.id.forwardIv);
            likePostIv=view.findViewById(R.id.likeIv);
            sliderDotspanel=view.findViewById(R.id.SliderDots);
            likes=new Likes();
            likesList= AppDb.getInstance(view.getContext()).likeDao().getAllLikes();
            // Read once per holder, so a holder keeps the user who was logged in when it was
            // created, even across many binds.
            user= AppDb.getInstance(view.getContext()).userDao().getLoggedInUser();
        }
        void setData(final PostNew post){
            dateTimeTv.setText(post.getCreatedOn());
            // The label is the post's count followed by a fixed English word, for example "3
            // Comments".
            commentsTv.setText(post.getCommnentCount() +" Comments");
            commentsTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent=new Intent(view.getContext(), CommentsActivity.class);
                    intent.putExtra("postId",post.getPostId());
                    view.getContext().startActivity(intent);
                }
            });
            // Only the value 1 means liked. Any other value, including 0, shows the outline icon.
            if(post.getIsLiked() == 1){
                likePostIv.setImageResource(R.drawable.ic_favorite_black_24dp);
            }else{
                likePostIv.setImageResource(R.drawable.like);

            }
            likesTv.setText(post.getLikeCount()+" Likes");
            // The listener is replaced on each bind and captures the current post, so a recycled
            // row acts on the post it now shows, not the one it showed before.
            likePostIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The local isLiked and like count flip at once. Integer.parseInt throws if the
                    // count string is not numeric.
                    if(post.getIsLiked() == 1){
                        likePostIv.setImageResource(R.drawable.like);
                        post.setIsLiked(0);
                        post.setLikeCount(String.valueOf(Integer.parseInt(post.getLikeCount())-1));
                    }else{
                        likePostIv.setImageResource(R.drawable.ic_favorite_black_24dp);
                        post.setIsLiked(1);
                        post.setLikeCount(String.valueOf(Integer.parseInt(post.getLikeCount())+1));
                    }
                    likesTv.setText(post.getLikeCount()+" Likes");
                    // Sent after the icon, flag and count have already changed on screen, with
                    // request code 1. The same postLike call is made for both like and unlike, and
                    // its answer goes to the empty Result callbacks.
                    PostServices.newInstance(1,ViewHolder.this).postLike(user.getToken(),post.getPostId());

                }
            });
            forwardsTv.setText(post.getCommnentCount() +" Forwards");
            if(user!=null){
                // Loads the poster's image at a 400 by 400 size, with a placeholder shown while it
                // loads. The load is skipped when no logged-in user was found.
                Glide.with(profilePic.getContext()).load(post.getUserImage()).placeholder(R.drawable.editprofilered).apply(new RequestOptions().override(400, 400)).into(profilePic);
            }
            userName.setText(post.getUserName());
            postDescrition.setText(post.getMylocation());
            Linkify.addLinks(postDetailsDescriptionTv, Linkify.ALL);
            Linkify.addLinks(postDescrition,Linkify.ALL);
            postDetailsDescriptionTv.setText(post.getPostTitle());
            // With no attachments the pager's adapter is set to null, so a recycled row does not
            // keep showing the previous post's images.
            if(post.getAttachments() != null){
                ViewPagerAdapter adapter = new ViewPagerAdapter(context, post.getAttachments());
                imagesList.setAdapter(adapter);
            sliderDotspanel.setVisibility(View.VISIBLE);
            // The dots are tied to the pager whenever the adapter count is not 1, and hidden when
            // there is exactly one image. For example, 3 images show three dots, and 1 image shows
            // none.
            if(adapter.getCount() != 1){
                sliderDotspanel.attachTo(imagesList);
            }else{
                sliderDotspanel.setVisibility(View.GONE);
            }
            }else{
                imagesList.setAdapter(null);
                sliderDotspanel.setVisibility(View.GONE);
            }
            // Linkify runs again here, after the title has been set, so links in the new text are
            // found and made clickable.
            Linkify.addLinks(postDetailsDescriptionTv, Linkify.ALL);
            Linkify.addLinks(postDescrition,Linkify.ALL);
            categoryTv.setText(post.getType());
            // Unlike the comment-count text, the comment icon also passes the comment count to
            // CommentsActivity. It turns the icon red after the activity starts.
            commentsIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent=new Intent(view.getContext(), CommentsActivity.class);
                    intent.putExtra("postId",post.getPostId());
                    intent.putExtra("commentsCount",post.getCommnentCount());
                    view.getContext().startActivity(intent);
                    commentsIv.setImageResource(R.drawable.commentred);
                }
            });

            // Starts an ACTION_SEND intent with plain text, so the user picks an app to share
            // through, then turns the share icon red.
            forwardsIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.putExtra(Intent.EXTRA_TEXT, "Hey check out my app at: https://play.google.com/store/apps/details?id=com.prisaria.app");
                    sendIntent.setType("text/plain");
                    view.getContext().startActivity(sendIntent);
                    forwardsIv.setImageResource(R.drawable.forwardred);
                    Map<String,Object> map=new HashMap<>();
                    storeInstance.collection("Posts").document(post.getPostId()).update(map).addOnSuccessListener(new OnSuccessListener<Void>() {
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

            // Opens ViewUserActivity for the poster only when the poster's id differs from the
            // logged-in user's id. Tapping your own picture does nothing.
            profilePic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(!user.getUserId().equals(post.getUserId())) {
                       Intent intent = new Intent(view.getContext(), ViewUserActivity.class);
                       intent.putExtra("userid", post.getUserId());
                       view.getContext().startActivity(intent);
                    }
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
