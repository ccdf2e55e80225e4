/*
 * Holds one user's id, name, bio, image and follow flag. Every field has a setter, so a list row
 * can be changed in place, for example isFollowing flipped between 0 and 1 after a follow or
 * unfollow.
 */
package com.prisaria.app.models;

/**
 * A user row in search results and follower/following lists.
 */
public class UserModelsForSearch {

    private String userId;
    private String name;
    private String bio;
    private String image;
    /**
     * 1 when the logged-in user follows this user, else 0.
     */
    private int isFollowing;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBio() {
        return bio;
    }

    public void setBio(String bio) {
        this.bio = bio;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getIsFollowing() {
        return isFollowing;
    }

    public void setIsFollowing(int isFollowing) {
        this.isFollowing = isFollowing;
    }
}
