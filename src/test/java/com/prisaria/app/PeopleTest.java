/*
 * Robolectric tests that drive the people screens: search, follow buttons, profiles, follow lists
 * and notifications. Each test first builds accounts, posts and follows with account, post and
 * call, then opens a screen with start and checks labels, visibilities and the intents that next
 * returns for the following screen. Lists fill asynchronously, so checks go through row, which
 * polls with waitFor until a matching row is laid out. After each click, toggle polls the
 * getProfile answer until it matches, so the next step starts from a known state. Refusal tests
 * save a user whose token was replaced with "expired" and expect the message in a toast or dialog.
 */
package com.prisaria.app;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.firestore.FirebaseFirestore;
import com.prisaria.app.fragments.SearchFragment;
import com.prisaria.app.models.NotificationModel;
import com.prisaria.app.models.PostNew;
import com.prisaria.app.models.User;
import com.prisaria.app.models.UserProfile;
import com.prisaria.app.models.room.AppDb;
import com.prisaria.app.ui.FollowersActivity;
import com.prisaria.app.ui.FollowingActivity;
import com.prisaria.app.ui.HomeActivity;
import com.prisaria.app.ui.InAppNotificationActivity;
import com.prisaria.app.ui.NotificationListActivity;
import com.prisaria.app.ui.UserFollowersActivity;
import com.prisaria.app.ui.UserFollowingActivity;
import com.prisaria.app.ui.ViewUserActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Finding people, following them, profiles, follow lists and notifications. */
public class PeopleTest extends AppTestSupport {

