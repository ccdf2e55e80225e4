/*
 * Shows a list of Post items in the same row layout as the feed. Likes and forwards are kept in
 * Firestore, and likes are also copied into a local Room table. On bind, the heart icon comes from
 * searching the locally stored likes for the post's id, so the like state depends on that table,
 * not on a field of the post. A like click either removes the matching like from both stores, or
 * adds a new Likes document, writes its generated id back into that document, and only then saves
 * it locally. The forward click opens a share intent and raises the post's forwards count.
 */
package com.prisaria.app.adapters;

import android.content.Intent;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.chahinem.pageindicator.PageIndicator;
import com.facebook.FacebookSdk;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.prisaria.app.R;
import com.prisaria.app.models.Likes;
import com.prisaria.app.models.Post;
import com.prisaria.app.models.User;
import com.prisaria.app.models.room.AppDb;
import com.prisaria.app.ui.CommentsActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PostsAdapterForUserOnly extends RecyclerView.Adapter<PostsAdapterForUserOnly.ViewHolder> {
    /**
     * Held by reference. The forward click changes forwardsCount on these Post objects, so later
     * binds of the same position show the raised count.
     */
    private ArrayList<Post> posts;

    public PostsAdapterForUserOnly(ArrayList<Post> posts) {
        this.posts = posts;

    }

    @NonNull
    @Override
    public PostsAdapterForUserOnly.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Uses the same row layout as PostsAdapter, so the view ids looked up in the holder match.
        return new PostsAdapterForUserOnly.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_add_post,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull final PostsAdapterForUserOnly.ViewHolder holder, final int position) {
        holder.setData(posts.get(position));
    }

    @Override
    public int getItemCount() {
        return posts.size();
    }

    /**
     * Plain holder with no Result callback. Its network work goes straight to Firestore instead of
     * through PostServices.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private ViewPager imagesList;
        private TextView userName;
        private TextView postDescrition;
        private TextView categoryTv;
        private CircleImageView profilePic;
        private TextView postDetailsDescriptionTv;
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
        /**
         * One Likes object per holder, reused and changed by each like click. The async Firestore
         * callbacks read it after the click handler has returned.
         */
        Likes likes;
        /**
         * Read from Room on each bind. The like click reloads it before checking.
         */
        List<Likes> likesList;
        /**
         * Logged-in user read from Room when the holder is built. Its id is stored as likedBy on
         * new likes.
         */
        User user;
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
            forwardsTv=view.findViewById(R.id.forwardTv);
            forwardsIv=view.findViewById(R.id.forwardIv);
            likePostIv=view.findViewById(R.id.likeIv);
            sliderDotspanel=view.findViewById(R.id.SliderDots);
            likes=new Likes();
            user= AppDb.getInstance(view.getContext()).userDao().getLoggedInUser();

        }
        void setData(final Post post){

            commentsTv.setText(post.getCommentsCount() +" Comments");
            likesList=AppDb.getInstance(itemView.getContext()).likeDao().getAllLikes();
            // Resets to the outline icon first, because the row may have been recycled from a
            // liked post. The loop then sets the filled heart if any stored like has this post's
            // id.
            likePostIv.setImageResource(R.drawable.like);
            for (int i=0;i<likesList.size();i++) {
                if(likesList.get(i).getPostId().equals(post.getPostId())) {
                    likePostIv.setImageResource(R.drawable.ic_favorite_black_24dp);
                }
            }
            // Shows the post's stored likesCount. Like clicks change only this text, never the
            // post's field, so a rebind shows the stored value again.
            likesTv.setText(post.getLikesCount()+" Likes");

            forwardsTv.setText(post.getForwardsCount() +" Forwards");


            // The poster can be null. In that case the picture and name are not set, and a
            // recycled row keeps the previous values.
            if(user!=null && post.getPostedBy()!=null){
            Glide.with(profilePic.getContext()).load(post.getPostedBy().getProfileImage()).into(profilePic);}
            if(post.getPostedBy()!=null){
            userName.setText(post.getPostedBy().getName());}
           Linkify.addLinks(postDetailsDescriptionTv, Linkify.ALL);
            postDescrition.setText(post.getLocation());
            postDetailsDescriptionTv.setText(post.getCaption());
            // Linkify again once the caption is set, so links in the caption become clickable.
            Linkify.addLinks(postDetailsDescriptionTv, Linkify.ALL);
            // The category label shows the stored category id as it is.
            categoryTv.setText(post.getCategoryId());
            commentsIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent=new Intent(view.getContext(), CommentsActivity.class);
                    intent.putExtra("postId",post.getPostId());
                    intent.putExtra("commentsCount",post.getCommentsCount());
                    view.getContext().startActivity(intent);
                    commentsIv.setImageResource(R.drawable.commentred);
                }
            });
            likePostIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reloads the likes from Room at click time, so a like saved by an earlier
                    // async callback is seen. The copy read in setData may be out of date.
                    likesList=AppDb.getInstance(view.getContext()).likeDao().getAllLikes();
                    liked=false;
                    // The first matching like makes this click an unlike. The icon and count go
                    // back to the post's stored count, and the like is deleted from Firestore and
                    // from the local table. The return ends the click there.
                    for (int i=0;i<likesList.size();i++) {
                        if (likesList.get(i).getPostId().equals(post.getPostId())) {
                            liked=true;
                            likePostIv.setImageResource(R.drawable.like);
                            likesTv.setText(post.getLikesCount()+"  Likes");
                            storeInstance.collection("Likes").document(likesList.get(i).getLikeId()).delete();
                            AppDb.getInstance(view.getContext()).likeDao().delete(likesList.get(i));
                            likesList.remove(i);
                            return;
                        }liked=false;
                    }
                    // Reached only when no stored like matched this post. The filled heart and the
                    // raised count appear at once, before Firestore answers.
                    if(!liked){
                        likePostIv.setImageResource(R.drawable.ic_favorite_black_24dp);
                        likesTv.setText(post.getLikesCount()+1+"  Likes");
                        // Reuses the holder's likes object. Its likeId is filled in only after
                        // Firestore has created the document.
                        likes.setLikedBy(user.getUserId());
                        likes.setPostId(post.getPostId());
                        // Firestore creates the document id on add, so the id is known only inside
                        // this success callback.
                        storeInstance.collection("Likes").add(likes).addOnSuccessListener(new OnSuccessListener<DocumentReference>() {
                            @Override
                            public void onSuccess(DocumentReference documentReference) {
                                    Map<String,Object> map=new HashMap<>();
                                    // The generated id is written both into the document's own
                                    // likeId field and into the local object, so a later unlike
                                    // can delete the document by that id.
                                    map.put("likeId",documentReference.getId());
                                    likes.setLikeId(documentReference.getId());
                                    storeInstance.collection("Likes").document(documentReference.getId()).update(map).addOnSuccessListener(new OnSuccessListener<Void>() {
                                        @Override
                                        public void onSuccess(Void aVoid) {
                                            // Saved locally only after both Firestore writes
                                            // succeed. If the update fails, the like exists in
                                            // Firestore but not in Room, and the next bind shows
                                            // the post as not liked. The application context is
                                            // taken from FacebookSdk, not from the view.
                                            AppDb.getInstance(FacebookSdk.getApplicationContext()).likeDao().addLike(likes);
                                        }
                                    }).addOnFailureListener(new OnFailureListener() {
                                        @Override
                                        public void onFailure(@NonNull Exception e) {

                                        }
                                    });
                            }
                        }).addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception e) {
                                // Only a failed add shows a toast. A failed id update is silent.
                                Toast.makeText(FacebookSdk.getApplicationContext(),"Failed",Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            });
            // Each click raises the post's forwards count by one, on the screen and in Firestore.
            forwardsIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.putExtra(Intent.EXTRA_TEXT, "Hey check out my app at: https://play.google.com/store/apps/details?id=com.prisaria.app");
                    sendIntent.setType("text/plain");
                    // NEW_TASK is required because the intent is started from the application
                    // context, not from an Activity.
                    sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    FacebookSdk.getApplicationContext().startActivity(sendIntent);
                    forwardsIv.setImageResource(R.drawable.forwardred);
                    post.setForwardsCount(post.getForwardsCount()+1);
                    forwardsTv.setText(post.getForwardsCount() +"  Forwards");
                    Map<String,Object> map=new HashMap<>();
                    // Sends the value already raised in memory, not an increment. For example, two
                    // devices forwarding a post they both saw at 3 both write 4.
                    map.put("forwardsCount",post.getForwardsCount());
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

        }
    }
}
