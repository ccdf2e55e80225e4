/*
 * Runs the sign-up and sign-in screens (password, Google, Facebook), the sign-in view model,
 * Home's drawer and BaseService's message mapping against the server AppTestSupport starts. Each
 * test checks what lands in the Room user row and which screen opens next. Fresh emails come from
 * newEmail or account so tests never collide on the shared server. The helpers type into fields,
 * click, and poll the main looper until replies from the network have been handed to it. The
 * @After hook clears the account set through LoginManager so the next test starts without one.
 */
package com.prisaria.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.prisaria.app.helpers.Constants;
import com.prisaria.app.models.User;
import com.prisaria.app.models.room.AppDb;
import com.prisaria.app.services.BaseService;
import com.prisaria.app.services.Result;
import com.prisaria.app.services.auth.AuthClient;
import com.prisaria.app.ui.HomeActivity;
import com.prisaria.app.ui.NotificationListActivity;
import com.prisaria.app.ui.ProfileActivity;
import com.prisaria.app.ui.SignInActivity;
import com.prisaria.app.ui.SignUpActivity;
import com.prisaria.app.viewModels.SignInViewModel;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.ServerSocket;
import java.util.Collections;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.Response;
import retrofit2.Retrofit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign up, sign in (password, Google, Facebook), the sign-in view model, the drawer, BaseService. */
public class AccountTest extends AppTestSupport {
    /**
     * Counter mixed with System.nanoTime into each generated email, so addresses differ within a
     * run and across runs against the same server.
     */
    private static int emails;

    @After
    public void noFacebookAccount() {
        // Setting all three values to null means a Facebook tap in a later test finds no signed-in
        // account; the no-account test relies on this.
        LoginManager.setSignedInAccount(null, null, null);
    }

    private static String newEmail() {
        // For example, the third call gives acct3.<nanos>@test.example; the acct prefix keeps
        // these apart from the user<n> addresses that account() makes.
        return "acct" + (++emails) + "." + System.nanoTime() + "@test.example";
    }

