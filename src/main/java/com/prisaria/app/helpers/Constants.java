/*
 * Collects shared string constants: user messages, the device type, keys for intents and bundles,
 * Firestore collection names and a date-time pattern. getDeviceId makes a random UUID on its first
 * call and caches it in the static deviceId field, so later calls in the same process return the
 * same id; nothing shown stores it, so a new process gets a new one.
 */
package com.prisaria.app.helpers;

import android.content.Context;

import java.util.UUID;

public class Constants {

    public static final String somethingWentWrongMessage = "Something went!";
    public static final String noInternetMessage = "No Internet!";
    public static String deviceId;
    public static final String deviceType = "android";

    // for keys for intents or bundles
    public static final String tokenPassKey = "tokenPassKey";
    public static final String postTitlePassKey = "postTitlePassKey";
    public static final String locationPassKey = "locationPassKey";
    public static final String photosPassKey = "photosPassKey";

    //for firestore collection names
    public static final String collectionUsers = "Users";
    public static final String collectionPosts = "Posts";
    public static final String collectionAsmatPosts = "AsmatPosts";
    public static final String collectionLikes = "Likes";
    public static final String collectionComments = "Comments";
   public static final String collectionFollows = "Follows";
    public static final String collectionCategories = "Categories";

    /**
     * In java.text date pattern letters, hh is the 12-hour hour and aa the AM/PM marker.
     */
    public static final String dateTimeFormat = "yyyy/MM/dd hh:mm:ss aa";

    public static String getDeviceId(Context context) {
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString();
        }
        return deviceId;
    }
}
