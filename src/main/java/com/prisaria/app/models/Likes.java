/*
 * Room table row keyed by likeId. postId and likedBy tie the like to a post and a user through
 * their id strings.
 */
package com.prisaria.app.models;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A like of a post, kept in Room and as a Firestore document.
 */
@Entity
public class Likes {

    @PrimaryKey
    @NonNull
    private String likeId = "";
    private String postId;
    private String likedBy;

    @NonNull
    public String getLikeId() {
        return likeId;
    }

    public void setLikeId(@NonNull String likeId) {
        this.likeId = likeId;
    }

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public String getLikedBy() {
        return likedBy;
    }

    public void setLikedBy(String likedBy) {
        this.likedBy = likedBy;
    }
}
