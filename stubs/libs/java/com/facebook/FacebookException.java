// Stand-in for the Facebook Android SDK (package com.facebook): FacebookException.
package com.facebook;

/** A failed Facebook operation; this stand-in never reports one. */
public class FacebookException extends RuntimeException {

    public FacebookException(String message) {
        super(message);
    }
}
