/*
 * Shows the comments on one post and lets the user add one. On start it reads the post id from the
 * intent and requests the comment list under code 1. Sending a comment posts it under code 0 and
 * shows it at once; on success the list is reloaded, so the server's list replaces the one shown
 * locally. commentNEwModels holds what the adapter displays and is replaced whole on each load,
 * and deleting through the DeletePost callback sends code 44.
 */
package com.prisaria.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.firestore.FirebaseFirestore;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prisaria.app.R;
import com.prisaria.app.adapters.CommentsAdapter;
import com.prisaria.app.helpers.UtilHelpers;
import com.prisaria.app.interfaces.DeletePost;
import com.prisaria.app.models.Comment;
import com.prisaria.app.models.CommentNEwModel;
import com.prisaria.app.models.User;
import com.prisaria.app.models.room.AppDb;
import com.prisaria.app.services.Result;
import com.prisaria.app.services.post.PostServices;

import hani.momanii.supernova_emoji_library.Helper.EmojiconEditText;

import java.util.ArrayList;

public class CommentsActivity extends AppCompatActivity implements View.OnClickListener, Result, DeletePost {

    CommentsAdapter commentsAdapter;
    EmojiconEditText commentsEt;
    ImageView doneIv;
    private ArrayList<Comment> comments = new ArrayList<>();
    private FirebaseFirestore storeInstance = FirebaseFirestore.getInstance();
    RecyclerView commentsRv;
    Intent intent;
    String postIdFromComments;
    Integer commentsCount;
    User user;
    CommentsAdapter adapter;
    /**
     * Null until the first list load or the first sent comment; onClick creates it if needed.
     */
    ArrayList<CommentNEwModel> commentNEwModels;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_comments);
        // Every request from this screen is signed with this user's token, so the user must be
        // read before initView sends the first request.
        user = AppDb.getInstance(this).userDao().getLoggedInUser();
        if (getIntent() != null) {
            postIdFromComments = getIntent().getStringExtra("postId");
            commentsCount = getIntent().getIntExtra("commentsCount", 0);
        }
        initView();

    }

    private void initView() {
        // The request goes out before commentsRv is looked up. Retrofit on Android delivers
        // callbacks on the main thread after onCreate has returned, so the view is ready when
        // onSuccess sets the adapter.
        PostServices.newInstance(1, this).getComments(user.getToken(), postIdFromComments);
        commentsEt = findViewById(R.id.commentEt);
        doneIv = findViewById(R.id.doneIv);
        doneIv.setOnClickListener(this);
        commentsRv = findViewById(R.id.commentsRv);
        commentsRv.setLayoutManager(new LinearLayoutManager(this));
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.doneIv) {
            // This check rejects empty text and the next one rejects whitespace-only text; in that
            // whitespace case the error is shown without moving focus.
            if (!TextUtils.isEmpty(commentsEt.getText())) {
                if (!commentsEt.getText().toString().trim().matches("")) {
                    PostServices.newInstance(0, this).postComment(user.getToken(), postIdFromComments, commentsEt.getText().toString());
                    UtilHelpers.hideKeyboard(this);
                    // The new comment is shown at once from local user data without waiting for
                    // the server. Its reply (code 0) reloads the list with the server's ids, or on
                    // failure takes the comment off again.
                    CommentNEwModel comment = new CommentNEwModel();
                    comment.setCommentBody(commentsEt.getText().toString());
                    comment.setUserImage(user.getProfileImage());
                    comment.setUserName(user.getName());
                    // The list is not there yet if the comments have not loaded
                    if (commentNEwModels == null) {
                        commentNEwModels = new ArrayList<>();
                    }
                    commentNEwModels.add(comment);
                    commentsAdapter = new CommentsAdapter(commentNEwModels, postIdFromComments, this);
                    commentsRv.setAdapter(commentsAdapter);
                    commentsEt.setText("");
                } else {
                    commentsEt.setError("Required");
                }
            } else {
                commentsEt.setError("Required");
                commentsEt.requestFocus();
            }
        }
    }

    /**
     * Code 0 means a comment was saved, so the list is fetched again as code 1. Code 1 parses the
     * reply as a JSON array of comments and replaces both the list and the adapter. Other codes,
     * including 44 from a delete, pass through with no change.
     */
    @Override
    public void onSuccess(int requestCode, String response) {
        switch (requestCode) {
            case 0:
                PostServices.newInstance(1, this).getComments(user.getToken(), postIdFromComments);
                break;
            case 1:
                commentNEwModels = new Gson().fromJson(response, new TypeToken<ArrayList<CommentNEwModel>>() {
                }.getType());
                commentsAdapter = new CommentsAdapter(commentNEwModels, postIdFromComments, this);
                commentsRv.setAdapter(commentsAdapter);
                break;
        }

    }

    @Override
    public void onFailure(int requestCode, String response) {
        // Every failure shows the server's message; only a failed send under code 0 also changes
        // the list.
        UtilHelpers.showMessageDialog(this, "Error", response);
        // A comment the server did not take leaves the list: the first one shown without an id.
        if (requestCode == 0) {
            // For example, if three loaded comments carry ids and a fourth, just sent, does not, a
            // failed send removes the fourth. The adapter set in onClick still wraps this list, so
            // notifying it is enough.
            for (int i = 0; i < commentNEwModels.size(); i++) {
                if (commentNEwModels.get(i).getCommentId() == null) {
                    commentNEwModels.remove(i);
                    commentsAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    @Override
    public void deleteMyPost(String postId) {
        PostServices.newInstance(44, this).deleteMyComment(user.getToken(), postId);

    }
}
