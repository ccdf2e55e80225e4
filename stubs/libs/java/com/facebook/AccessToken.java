// Stand-in for the Facebook Android SDK (package com.facebook): AccessToken.
package com.facebook;

/** Names the Facebook account a login was made with (its id, name and email). */
public class AccessToken {
    private final String userId;
    private final String name;
    private final String email;

    public AccessToken(String userId, String name, String email) {
        this.userId = userId;
        this.name = name;
        this.email = email;
    }

    public String getUserId() {
        return userId;
    }

    String getName() {
        return name;
    }

    String getEmail() {
        return email;
    }
}
