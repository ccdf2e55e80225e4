package com.prisaria.app.models;

import java.util.List;

/**
 * A user's document in the Firestore "Follows" collection.
 */
public class FollowArrays {

    /**
     * Ids of the users who follow this user.
     */
    private List<String> followedBy;

    public List<String> getFollowedBy() {
        return followedBy;
    }
}
