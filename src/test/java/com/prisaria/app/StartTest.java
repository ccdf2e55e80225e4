/*
 * Checks that the launcher opens the slider first, then sign-in once the slider has been shown,
 * then home once a signed-in user is stored.
 */
package com.prisaria.app;

import android.content.Context;

import com.prisaria.app.ui.HomeActivity;
import com.prisaria.app.ui.LauncherActivity;
import com.prisaria.app.ui.SLiderActivity;
import com.prisaria.app.ui.SignInActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class StartTest extends AppTestSupport {

    private String firstScreen() {
        return next(start(LauncherActivity.class)).getComponent().getClassName();
    }

    @Test
    public void startRoutesBySliderSeenAndStoredUser() {
        assertEquals(SLiderActivity.class.getName(), firstScreen());
        // Only starting the slider, with no clicks, is enough to send later launches to sign-in.
        start(SLiderActivity.class);
        assertEquals(SignInActivity.class.getName(), firstScreen());
        signedIn("Ana Traveller");
        assertEquals(HomeActivity.class.getName(), firstScreen());
    }
}
