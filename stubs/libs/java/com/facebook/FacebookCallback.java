// Stand-in for the Facebook Android SDK (package com.facebook): FacebookCallback.
package com.facebook;

/** The outcome of a login. */
public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