    private static User stored() {
        // Queried anew on each call, so assertions see rows written by sign-in callbacks; null
        // while nobody is logged in.
        return AppDb.getInstance(context()).userDao().getLoggedInUser();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String error(Activity activity, int id) {
        // Converted to a String, or null when the field has no error, so it compares directly with
        // a literal or a resource string.
        CharSequence error = ((EditText) activity.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    private static String screen(Intent intent) {
        // getComponent is null for implicit intents such as ACTION_VIEW links, so this is only
        // called on intents that start a named screen.
        return intent.getComponent().getClassName();
    }

    private static List<DocumentSnapshot> firestoreUsers(String email) {
        // getResult is read at once, so the query task must already be complete when get()
        // returns.
        return FirebaseFirestore.getInstance().collection("Users").whereEqualTo("email", email)
                .get().getResult().getDocuments();
    }

    private static String addFirestoreUser(String email) {
        // A document holding only the email; its generated id is returned so a test can check that
        // sign-in reuses it rather than adding another.
        return FirebaseFirestore.getInstance().collection("Users")
                .add(Collections.singletonMap("email", email)).getResult().getId();
    }

    /** Waits for a user to be stored and for Home to open, then returns that user. */
    private static User storedAndHome(Activity activity) {
        // The user is stored from a network callback, so poll until the row exists before looking
        // at screens.
        waitFor(() -> stored() != null);
        // A short pause so the screen start that follows storing the user is recorded before
        // next() reads it.
        settle();
        // next() takes the oldest recorded start off the queue, so any earlier start must already
        // have been consumed for Home to be first.
        assertEquals(HomeActivity.class.getName(), screen(next(activity)));
        return stored();
    }

    /**
     * After a Google or Facebook sign-in the stored user is the server's: Home loads the feed with
     * its token, and its profile can be saved.
     */
    private static User serverUserLoadsFeedAndSavesProfile(Activity activity, String email, String name) {
        User user = storedAndHome(activity);
        assertEquals(email, user.getEmail());
        assertEquals(name, user.getName());
        // A social sign-in must mark the stored user with the social flag set.
        assertTrue(user.getSocialLogin());
        // Another account's post gives the feed something to show, so the wait below can only end
        // if Home fetched with this user's token.
        post(account("Poster"), "Seen by " + name);
        HomeActivity home = start(HomeActivity.class);
        waitFor(() -> {
            RecyclerView feed = home.findViewById(R.id.homePostsRv);
            return feed != null && feed.getAdapter() != null && feed.getAdapter().getItemCount() > 0;
        });
        // Saving a new contact must finish the profile screen and update the stored row, which
        // needs the server to accept this user's token.
        ProfileActivity profile = start(ProfileActivity.class);
        type(profile, R.id.userContactToChange, "555");
        click(profile, R.id.editProfileBtn);
        waitFor(profile::isFinishing);
        assertEquals("555", stored().getContact());
        return user;
    }

    @Test
    public void signUpCreatesAccountLogsInStoresUserAndOpensHome() {
        SignUpActivity activity = start(SignUpActivity.class);
        String email = newEmail();
        type(activity, R.id.fullNameEt, "Nova Walker");
        type(activity, R.id.contactEt, "555");
        type(activity, R.id.emailEt, email);
        type(activity, R.id.passwordEt, "secret1");
        type(activity, R.id.confirmPasswordEt, "secret1");
        // With all five fields valid, the click sends the sign-up; the screen then logs in, stores
        // the user and opens Home.
        click(activity, R.id.signUpBtn);
        User user = storedAndHome(activity);
        assertEquals(email, user.getEmail());
        assertEquals("Nova Walker", user.getName());
        assertNotNull(user.getToken());
        // The sign-up screen finishes itself once Home is opened, so back does not return to it.
        assertTrue(activity.isFinishing());
        // The account exists on the server with the password typed.
        assertEquals(user.getUserId(), GSON.fromJson(
                call("login", null, "email", email, "password", "secret1"), User.class).getUserId());
    }

    @Test
    public void signUpRefusesEmptyBadEmailShortPasswordAndMismatchOnTheField() {
        SignUpActivity activity = start(SignUpActivity.class);
        type(activity, R.id.fullNameEt, "Nova Walker");
        // With only the name filled, the error expected is the literal "Required" on the contact
        // field.
        click(activity, R.id.signUpBtn);
        assertEquals("Required", error(activity, R.id.contactEt));
        type(activity, R.id.contactEt, "555");
        type(activity, R.id.emailEt, "not-an-email");
        // Five characters: the first click only reports the bad email, and the length is judged
        // once the email is fixed.
        type(activity, R.id.passwordEt, "abc12");
        type(activity, R.id.confirmPasswordEt, "abc12");
        click(activity, R.id.signUpBtn);
        assertEquals(activity.getString(R.string.invalid_email), error(activity, R.id.emailEt));
        type(activity, R.id.emailEt, newEmail());
        click(activity, R.id.signUpBtn);
        assertEquals(activity.getString(R.string.short_password), error(activity, R.id.passwordEt));
        // Six characters passes the length check while the confirmation still holds abc12, so the
        // mismatch is reported on the password field.
        type(activity, R.id.passwordEt, "abc123");
        click(activity, R.id.signUpBtn);
        assertEquals(activity.getString(R.string.passwords_do_not_match), error(activity, R.id.passwordEt));
        // Leaves time for any request that validation let through to store a user or start a
        // screen; neither must happen.
        settle();
        // No request was sent, so the loading view must not be left showing.
        assertEquals(View.GONE, activity.findViewById(R.id.loadingView).getVisibility());
        assertNull(stored());
        assertNull(next(activity));
    }

    @Test
    public void signInWithGoodCredentialsStoresServerUserAndOpensHome() {
        User account = account("Sia Rover");
        SignInActivity activity = start(SignInActivity.class);
        type(activity, R.id.emailEt, account.getEmail());
        type(activity, R.id.passwordEt, "secret1");
        click(activity, R.id.signInBtn);
        User user = storedAndHome(activity);
        // The stored row carries the server's user id, not one made on the device.
        assertEquals(account.getUserId(), user.getUserId());
        assertEquals(account.getEmail(), user.getEmail());
        assertNotNull(user.getToken());
    }

    @Test
    public void signInRefusesEmptyFieldsAndShowsServerMessageForWrongPassword() {
        User account = account("Sia Rover");
        SignInActivity activity = start(SignInActivity.class);
        // With both fields empty, the error expected is on the email field.
        click(activity, R.id.signInBtn);
        assertEquals("Required", error(activity, R.id.emailEt));
        type(activity, R.id.emailEt, account.getEmail());
        click(activity, R.id.signInBtn);
        assertEquals("Required", error(activity, R.id.passwordEt));
        assertEquals(View.GONE, activity.findViewById(R.id.loadingView).getVisibility());
        type(activity, R.id.passwordEt, "wrong-one");
        click(activity, R.id.signInBtn);
        // The wrong password does reach the server; its reply arrives as a dialog once it is
        // handed to the main looper.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog shows the server's own message text rather than the generic one.
        assertEquals("Invalid email or password", shadowOf(dialog).getMessage().toString());
        // The loading view is hidden again after the failed reply.
        assertEquals(View.GONE, activity.findViewById(R.id.loadingView).getVisibility());
        assertNull(stored());
        assertNull(next(activity));
    }

    /** Taps the Google button and answers the sign-in screen it started with the result. */
    private static void googleResult(SignInActivity activity, int resultCode, String email) throws Exception {
        click(activity, R.id.googleBtn);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // 100 is the request code the Google button starts with; receiveResult below answers that
        // exact start.
        assertEquals(100, started.requestCode);
        // A start-for-result is recorded in both of Robolectric's queues; taking it off the plain
        // one too lets storedAndHome's next() see Home instead of this start.
        assertEquals(started.intent, next(activity)); // the same start, among the plain ones too
        Intent data = new Intent();
        // A null email sends empty data, as a cancelled sign-in would; the account extra is only
        // added for a completed one.
        if (email != null) {
            // The account's email and display name built here are what the stored user must carry
            // afterwards.
            data.putExtra("googleSignInAccount", GoogleSignInAccount.zaa("{\"id\":\"g1\",\"email\":\"" + email
                    + "\",\"displayName\":\"Gia Lopes\",\"expirationTime\":\"9999999999\","
                    + "\"grantedScopes\":[],\"obfuscatedIdentifier\":\"g1\"}"));
        }
        // Delivers the result to the activity as if the started sign-in screen had returned it.
        shadowOf(activity).receiveResult(started.intent, resultCode, data);
    }

    @Test
    public void googleSignInCreatesFirestoreUserSignsInToServerAndOpensHome() throws Exception {
        String email = newEmail();
        SignInActivity activity = start(SignInActivity.class);
        googleResult(activity, Activity.RESULT_OK, email);
        // The stored name is the display name put in the account above.
        serverUserLoadsFeedAndSavesProfile(activity, email, "Gia Lopes");
        List<DocumentSnapshot> docs = firestoreUsers(email);
        assertEquals(1, docs.size());
        // The new Firestore document records its own generated id in its userId field.
        assertEquals(docs.get(0).getId(), docs.get(0).getData().get("userId"));
    }

    @Test
    public void googleSignInReusesFirestoreUserOfSameEmailAndIgnoresCancel() throws Exception {
        String email = newEmail();
        // A document with this email exists before sign-in, so sign-in must reuse it instead of
        // adding a second one.
        String id = addFirestoreUser(email);
        SignInActivity activity = start(SignInActivity.class);
        googleResult(activity, Activity.RESULT_CANCELED, null);
        // After a cancel, settle gives any stray request time to show; nothing must be stored or
        // opened.
        settle();
        assertNull(stored());
        assertNull(next(activity));
        googleResult(activity, Activity.RESULT_OK, email);
        assertEquals(email, storedAndHome(activity).getEmail());
        // Same document id and still one document: the existing user was reused.
        assertEquals(id, firestoreUsers(email).get(0).getId());
        assertEquals(1, firestoreUsers(email).size());
    }

    @Test
    public void facebookSignInCreatesFirestoreUserSignsInToServerAndOpensHome() {
        String email = newEmail();
        // From here the Facebook button finds a signed-in account with this id, name and email.
        LoginManager.setSignedInAccount("fb77", "Fay Book", email);
        SignInActivity activity = start(SignInActivity.class);
        click(activity, R.id.fbBtn);
        serverUserLoadsFeedAndSavesProfile(activity, email, "Fay Book");
        List<DocumentSnapshot> docs = firestoreUsers(email);
        assertEquals(1, docs.size());
        // The profile image stored in Firestore is the graph picture address built from the
        // Facebook id given above.
        assertEquals("http://graph.facebook.com/fb77/picture?type=large", docs.get(0).getData().get("profileImage"));
        assertEquals(docs.get(0).getId(), docs.get(0).getData().get("userId"));
    }

    @Test
    public void facebookSignInStoresNothingWithoutAccountAndOpensTheServerAccountOfThatEmail() {
        // A server account already exists with this email, so the social sign-in must land on its
        // user id.
        User account = account("Fay Book");
        String email = account.getEmail();
        String id = addFirestoreUser(email);
        SignInActivity activity = start(SignInActivity.class);
        // No Facebook account is set yet, so this tap must store nothing and open nothing.
        click(activity, R.id.fbBtn);
        settle();
        assertNull(stored());
        assertNull(next(activity));
        LoginManager.setSignedInAccount("fb78", "Fay Book", email);
        click(activity, R.id.fbBtn);
        assertEquals(account.getUserId(), storedAndHome(activity).getUserId());
        assertEquals(id, firestoreUsers(email).get(0).getId());
        assertEquals(1, firestoreUsers(email).size());
    }

    @Test
    public void socialSignInWorksOnASecondTryAfterTheServerWasOut() throws Exception {
        // The same scenario runs once for Google and once for Facebook.
        for (boolean google : new boolean[]{true, false}) {
            String email = newEmail();
            // Only the Facebook pass taps the button that uses this account; the Google pass
            // answers through googleResult.
            LoginManager.setSignedInAccount("fb79", "Fay Book", email);
            SignInActivity activity = start(SignInActivity.class);
            // The first try has the server unreachable and the second has it back, on the same
            // activity, to show it recovers.
            for (boolean out : new boolean[]{true, false}) {
                // offline swaps the base URL and drops the cached Retrofit, so the next call
                // builds a client against the new address.
                offline(out);
                if (google) {
                    googleResult(activity, Activity.RESULT_OK, email);
                } else {
                    click(activity, R.id.fbBtn);
                }
                if (out) {
                    // A failed try must end in a dialog with the loading view hidden.
                    waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
                    assertEquals(View.GONE, activity.findViewById(R.id.loadingView).getVisibility());
                    // Clears the recorded dialog so it cannot be mistaken for one from the next
                    // try.
                    ShadowAlertDialog.reset();
                }
            }
            assertEquals(email, storedAndHome(activity).getEmail());
            // Logs out so the Facebook pass starts with no stored user; otherwise storedAndHome
            // would return at once with the Google pass's user.
            AppDb.getInstance(context()).userDao().logout();
        }
    }

    @Test
    public void viewModelLogsInAndStoresUser() {
        User account = account("Vera Model");
        // Built on the application outside any activity, so outcomes are read only from its
        // LiveData.
        SignInViewModel model = new SignInViewModel(RuntimeEnvironment.getApplication());
        model.email = account.getEmail();
        model.password = "secret1";
        model.signInClick();
        // LiveData values are set from callbacks handed to the main looper, so waitFor idles it
        // until a message appears.
        waitFor(() -> model.getMessageLiveData().getValue() != null);
        assertEquals("LoggedIn", model.getMessageLiveData().getValue());
        assertEquals(account.getUserId(), stored().getUserId());
        // The loading flag must be switched off again after success.
        assertEquals(Boolean.FALSE, model.getLoadingLiveData().getValue());
    }

    @Test
    public void viewModelValidatesReportsFailureAndRegister() {
        User account = account("Vera Model");
        SignInViewModel model = new SignInViewModel(RuntimeEnvironment.getApplication());
        // With neither field set, validation reports 0; once the email is set it reports 1 for the
        // missing password.
        model.signInClick();
        waitFor(() -> model.getValidationLiveData().getValue() != null);
        assertEquals(Integer.valueOf(0), model.getValidationLiveData().getValue());
        model.email = account.getEmail();
        model.signInClick();
        // Compared with equals because the LiveData already holds 0 from the first click, so a
        // non-null check would end at once.
        waitFor(() -> Integer.valueOf(1).equals(model.getValidationLiveData().getValue()));
        model.password = "wrong-one";
        model.signInClick();
        waitFor(() -> model.getMessageLiveData().getValue() != null);
        // The failure message is the server's text behind a "Failed! " prefix, and nothing is
        // stored.
        assertEquals("Failed! Invalid email or password", model.getMessageLiveData().getValue());
        assertNull(stored());
        model.registerClick();
        // registerClick only sets the message to "Register"; no request is sent.
        waitFor(() -> "Register".equals(model.getMessageLiveData().getValue()));
    }

    @Test
    public void drawerOpensLinksScreensShareAndLogsOut() {
        signedIn("Drew Home");
        HomeActivity activity = start(HomeActivity.class);
        int[] links = {R.id.privacyPolicyTv, R.id.helpUsTv, R.id.contactUsTv, R.id.aboutUsTv, R.id.termsTv};
        // Paths match the links in the same order; help and contact both open the contact page.
        String[] urls = {"privacy-policy", "contact-us", "contact-us", "about-us", "terms-and-conditions"};
        for (int i = 0; i < links.length; i++) {
            click(activity, links[i]);
            // Each click must leave exactly one start, read off in order; a missing start makes
            // the intent null and fails on getAction.
            Intent intent = next(activity);
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals("https://www.site.example/" + urls[i] + "/", intent.getDataString());
        }
        click(activity, R.id.notificationsIv);
        assertEquals(NotificationListActivity.class.getName(), screen(next(activity)));
        click(activity, R.id.editProfileTv);
        assertEquals(ProfileActivity.class.getName(), screen(next(activity)));
        click(activity, R.id.shareusTv);
        Intent share = next(activity);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The share text must end with the store link for this package.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)
                .endsWith("https://play.google.com/store/apps/details?id=com.prisaria.app"));
        // Logging out clears the user table, opens sign-in and finishes Home.
        click(activity, R.id.logoutTv);
        assertNull(stored());
        assertEquals(SignInActivity.class.getName(), screen(next(activity)));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void baseServiceHandsServerMessageNoInternetOrGenericMessage() throws Exception {
        // One-slot array so the anonymous Result can write what it received and the test can read
        // it back.
        final String[] got = new String[1];
        BaseService service = new BaseService(7, new Result() {
            @Override
            public void onSuccess(int requestCode, String response) {
                got[0] = "success";
            }

            @Override
            public void onFailure(int requestCode, String response) {
                got[0] = response;
            }
        });
        MediaType json = MediaType.parse("application/json");
        // A 403 whose JSON body has a non-empty message: that message is passed through as it is.
        service.onResponse(null, Response.<ResponseBody>error(403, ResponseBody.create(json, "{\"message\":\"Nope\"}")));
        assertEquals("Nope", got[0]);
        // A body that is not JSON makes JSONObject throw, so the generic message is given instead.
        service.onResponse(null, Response.<ResponseBody>error(502, ResponseBody.create(json, "<html>Bad gateway")));
        assertEquals(Constants.somethingWentWrongMessage, got[0]);
        // The server down: a port nothing listens on.
        int port;
        // Port 0 picks a free port; closing the socket right away leaves a port with nothing
        // listening, so connecting is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        // Cleared so the wait below ends only on the new callback.
        got[0] = null;
        // The login arguments do not matter; the request never connects, and the refusal reaches
        // onFailure as an IOException.
        new Retrofit.Builder().baseUrl("http://127.0.0.1:" + port + "/").build().create(AuthClient.class)
                .login("a@b.example", "x", "normal", "d", "android").enqueue(service);
        waitFor(() -> got[0] != null);
        // An IOException from the transport maps to the no-internet message.
        assertEquals(Constants.noInternetMessage, got[0]);
    }
}
