/*
 * Shows a feed of posts with an ad slot after every fifth post. updateList appends the incoming
 * PostNew items to an accumulated list, then rebuilds the display list and inserts a Post object
 * as a placeholder. getItemViewType maps PostNew to the post row and any other object to the ad
 * row. onCreateViewHolder and onBindViewHolder follow that split, calling ViewHolder.setData or
 * UnifiedNativeAdViewHolder.setAdd. A post row toggles likes locally and reports them through
 * PostServices, opens comments, shares a fixed text and issues a Firestore update, and opens the
 * author's profile. Each holder reads the logged-in user and stored likes from Room once.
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
import com.prisaria.app.models.Post;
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

public class PostAdapterWithAds extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View-type codes returned by getItemViewType and checked in onCreateViewHolder and
     * onBindViewHolder; they must stay distinct.
     */
    private static final int MENU_ITEM_VIEW_TYPE = 0;
    private static final int UNIFIED_NATIVE_AD_VIEW_TYPE = 1;

    /**
     * What the RecyclerView displays: PostNew items interleaved with Post placeholders, rebuilt by
     * updateList.
     */
    private ArrayList<Object> posts = new ArrayList<>();
    /**
     * Every PostNew ever passed to updateList. It is never cleared, so each call adds to the feed
     * rather than replacing it.
     */
    private ArrayList<PostNew> actualList = new ArrayList<>();

    Activity context;

    public PostAdapterWithAds(ArrayList<PostNew> posts, Activity context) {
        this.context = context;
        // Going through updateList means the first batch gets its ad slots too.
        updateList(posts);
    }


    @Override
    public int getItemViewType(int position) {
        // Only PostNew counts as a post; the Post placeholders, like any other object, fall
        // through to the ad type.
        Object recyclerViewItem = posts.get(position);
        if (recyclerViewItem instanceof PostNew) {
            return MENU_ITEM_VIEW_TYPE;
        }
        return UNIFIED_NATIVE_AD_VIEW_TYPE;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        if (i == MENU_ITEM_VIEW_TYPE) {
            return new ViewHolder(LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.item_add_post, viewGroup, false));
        } else {
            return new UnifiedNativeAdViewHolder(LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.ad_unified, viewGroup, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        // Recomputed from the position, which gives the same type the holder was created for, so
        // the casts below match.
        int viewType = getItemViewType(i);
        switch (viewType) {
            case MENU_ITEM_VIEW_TYPE:
            // default shares the post branch, so an unknown type is cast to ViewHolder.
            default:
                ((ViewHolder) viewHolder).setData(posts.get(i));
                break;

            // The ad holder receives the Activity, not the item at this position; placeholders
            // carry no data.
            case UNIFIED_NATIVE_AD_VIEW_TYPE:
                ((UnifiedNativeAdViewHolder) viewHolder).setAdd(context);
        }
    }

    @Override
    public int getItemCount() {
        return posts == null ? 0 : posts.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements Result {

        int isLiked = 0;
        private EmojiconTextView postDetailsDescriptionTv;
        private CircleImageView profilePic;
        private TextView postDescrition, categoryTv, likesTv, commentsTv, forwardsTv, userName, dateTimeTv;
        ImageView likePostIv;
        private ImageView commentsIv, forwardsIv;
        private PageIndicator sliderDotspanel;
        private ViewPager imagesList;
        private int dotscount;
        private ImageView[] dots;
        /**
         * Each holder gets its own references to the Firestore and Storage instances.
         */
        private FirebaseFirestore storeInstance = FirebaseFirestore.getInstance();
        boolean liked = false;
        FirebaseStorage storage = FirebaseStorage.getInstance("gs://storage-bucket.example");
        StorageReference storageReference = storage.getReference();
        Likes likes;
        List<Likes> likesList;
        private User user;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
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

            // Likes and the logged-in user are read once per holder at creation, not on each bind.
            likes = new Likes();

            AppDb db = AppDb.getInstance(itemView.getContext());
            likesList = db.likeDao().getAllLikes();
            user = db.userDao().getLoggedInUser();
        }

        /**
         * Takes Object because the display list is mixed; anything that is not a PostNew leaves
         * the row unchanged.
         */
        void setData(Object i) {
            if (i instanceof PostNew) {
                final PostNew post = (PostNew) i;

                dateTimeTv.setText(post.getCreatedOn());

                commentsTv.setText(post.getCommnentCount() + " Comments");
                commentsTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(v.getContext(), CommentsActivity.class);
                        intent.putExtra("postId", post.getPostId());
                        v.getContext().startActivity(intent);
                    }
                });

                // Sets the icon from the model's flag on every bind, so a recycled row does not
                // keep the previous post's state.
                if (post.getIsLiked() == 1) {
                    likePostIv.setImageResource(R.drawable.ic_favorite_black_24dp);
                } else
                    likePostIv.setImageResource(R.drawable.like);

                likesTv.setText(post.getLikeCount() + " Likes");

                likePostIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The toggle reads the model's flag, not the icon, and edits the model so
                        // the next bind shows the same state. getLikeCount() must parse as an int:
                        // liking "12" stores "13", and unliking "13" stores "12".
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
                        // Request code 1 tags the like call. The UI has already changed, and the
                        // holder's empty callbacks leave it that way whatever the result.
                        PostServices.newInstance(1, ViewHolder.this).postLike(user.getToken(), post.getPostId());
                    }
                });

                forwardsTv.setText(post.getCommnentCount() + " Forwards");

                // The avatar is loaded only when a logged-in user was found in the database.
                if(user!=null) {
                    Glide.with(profilePic.getContext())
                            .load(post.getUserImage())
                            .placeholder(R.drawable.editprofilered).apply(new RequestOptions().override(400, 400)).into(profilePic);
                }
                userName.setText(post.getUserName());

                postDescrition.setText(post.getMylocation());

                Linkify.addLinks(postDetailsDescriptionTv, Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS |
                        Linkify.WEB_URLS | Linkify.MAP_ADDRESSES);
                Linkify.addLinks(postDescrition, Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS |
                        Linkify.WEB_URLS | Linkify.MAP_ADDRESSES);
                postDetailsDescriptionTv.setText(post.getPostTitle());

                // Only posts with attachments get a pager adapter; a post without them empties the
                // reused pager. The dots are hidden when there is exactly one page, and shown again
                // for a reused row.
                if (post.getAttachments() != null) {
                    // A new pager adapter is built on every bind from this post's attachments.
                    ViewPagerAdapter adapter = new ViewPagerAdapter(context, post.getAttachments());
                    imagesList.setAdapter(adapter);
                    sliderDotspanel.setVisibility(View.VISIBLE);
                    // With one page the indicator is hidden. With any other count it is attached
                    // to the pager, for example three dots for three attachments.
                    if (adapter.getCount() != 1)
                        sliderDotspanel.attachTo(imagesList);
                    else
                        sliderDotspanel.setVisibility(View.GONE);
                } else {
                    // Clearing the adapter stops a recycled row from showing the previous post's
                    // images.
                    imagesList.setAdapter(null);
                    sliderDotspanel.setVisibility(View.GONE);
                }
                // These run after the texts above are set, so links are detected in this row's
                // title and location.
                Linkify.addLinks(postDetailsDescriptionTv, Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS |
                        Linkify.WEB_URLS | Linkify.MAP_ADDRESSES);
                Linkify.addLinks(postDescrition, Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS |
                        Linkify.WEB_URLS | Linkify.MAP_ADDRESSES);
                categoryTv.setText(post.getType());
                commentsIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(v.getContext(), CommentsActivity.class);
                        intent.putExtra("postId", post.getPostId());
                        intent.putExtra("commentsCount", post.getCommnentCount());
                        v.getContext().startActivity(intent);

                        // The icon switches to its red variant after the comments screen is
                        // launched.
                        commentsIv.setImageResource(R.drawable.commentred);

                    }
                });

                forwardsIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A plain-text ACTION_SEND with a fixed message, started directly without
                        // a chooser.
                        Intent sendIntent = new Intent();
                        sendIntent.setAction(Intent.ACTION_SEND);
                        sendIntent.putExtra(Intent.EXTRA_TEXT,
                                "Hey check out my app at: https://play.google.com/store/apps/details?id=com.prisaria.app");
                        sendIntent.setType("text/plain");
                        v.getContext().startActivity(sendIntent);

                        forwardsIv.setImageResource(R.drawable.forwardred);

                        Map<String, Object> dbLike = new HashMap<>();
                        // Updates the "Posts" document whose id is this post's id; both listeners
                        // are empty, so the row ignores the outcome.
                        storeInstance.collection("Posts").
                                document(post.getPostId()).update(dbLike)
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

                profilePic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // user must be non-null. Tapping the avatar on the logged-in user's own
                        // post does nothing.
                        if (!user.getUserId().equals(post.getUserId())) {
                            Intent intent = new Intent(view.getContext(), ViewUserActivity.class);
                            intent.putExtra("userid", post.getUserId());
                            view.getContext().startActivity(intent);
                        }
                    }
                });

            }

        }

        /**
         * Empty; the like toggle does not wait for or react to the server.
         */
        @Override
        public void onSuccess(int requestCode, String message) {

        }

        @Override
        public void onFailure(int requestCode, String message) {

        }
    }

    /**
     * Appends first, then rebuilds the whole display list from every post so far. If nothing has
     * been added yet, posts is left as it was.
     */
    public void updateList(ArrayList<PostNew> list) {
        actualList.addAll(list);
        if (actualList != null && actualList.size() > 0) {
            posts.clear();
            // After every fifth post a Post placeholder is inserted, shown as an ad slot
            for (int i = 0; i < actualList.size(); ) {
                posts.add(actualList.get(i++));
                if (i % 5 == 0) {
                    posts.add(new Post());
                }
            }
        }
        // Refreshes every row, because insertions shift the position of every later item.
        notifyDataSetChanged();
    }
}
