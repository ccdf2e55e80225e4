// Stand-in for the Facebook Android SDK (package com.facebook): LoginManager.
// Facebook login cannot finish without Facebook's servers; this stand-in never reaches a network.
package com.facebook.login;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;

/**
 * Holds the account the device counts as signed in to Facebook. None is set at start, so a login
 * is cancelled until a test sets one with setSignedInAccount.
 */
public final class LoginManager {
    private static AccessToken signedInAccount;

    private LoginManager() {
    }

    /**
     * Test-only: the Facebook account later logins succeed with (a null id: none, so logins are
     * cancelled again).
     */
    public static void setSignedInAccount(String id, String name, String email) {
        signedInAccount = id == null ? null : new AccessToken(id, name, email);
    }

    /** Runs a login for LoginButton: onSuccess with the signed-in account, else onCancel. */
    public static void logIn(FacebookCallback<LoginResult> callback) {
        if (signedInAccount == null) {
            callback.onCancel();
        } else {
            callback.onSuccess(new LoginResult(signedInAccount));
        }
    }
}
