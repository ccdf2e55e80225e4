/*
 * Carries one notification's sender, text, time and target as strings, and can be passed between
 * Android components as a Parcelable. The Parcel constructor reads the seven fields in the same
 * order writeToParcel writes them. Adding or moving a field therefore means changing both
 * together, or every later field is read into the wrong slot.
 */
package com.prisaria.app.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A notification as the server sends it. resourceType is "post" or "user"; resourceId is the
 * post's id for "post".
 */
public class NotificationModel implements Parcelable {

    private String senderId;
    private String senderName;
    private String senderImage;
    private String body;
    private String time;
    private String resourceId;
    private String resourceType;

    public NotificationModel() {
    }

    /**
     * Read order must match writeToParcel exactly. A null written there comes back as null here.
     */
    protected NotificationModel(Parcel in) {
        senderId = in.readString();
        senderName = in.readString();
        senderImage = in.readString();
        body = in.readString();
        time = in.readString();
        resourceId = in.readString();
        resourceType = in.readString();
    }

    /**
     * Android uses this to rebuild single instances and arrays from a Parcel.
     */
    public static final Creator<NotificationModel> CREATOR = new Creator<NotificationModel>() {
        @Override
        public NotificationModel createFromParcel(Parcel in) {
            return new NotificationModel(in);
        }

        @Override
        public NotificationModel[] newArray(int size) {
            return new NotificationModel[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the Parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(senderId);
        dest.writeString(senderName);
        dest.writeString(senderImage);
        dest.writeString(body);
        dest.writeString(time);
        dest.writeString(resourceId);
        dest.writeString(resourceType);
    }

    public String getSenderId() {
        return senderId;
    }

    public String getSenderName() {
        return senderName;
    }

    public String getSenderImage() {
        return senderImage;
    }

    public String getBody() {
        return body;
    }

    public String getTime() {
        return time;
    }

    public String getResourceId() {
        return resourceId;
    }

    public String getResourceType() {
        return resourceType;
    }
}
