/*
 * Holds one post with its author, title, location, type, creation time, counts and image
 * attachments. Only the like count and liked flag have setters, so a like toggle can update the
 * row in place while everything else stays as parsed.
 */
package com.prisaria.app.models;

import java.util.List;

/**
 * A post as the server sends it in feeds and user post lists.
 */
public class PostNew {

    private String postId;
    private String userId;
    private String userName;
    private String userImage;
    private String postTitle;
    private String mylocation;
    private String type;
    private String createdOn;
    private int commnentCount;
    /**
     * Digits only; the adapters parse it with Integer.parseInt.
     */
    private String likeCount;
    /**
     * 1 when the logged-in user likes the post, else 0.
     */
    private int isLiked;
    private List<Attachments> attachments;

    public String getPostId() {
        return postId;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserImage() {
        return userImage;
    }

    public String getPostTitle() {
        return postTitle;
    }

    public String getMylocation() {
        return mylocation;
    }

    public String getType() {
        return type;
    }

    public String getCreatedOn() {
        return createdOn;
    }

    public int getCommnentCount() {
        return commnentCount;
    }

    public String getLikeCount() {
        return likeCount;
    }

    /**
     * Takes a string like the parsed value, so a caller changing the count writes it back as
     * digits, for example "12" becoming "13".
     */
    public void setLikeCount(String likeCount) {
        this.likeCount = likeCount;
    }

    public int getIsLiked() {
        return isLiked;
    }

    /**
     * Pass 1 or 0 to keep the parsed convention.
     */
    public void setIsLiked(int isLiked) {
        this.isLiked = isLiked;
    }

    public List<Attachments> getAttachments() {
        return attachments;
    }
}
