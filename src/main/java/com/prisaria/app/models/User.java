/*
 * Holds a user's account and profile details plus the session token and device token. Room builds
 * rows through the no-argument constructor and the setters. The two @Ignore constructors are for
 * building a user in code and for rebuilding one from a Parcel. writeToParcel and the Parcel
 * constructor must list the fields in the same order, with strings as strings and each boolean as
 * one byte.
 */
package com.prisaria.app.models;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

/**
 * A user account: the logged-in user kept in Room, the server's login reply (Gson), a Firestore
 * document and an Intent extra.
 */
@Entity
public class User implements Parcelable {

    @PrimaryKey
    @NonNull
    private String userId = "";
    private String name;
    private String userName;
    private String contact;
    private String email;
    private String password;
    private String profileImage;
    private String bio;
    private boolean enabled;
    private boolean findable;
    private boolean socialLogin;
    /**
     * The fragments read the logged-in user from Room and send this value with their server
     * requests.
     */
    private String token;
    private String deviceToken;

    public User() {
    }

    @Ignore
    public User(@NonNull String userId, String name, String userName, String contact, String email,
                String password, String profileImage, String bio, boolean enabled, boolean findable,
                boolean socialLogin, String token, String deviceToken) {
        this.userId = userId;
        this.name = name;
        this.userName = userName;
        this.contact = contact;
        this.email = email;
        this.password = password;
        this.profileImage = profileImage;
        this.bio = bio;
        this.enabled = enabled;
        this.findable = findable;
        this.socialLogin = socialLogin;
        this.token = token;
        this.deviceToken = deviceToken;
    }

    @Ignore
    protected User(Parcel in) {
        // A null id read from the Parcel is replaced with an empty string so the @NonNull key
        // holds.
        String id = in.readString();
        userId = id == null ? "" : id;
        name = in.readString();
        userName = in.readString();
        contact = in.readString();
        email = in.readString();
        password = in.readString();
        profileImage = in.readString();
        bio = in.readString();
        // Any nonzero byte reads as true, which matches the 1 or 0 written in writeToParcel.
        enabled = in.readByte() != 0;
        findable = in.readByte() != 0;
        socialLogin = in.readByte() != 0;
        token = in.readString();
        deviceToken = in.readString();
    }

    /**
     * Android uses this to rebuild users and user arrays from a Parcel.
     */
    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel in) {
            return new User(in);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order the Parcel constructor reads in. Reordering either side shifts every later
        // field.
        dest.writeString(userId);
        dest.writeString(name);
        dest.writeString(userName);
        dest.writeString(contact);
        dest.writeString(email);
        dest.writeString(password);
        dest.writeString(profileImage);
        dest.writeString(bio);
        // Each boolean becomes one byte: 1 for true, 0 for false.
        dest.writeByte((byte) (enabled ? 1 : 0));
        dest.writeByte((byte) (findable ? 1 : 0));
        dest.writeByte((byte) (socialLogin ? 1 : 0));
        dest.writeString(token);
        dest.writeString(deviceToken);
    }

    @NonNull
    public String getUserId() {
        return userId;
    }

    public void setUserId(@NonNull String userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getProfileImage() {
        return profileImage;
    }

    public void setProfileImage(String profileImage) {
        this.profileImage = profileImage;
    }

    public String getBio() {
        return bio;
    }

    public void setBio(String bio) {
        this.bio = bio;
    }

    public boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean getFindable() {
        return findable;
    }

    public void setFindable(boolean findable) {
        this.findable = findable;
    }

    public boolean getSocialLogin() {
        return socialLogin;
    }

    public void setSocialLogin(boolean socialLogin) {
        this.socialLogin = socialLogin;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }
}
