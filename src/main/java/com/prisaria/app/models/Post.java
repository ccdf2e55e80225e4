/*
 * Holds a post's text, category, counts and author. Only the forward count can be changed after
 * the object is built.
 */
package com.prisaria.app.models;

/**
 * A post as stored in Firestore. PostAdapterWithAds also uses an empty one as its ad-slot marker.
 */
public class Post {

    private String postId;
    private String caption;
    private String location;
    private String categoryId;
    private int commentsCount;
    private int likesCount;
    private int forwardsCount;
    private User postedBy;

    /**
     * Public no-argument constructor, the form Firestore's object mapping needs when it builds
     * instances from documents.
     */
    public Post() {
    }

    public String getPostId() {
        return postId;
    }

    public String getCaption() {
        return caption;
    }

    public String getLocation() {
        return location;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public int getCommentsCount() {
        return commentsCount;
    }

    public int getLikesCount() {
        return likesCount;
    }

    public int getForwardsCount() {
        return forwardsCount;
    }

    public void setForwardsCount(int forwardsCount) {
        this.forwardsCount = forwardsCount;
    }

    public User getPostedBy() {
        return postedBy;
    }
}
