// Stand-in for the Facebook Android SDK (package com.facebook): FacebookSdk.
// Facebook login cannot finish without Facebook's servers; this stand-in never reaches a network.
package com.facebook;

import android.content.Context;

/** Keeps the application context the Application hands over at start. */
public final class FacebookSdk {
    private static Context applicationContext;

    private FacebookSdk() {
    }

    public static void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
    }

    /** The context given to sdkInitialize, or null before it is called. */
    public static Context getApplicationContext() {
        return applicationContext;
    }
}