    /** The row of the list whose view with that id shows the text, once it is laid out. */
    private static View row(RecyclerView list, int id, String shown) {
        // A one-element array is used because the lambda may only capture effectively final
        // locals; the poll stores the matching child here for the return below.
        View[] found = new View[1];
        waitFor(() -> {
            // Only attached children are scanned, so a row that is scrolled off screen is not
            // found until it is laid out.
            for (int i = 0; i < list.getChildCount(); i++) {
                if (shown.equals(text(list.getChildAt(i), id))) {
                    found[0] = list.getChildAt(i);
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Whether the viewer follows the other user, as the server says. */
    private static int follows(User viewer, User other) {
        // Asks getProfile about the other user with the viewer's credentials; getIsFollowing is an
        // int, and callers expect 1 for following and 0 for not following.
        return GSON.fromJson(call("getProfile", viewer, "user_id", other.getUserId()), UserProfile.class)
                .getIsFollowing();
    }

    /**
     * Clicks the follow button, binds its list row again (as when it scrolls back on screen), checks
     * the new label and waits for the server to hold the new state.
     */
    @SuppressWarnings("unchecked")
    private static void toggle(View button, String label, User me, User other, int state) {
        button.performClick();
        // Walks up from the button to any RecyclerView ancestor and rebinds the holder. The label
        // check then proves that the adapter's data changed, not just the button's text. A button
        // outside any list, such as the profile's, is not rebound and is checked as it is.
        for (ViewParent parent = button.getParent(); parent != null; parent = parent.getParent()) {
            if (parent instanceof RecyclerView) {
                RecyclerView.ViewHolder holder = ((RecyclerView) parent).findContainingViewHolder(button);
                ((RecyclerView) parent).getAdapter().onBindViewHolder(holder, holder.getAdapterPosition());
            }
        }
        // The label is checked right after the click, before the server is known to agree.
        assertEquals(label, ((Button) button).getText().toString());
        // Waiting for the server's state keeps a following toggle from racing the previous
        // request.
        waitFor(() -> follows(me, other) == state);
    }

    /**
     * Clicking menuIv starts the search for the typed text; returning the same view lets calls be
     * chained.
     */
    private static View searchFor(View screen, String query) {
        ((EditText) screen.findViewById(R.id.searchEt)).setText(query);
        screen.findViewById(R.id.menuIv).performClick();
        return screen;
    }

    /**
     * Hosts SearchFragment in a bare activity so it can be tested apart from HomeActivity;
     * commitNow makes getView non-null on return.
     */
    private static View searchAlone() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        SearchFragment search = new SearchFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, search).commitNow();
        return search.getView();
    }

    /**
     * The nanoTime suffix keeps searches from matching accounts made by earlier tests; unique("")
     * gives only the digits.
     */
    private static String unique(String name) {
        return name + System.nanoTime();
    }

    @Test
    public void searchTabListsMatchesAndARowOpensTheProfile() {
        signedIn("Ana");
        String name = unique("Quokka");
        User other = account(name);
        HomeActivity home = start(HomeActivity.class);
        // The search tab loads asynchronously, so the test waits until frameLayout holds a
        // SearchFragment before using its view.
        home.findViewById(R.id.searchIv).performClick();
        waitFor(() -> home.getSupportFragmentManager().findFragmentById(R.id.frameLayout) instanceof SearchFragment);
        View screen = searchFor(home.getSupportFragmentManager().findFragmentById(R.id.frameLayout).getView(), name);

        View match = row(screen.findViewById(R.id.searchedUsersRv), R.id.userNameTv, name);
        assertEquals(View.GONE, screen.findViewById(R.id.noResultTv).getVisibility());
        assertEquals("Follow", text(match, R.id.followBtn));
        // The row click should start ViewUserActivity with the matched user's id under the
        // "userid" extra.
        match.performClick();
        Intent opened = next(home);
        assertEquals(ViewUserActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(other.getUserId(), opened.getStringExtra("userid"));
    }

    @Test
    public void searchRefusesAnEmptyQueryAndShowsNoResultForNoMatch() {
        signedIn("Ana");
        String name = unique("Numbat");
        account(name);
        // An empty query must set the "Required" error and start no loading.
        View screen = searchFor(searchAlone(), "");
        EditText field = screen.findViewById(R.id.searchEt);
        assertEquals("Required", field.getError().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.loadingView).getVisibility());

        RecyclerView list = searchFor(screen, name).findViewById(R.id.searchedUsersRv);
        // A real search fills the list first, so the no-match search below must also clear it, not
        // just leave it empty.
        row(list, R.id.userNameTv, name);
        searchFor(screen, unique("nobody"));
        waitFor(() -> screen.findViewById(R.id.noResultTv).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, screen.findViewById(R.id.loadingView).getVisibility());
        // A list that never got an adapter counts as empty.
        assertEquals(0, list.getAdapter() == null ? 0 : list.getAdapter().getItemCount());
    }

    @Test
    public void followAndUnfollowFromASearchRowAndFromTheProfile() {
        User me = signedIn("Ana");
        String name = unique("Wombat");
        User other = account(name);
        View screen = searchFor(searchAlone(), name);
        View button = row(screen.findViewById(R.id.searchedUsersRv), R.id.userNameTv, name).findViewById(R.id.followBtn);
        // Following and then unfollowing leaves the pair unfollowed, so the profile button below
        // starts at "Follow".
        toggle(button, "Following", me, other, 1);
        toggle(button, "Follow", me, other, 0);

        Intent intent = new Intent(context(), ViewUserActivity.class).putExtra("userid", other.getUserId());
        ViewUserActivity profile = start(ViewUserActivity.class, intent);
        waitFor(() -> name.equals(text(profile.findViewById(android.R.id.content), R.id.userNameTv)));
        View profileButton = profile.findViewById(R.id.followingButton);
        assertEquals("Follow", ((Button) profileButton).getText().toString());
        toggle(profileButton, "Following", me, other, 1);
        toggle(profileButton, "Follow", me, other, 0);
    }

    @Test
    public void anotherUsersProfileShowsCountsPagesPostsAndOpensTheirLists() {
        User me = signedIn("Ana");
        User other = account("Bruno Walker");
        User friend = account("Carla Hiker");
        call("updateProfile", other, "bio", "Walks a lot");
        // Six posts exceed the first page: the profile shows five, and scrolling to position 4
        // (the last loaded row) should load the sixth.
        for (int i = 1; i <= 6; i++) {
            post(other, "Trail " + i);
        }
        call("followUnfollow", me, "following_id", other.getUserId());
        call("followUnfollow", friend, "following_id", other.getUserId());
        call("followUnfollow", other, "following_id", friend.getUserId());
        // Counts expected for Bruno: followers are Ana and Carla (2), and following is Carla (1).
        // Ana also follows Carla, which decides the labels of Carla's rows in both lists.
        call("followUnfollow", me, "following_id", friend.getUserId());

        Intent intent = new Intent(context(), ViewUserActivity.class).putExtra("userid", other.getUserId());
        ViewUserActivity profile = start(ViewUserActivity.class, intent);
        View screen = profile.findViewById(android.R.id.content);
        waitFor(() -> "Bruno Walker".equals(text(screen, R.id.userNameTv)));
        assertEquals("Walks a lot", text(screen, R.id.captionTv));
        assertEquals("6", text(screen, R.id.postsBtn));
        assertEquals("2", text(screen, R.id.followersTv));
        assertEquals("1", text(screen, R.id.followBtn));
        assertEquals("Following", text(screen, R.id.followingButton));

        RecyclerView posts = profile.findViewById(R.id.postsRv);
        waitFor(() -> posts.getAdapter().getItemCount() == 5);
        posts.scrollToPosition(4);
        waitFor(() -> posts.getAdapter().getItemCount() == 6);

        // followersTv asks for who follows them (bool false), followBtn for whom they follow.
        screen.findViewById(R.id.followersTv).performClick();
        Intent followers = next(profile);
        assertEquals(UserFollowingActivity.class.getName(), followers.getComponent().getClassName());
        assertEquals(other.getUserId(), followers.getStringExtra("id"));
        assertFalse(followers.getBooleanExtra("bool", true));
        RecyclerView list = start(UserFollowingActivity.class, followers).findViewById(R.id.followRv);
        // A row's label gives the viewer's relation to that person, so Carla shows "Following"
        // because Ana follows her.
        assertEquals("Following", text(row(list, R.id.userNameTv, "Carla Hiker"), R.id.followBtn));
        assertEquals(2, list.getAdapter().getItemCount());

        screen.findViewById(R.id.followBtn).performClick();
        Intent following = next(profile);
        assertTrue(following.getBooleanExtra("bool", false));
        list = start(UserFollowingActivity.class, following).findViewById(R.id.followRv);
        // The same person in a following list is labelled "UnFollow", not "Following".
        assertEquals("UnFollow", text(row(list, R.id.userNameTv, "Carla Hiker"), R.id.followBtn));
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void myFollowersAndFollowingAreListedAndToggleWithTheirOwnLabels() {
        User me = signedIn("Ana");
        User fan = account("Dora Fan");
        User idol = account("Egon Idol");
        call("followUnfollow", fan, "following_id", me.getUserId());
        call("followUnfollow", me, "following_id", idol.getUserId());

        // Dora follows Ana but Ana does not follow back, so her row starts at "Follow"; Egon's row
        // in the following list starts at "UnFollow" and toggles between "Follow" and "UnFollow".
        RecyclerView followers = start(FollowersActivity.class).findViewById(R.id.followRv);
        View button = row(followers, R.id.userNameTv, "Dora Fan").findViewById(R.id.followBtn);
        assertEquals(1, followers.getAdapter().getItemCount());
        assertEquals("Follow", ((Button) button).getText().toString());
        toggle(button, "Following", me, fan, 1);
        toggle(button, "Follow", me, fan, 0);

        RecyclerView following = start(FollowingActivity.class).findViewById(R.id.followRv);
        button = row(following, R.id.userNameTv, "Egon Idol").findViewById(R.id.followBtn);
        assertEquals(1, following.getAdapter().getItemCount());
        assertEquals("UnFollow", ((Button) button).getText().toString());
        toggle(button, "Follow", me, idol, 0);
        toggle(button, "UnFollow", me, idol, 1);
    }

    @Test
    public void notificationsListWhatOthersDidAndOpenThePostOrTheUser() {
        User me = signedIn("Ana");
        User other = account("Fabio Fan");
        // A like, a comment and a follow by Fabio should produce three notifications, each matched
        // below by its detail text.
        PostNew mine = post(me, "Harbour at dawn");
        call("postLike", other, "post_id", mine.getPostId());
        call("postComment", other, "post_id", mine.getPostId(), "body", "Lovely");
        call("followUnfollow", other, "following_id", me.getUserId());

        NotificationListActivity screen = start(NotificationListActivity.class);
        RecyclerView list = screen.findViewById(R.id.notiRv);
        View follow = row(list, R.id.detailsTv, "Fabio Fan started following you");
        row(list, R.id.detailsTv, "Fabio Fan commented: Lovely");
        View like = row(list, R.id.detailsTv, "Fabio Fan liked your post");
        assertEquals(View.GONE, screen.findViewById(R.id.noTv).getVisibility());

        // A follow notification opens the follower's profile, while a like opens
        // InAppNotificationActivity with the NotificationModel, whose resourceId is the liked
        // post's id.
        follow.performClick();
        Intent user = next(screen);
        assertEquals(ViewUserActivity.class.getName(), user.getComponent().getClassName());
        assertEquals(other.getUserId(), user.getStringExtra("userid"));

        like.performClick();
        Intent post = next(screen);
        assertEquals(InAppNotificationActivity.class.getName(), post.getComponent().getClassName());
        assertEquals(mine.getPostId(), ((NotificationModel) post.getParcelableExtra("noti")).getResourceId());
        // The opened screen shows the post itself, found by its description.
        RecyclerView shown = start(InAppNotificationActivity.class, post).findViewById(R.id.pr);
        row(shown, R.id.decriptionOfPostTv, "Harbour at dawn");
    }

    @Test
    public void notificationsShowTheServersMessageWhenRefused() {
        // account is used instead of signedIn; logUser then saves the user with the changed token,
        // so the app's requests carry it and the server refuses them.
        User me = account("Ana");
        me.setToken("expired");
        AppDb.getInstance(context()).userDao().logUser(me);
        NotificationListActivity screen = start(NotificationListActivity.class);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Invalid or missing access token", ShadowToast.getTextOfLatestToast());
        // The loading view must be hidden again after the refusal.
        assertEquals(View.GONE, screen.findViewById(R.id.loadingView).getVisibility());
    }

    @Test
    public void followListsAndAProfileShowTheServersMessageWhenRefused() {
        User me = account("Ana");
        String id = me.getUserId();
        me.setToken("expired");
        AppDb.getInstance(context()).userDao().logUser(me);
        // These screens show refusals in an alert dialog, not a toast. Both "id" and "userid" are
        // set because the screens read the user id under one name or the other.
        for (Class<? extends Activity> type : Arrays.asList(FollowersActivity.class, FollowingActivity.class,
                UserFollowingActivity.class, ViewUserActivity.class)) {
            // Resetting keeps the previous screen's dialog from satisfying the wait.
            ShadowAlertDialog.reset();
            Activity screen = start(type, new Intent(context(), type).putExtra("id", id).putExtra("userid", id));
            waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            assertEquals("Invalid or missing access token",
                    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
            assertEquals(View.GONE, screen.findViewById(R.id.loadingView).getVisibility());
        }
    }

    @Test
    public void userFollowersActivityListsTheFollowersFromFirestore() {
        FirebaseFirestore store = FirebaseFirestore.getInstance();
        // A shared digit suffix keeps these names and ids apart from documents added by other
        // runs.
        String tag = unique("");
        User[] people = new User[3];
        for (int i = 0; i < 3; i++) {
            people[i] = new User("fs" + i + "-" + tag, "Person " + i + " " + tag, null, null, null, null,
                    null, "bio", true, true, false, null, null);
            // Each person is stored in the Users collection.
            store.collection("Users").add(people[i]);
        }
        // The stand-in has no set(): the Follows document gets a generated id, used as the user's id.
        String shownId = store.collection("Follows").add(Collections.singletonMap("followedBy",
                Arrays.asList(people[0].getUserId(), people[2].getUserId()))).getResult().getId();
        // The shown user's id equals the Follows document's id, so the screen should load the
        // followedBy list of people 0 and 2 and skip person 1.
        User shown = new User(shownId, "Shown", null, null, null, null, null, null, true, true, false, null, null);

        Intent intent = new Intent(context(), UserFollowersActivity.class).putExtra("userToShow", shown);
        RecyclerView list = start(UserFollowersActivity.class, intent).findViewById(R.id.followRv);
        row(list, R.id.userNameTv, people[0].getName());
        row(list, R.id.userNameTv, people[2].getName());
        assertEquals(2, list.getAdapter().getItemCount());

        // A user without a Follows document gets an empty list.
        intent = new Intent(context(), UserFollowersActivity.class).putExtra("userToShow", people[1]);
        RecyclerView empty = start(UserFollowersActivity.class, intent).findViewById(R.id.followRv);
        // With no rows to wait for, the test waits for the adapter to be set before reading the
        // count.
        waitFor(() -> empty.getAdapter() != null);
        assertEquals(0, empty.getAdapter().getItemCount());
    }
}
