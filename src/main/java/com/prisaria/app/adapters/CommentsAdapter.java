/*
 * Lists the comments of one post with the author's picture, name and linkified body. Each holder
 * reads the logged-in user from Room once, when it is created, and compares that user's id with
 * the comment author's id on every bind. For other people's comments, tapping the picture opens
 * their profile. For the user's own comments, a popup menu offers delete and edit. Delete reports
 * the comment id to the DeletePost callback and drops the comment from the list. Edit opens
 * EditCommentActivity with the body, this adapter's post id and the comment id.
 */
package com.prisaria.app.adapters;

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

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.prisaria.app.R;
import com.prisaria.app.interfaces.DeletePost;
import com.prisaria.app.models.CommentNEwModel;
import com.prisaria.app.models.User;
import com.prisaria.app.models.room.AppDb;
import com.prisaria.app.ui.EditCommentActivity;
import com.prisaria.app.ui.ViewUserActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import hani.momanii.supernova_emoji_library.Helper.EmojiconTextView;

import java.util.ArrayList;

public class CommentsAdapter extends RecyclerView.Adapter<CommentsAdapter.ViewHolder> {
    /**
     * The post these comments belong to; it is passed to the edit screen as "id", alongside the
     * comment's own id.
     */
    private String postIdComment;
    private DeletePost deletepost;
    private ArrayList<CommentNEwModel> comments;


    /**
     * The DeletePost callback does the actual deletion; the adapter only removes the row from its
     * own list.
     */
    public CommentsAdapter(ArrayList<CommentNEwModel> comments,String postIdComment,DeletePost deletepost) {
        this.deletepost = deletepost;
        this.comments = comments;
        this.postIdComment = postIdComment;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.comments_adapter, parent, false));

    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.setData(comments.get(position));

    }

    @Override
    public int getItemCount() {
        return comments.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        User user;
        private CircleImageView profilePic;
        private TextView userName;
        private EmojiconTextView commentDescrition;
        private ImageView menuIv;
         ViewHolder(@NonNull View view) {
            super(view);
            // Read once per holder; the binds call getUserId().equals(...) on it, so a logged-in
            // user with a non-null id must exist.
            user=AppDb.getInstance(view.getContext()).userDao().getLoggedInUser();
            profilePic = view.findViewById(R.id.commentUserPic);
            userName = view.findViewById(R.id.userName);
            commentDescrition = view.findViewById(R.id.commentDescription);
             Linkify.addLinks(commentDescrition, Linkify.ALL);
             menuIv = view.findViewById(R.id.menuIv);
        }

        void setData(final CommentNEwModel comment) {

            // override(200,200) makes Glide decode the avatar at 200 by 200 pixels instead of its
            // full size.
            Glide.with(profilePic.getContext()).load(comment.getUserImage()).apply(new RequestOptions().override(200,200))
                    .into(profilePic);

            userName.setText(comment.getUserName());
            commentDescrition.setText(comment.getCommentBody());
            Linkify.addLinks(commentDescrition, Linkify.ALL);
            profilePic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping one's own picture does nothing; any other author opens
                    // ViewUserActivity with their id under "userid".
                    if(!user.getUserId().equals(comment.getUserId())){
                    Intent intent = new Intent(view.getContext(), ViewUserActivity.class);
                    intent.putExtra("userid", comment.getUserId());
                    view.getContext().startActivity(intent); }
                }
            });

            // Only the author of a comment may edit or delete it
            if (user.getUserId().equals(comment.getUserId())) {
                menuIv.setVisibility(View.VISIBLE);
                // A new PopupMenu is built on every bind of one of the user's own comments; its
                // items come from the optionmenupost resource, whose ids deletmenu and editmenu
                // are handled below.
                final PopupMenu popupMenu = new PopupMenu(itemView.getContext(), menuIv);
                popupMenu.inflate(R.menu.optionmenupost);
                menuIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        popupMenu.show();
                    }
                });
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {

                        switch (item.getItemId()) {

                            case R.id.deletmenu:
                                // The callback runs before the list changes. remove(Object)
                                // matches the comment through the model's equals, then every row
                                // is redrawn because later positions shift.
                                deletepost.deleteMyPost(comment.getCommentId());
                                comments.remove(comment);
                                notifyDataSetChanged();

                                break;
                            case R.id.editmenu:

                                Intent intent = new Intent(itemView.getContext(),
                                        EditCommentActivity.class);
                                intent.putExtra("title",comment.getCommentBody());
                                intent.putExtra("id",postIdComment);
                                intent.putExtra("comment_id",comment.getCommentId());
                                itemView.getContext().startActivity(intent);

                                break;
                        }
                        return false;
                    }
                });
            } else {
                // Holders are recycled, so the listener is also cleared here. A holder that last
                // showed one of the user's own comments then keeps no menu bound to that old
                // comment.
                menuIv.setVisibility(View.GONE);
                menuIv.setOnClickListener(null);
            }

       }
   }
}
