package com.prisaria.app.models;

/**
 * A user's profile summary as the server sends it.
 */
public class UserProfile {

    private String userId;
    private String name;
    private String bio;
    private String image;
    private int followerCount;
    private int followingCount;
    private int postCount;
    /**
     * 1 when the logged-in user follows this user, else 0.
     */
    private Integer isFollowing;

    public String getName() {
        return name;
    }

    public String getBio() {
        return bio;
    }

    public String getImage() {
        return image;
    }

    public int getFollowerCount() {
        return followerCount;
    }

    public int getFollowingCount() {
        return followingCount;
    }

    public int getPostCount() {
        return postCount;
    }

    public Integer getIsFollowing() {
        return isFollowing;
    }
}
