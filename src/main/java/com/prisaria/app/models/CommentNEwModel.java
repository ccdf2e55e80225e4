/*
 * Plain holder for one comment's ids, author and text. Only the author name, author image and body
 * have setters, so the ids stay as they were filled in.
 */
package com.prisaria.app.models;

/**
 * A comment on a post as the server sends it.
 */
public class CommentNEwModel {

    private String commentId;
    private String postId;
    private String userId;
    private String userName;
    private String userImage;
    private String commentBody;

    public String getCommentId() {
        return commentId;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserImage() {
        return userImage;
    }

    public void setUserImage(String userImage) {
        this.userImage = userImage;
    }

    public String getCommentBody() {
        return commentBody;
    }

    public void setCommentBody(String commentBody) {
        this.commentBody = commentBody;
    }
}
