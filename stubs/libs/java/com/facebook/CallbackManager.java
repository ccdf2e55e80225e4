// Stand-in for the Facebook Android SDK (package com.facebook): CallbackManager.
package com.facebook;

import android.content.Intent;

/**
 * Passed activity results on by the app. In this stand-in the login button reports directly, so
 * no activity result belongs to it.
 */
public interface CallbackManager {

    /** Always false: no activity result is a Facebook login result here. */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {

        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    return false;
                }
            };
        }
    }
}
