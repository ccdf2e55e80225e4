package com.prisaria.app.ui;

import androidx.multidex.MultiDexApplication;

import com.facebook.FacebookSdk;
import com.google.firebase.FirebaseApp;
import com.vanniktech.emoji.EmojiManager;
import com.vanniktech.emoji.google.GoogleEmojiProvider;

/**
 * Application class. It installs the Google emoji set once at startup, before any emoji view is
 * used.
 */
public class PrisaRia extends MultiDexApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        EmojiManager.install(new GoogleEmojiProvider());
        // No manifest provider starts these under a test host, so the Application hands them the
        // context itself.
        FirebaseApp.initializeApp(this);
        FacebookSdk.sdkInitialize(this);
    }
}
