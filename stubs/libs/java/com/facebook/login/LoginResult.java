// Stand-in for the Facebook Android SDK (package com.facebook): LoginResult.
package com.facebook.login;

import com.facebook.AccessToken;

/** A successful login: the token of the account that logged in. */
public class LoginResult {
    private final AccessToken accessToken;

    public LoginResult(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }
}
