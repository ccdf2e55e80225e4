/*
 * Robolectric tests that drive the profile tab, the post and comment menus, the comments screen,
 * the profile editor, the category picker and the Firestore-backed user-only post adapter, then
 * check the outcome on screen and on the server or in Room. Each test seeds data through the
 * AppTestSupport helpers (signedIn, account, post, call), starts a screen, and uses waitFor for
 * asynchronous loads before asserting. The private helpers row, menu and profileTab return
 * laid-out rows, pick an item from a row's popup and open the profile fragment. homeOpened reports
 * which screen an editor opened after saving. offline(true) is used to make loads fail, so the
 * retry and rollback paths can be checked.
 */
package com.prisaria.app;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.prisaria.app.adapters.PostsAdapterForUserOnly;
import com.prisaria.app.models.CommentNEwModel;
import com.prisaria.app.models.Likes;
import com.prisaria.app.models.Post;
import com.prisaria.app.models.PostNew;
import com.prisaria.app.models.User;
import com.prisaria.app.models.UserProfile;
import com.prisaria.app.models.room.AppDb;
import com.prisaria.app.ui.AccountSettingsActivity;
import com.prisaria.app.ui.CommentsActivity;
import com.prisaria.app.ui.EditCommentActivity;
import com.prisaria.app.ui.EditPostActivity;
import com.prisaria.app.ui.FollowersActivity;
import com.prisaria.app.ui.FollowingActivity;
import com.prisaria.app.ui.HomeActivity;
import com.prisaria.app.ui.ProfileActivity;
import com.prisaria.app.ui.SelectCategoryActivity;
import com.prisaria.app.ui.UserActivityActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My profile, comments, profile editing, category picking and the Firestore-backed post rows. */
public class ProfileTest extends AppTestSupport {

    /** The row at the position, laid out. */
    private static View row(RecyclerView rv, int position) {
        // RecyclerView binds holders only during a layout pass, so the condition given to waitFor
        // measures and lays out the list at a fixed 480 by 800 pixels each time it is checked,
        // until the scrolled-to position has a bound holder. The final lookup repeats that query
        // because the lambda cannot hand the view back.
        rv.scrollToPosition(position);
        waitFor(() -> {
            rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            rv.layout(0, 0, 480, 800);
            return rv.findViewHolderForAdapterPosition(position) != null;
        });
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Opens the row's menu and picks the item. */
    private static void menu(View row, int item) {
        // The popup is never tapped on screen: the click on menuIv creates it, ShadowPopupMenu
        // returns the latest one, and its item listener is called directly with the item found by
        // id, so item must belong to that popup's menu.
        row.findViewById(R.id.menuIv).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
    }

    private static View profileTab(HomeActivity home) {
        // The fragment swap after the bottom-bar click may still be pending, so this waits until
        // the fragment in frameLayout has a view holding postsRv before returning that view.
        home.findViewById(R.id.profileBottom).performClick();
        waitFor(() -> {
            Fragment tab = home.getSupportFragmentManager().findFragmentById(R.id.frameLayout);
            return tab.getView() != null && tab.getView().findViewById(R.id.postsRv) != null;
        });
        return home.getSupportFragmentManager().findFragmentById(R.id.frameLayout).getView();
    }

    private static String homeOpened(Activity screen) {
        // After a successful save the editors finish and start the next screen, so this waits for
        // the finish and then returns the class that was started.
        waitFor(screen::isFinishing);
        return next(screen).getComponent().getClassName();
    }

    @Test
    public void myProfileShowsServerDataPagesAndRefreshes() throws Exception {
        // Seeds one profile with a bio, one follower and six posts, so a first page of five leaves
        // exactly one post for page 2.
        User me = signedIn("Mara Hill");
        call("updateProfile", me, "bio", "Walks the coast");
        call("followUnfollow", account("Fan"), "following_id", me.getUserId());
        for (int i = 1; i <= 6; i++) {
            post(me, "Trip " + i);
        }
        HomeActivity home = start(HomeActivity.class);
        View page = profileTab(home);
        RecyclerView rv = page.findViewById(R.id.postsRv);
        // Both conditions are awaited because the header and the first page arrive separately.
        // Five rows with Trip 6 first shows pages of five, newest first, while postsBtn shows the
        // total of six.
        waitFor(() -> text(page, R.id.userNameTv).equals("Mara Hill") && rv.getAdapter().getItemCount() == 5);
        assertEquals("Walks the coast", text(page, R.id.captionTv));
        assertEquals("6", text(page, R.id.postsBtn));
        assertEquals("1", text(page, R.id.followersTv));
        assertEquals("Trip 6", text(row(rv, 0), R.id.decriptionOfPostTv));

        // A page that fails to load is asked for again at the next scroll.
        offline(true);
        // Row 4 is the last loaded row, so reaching it asks for page 2; while offline that load
        // fails and an alert dialog appears.
        row(rv, 4);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        offline(false);
        // Scrolling back to the top first makes the next visit to row 4 a new scroll to the end,
        // which must ask for page 2 again and brings in Trip 1 as row 5.
        row(rv, 0);
        row(rv, 4);
        waitFor(() -> rv.getAdapter().getItemCount() == 6);
        assertEquals("Trip 1", text(row(rv, 5), R.id.decriptionOfPostTv));
        page.findViewById(R.id.followersTv).performClick();
        assertEquals(FollowersActivity.class.getName(), next(home).getComponent().getClassName());
        page.findViewById(R.id.followBtn).performClick();
        assertEquals(FollowingActivity.class.getName(), next(home).getComponent().getClassName());

        post(me, "Fresh");
        SwipeRefreshLayout refresh = page.findViewById(R.id.refreshLayout);
        // SwipeRefreshLayout keeps its listener in the private field mListener with no getter, so
        // reflection fetches it and onRefresh is called just as a swipe would call it.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        // With seven posts stored, the reload shows only the first page of five again, headed by
        // Fresh.
        waitFor(() -> rv.getAdapter().getItemCount() == 5);
        assertEquals("Fresh", text(row(rv, 0), R.id.decriptionOfPostTv));
        // The refresh starts the paging over: scrolling loads page 2 again.
        row(rv, 4);
        waitFor(() -> rv.getAdapter().getItemCount() == 7);
    }

    @Test
    public void myPostMenuDeletesAndEditsTitle() {
        User me = signedIn("Rui Costa");
        // The newer post, Delete me, is row 0; once it is deleted, Old title moves up to row 0 for
        // the edit.
        PostNew keep = post(me, "Old title");
        post(me, "Delete me");
        HomeActivity home = start(HomeActivity.class);
        View page = profileTab(home);
        RecyclerView rv = page.findViewById(R.id.postsRv);
        waitFor(() -> text(page, R.id.postsBtn).equals("2") && rv.getAdapter().getItemCount() == 2);

        menu(row(rv, 0), R.id.deletmenu);
        waitFor(() -> text(page, R.id.postsBtn).equals("1"));
        // The server no longer returns the deleted post, and the adapter has dropped its row as
        // well.
        assertFalse(call("getMyPost", me, "user_id", me.getUserId()).contains("Delete me"));
        assertEquals(1, rv.getAdapter().getItemCount());

        menu(row(rv, 0), R.id.editmenu);
        Intent edit = next(home);
        // The edit screen gets the post id under the extra id, and starting it with that same
        // intent shows it loading the current title.
        assertEquals(keep.getPostId(), edit.getStringExtra("id"));
        EditPostActivity editor = start(EditPostActivity.class, edit);
        EditText title = editor.findViewById(R.id.userNameToChange);
        assertEquals("Old title", title.getText().toString());
        title.setText("New title");
        editor.findViewById(R.id.editProfileBtn).performClick();
        assertEquals(HomeActivity.class.getName(), homeOpened(editor));
        // getPostById answers with a JSON array, so the single saved post is element 0.
        PostNew saved = GSON.fromJson(call("getPostById", me, "post_id", keep.getPostId()), PostNew[].class)[0];
        assertEquals("New title", saved.getPostTitle());
    }

    /**
     * Returns the raw JSON of the post's comments as the given user sees them; the tests search it
     * for a body's text instead of parsing it.
     */
    private static String comments(User as, String postId) {
        return call("getPostComments", as, "post_id", postId);
    }

    /**
     * CommentsActivity takes the post whose comments it lists from the postId extra.
     */
    private static CommentsActivity commentsOf(String postId) {
        return start(CommentsActivity.class, new Intent(context(), CommentsActivity.class).putExtra("postId", postId));
    }

    @Test
    public void commentsListAddEditAndDeleteMine() {
        User me = signedIn("Lia Mendes");
        User other = account("Tom Reis");
        // Adds one comment by another account and then two of mine, in that order. The list keeps
        // the same order: row 0 is the other account's comment, and rows 1 and 2 are mine.
        String postId = post(other, "Harbour").getPostId();
        call("postComment", other, "post_id", postId, "body", "Nice view");
        CommentNEwModel first = GSON.fromJson(call("postComment", me, "post_id", postId, "body", "First of mine"),
                CommentNEwModel.class);
        call("postComment", me, "post_id", postId, "body", "Second of mine");
        CommentsActivity screen = commentsOf(postId);
        RecyclerView rv = screen.findViewById(R.id.commentsRv);
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 3);
        assertEquals("Nice view", text(row(rv, 0), R.id.commentDescription));
        // A comment by someone else has its menu icon hidden, so it cannot be edited or deleted
        // from this screen.
        assertEquals(View.GONE, row(rv, 0).findViewById(R.id.menuIv).getVisibility());

        menu(row(rv, 1), R.id.editmenu);
        Intent edit = next(screen);
        // The edit item passes on, under comment_id, the comment id that the server returned when
        // the comment was posted.
        assertEquals(first.getCommentId(), edit.getStringExtra("comment_id"));
        EditCommentActivity editor = start(EditCommentActivity.class, edit);
        EditText body = editor.findViewById(R.id.userNameToChange);
        assertEquals("First of mine", body.getText().toString());
        body.setText("First, edited");
        editor.findViewById(R.id.editProfileBtn).performClick();
        assertEquals(HomeActivity.class.getName(), homeOpened(editor));
        assertTrue(comments(me, postId).contains("First, edited"));

        // Row 2 is Second of mine. The deletion is checked on the server, which can lag behind the
        // click, hence the waitFor.
        menu(row(rv, 2), R.id.deletmenu);
        waitFor(() -> !comments(me, postId).contains("Second of mine"));

        EditText commentEt = screen.findViewById(R.id.commentEt);
        commentEt.setText("Lovely light");
        screen.findViewById(R.id.doneIv).performClick();
        waitFor(() -> comments(me, postId).contains("Lovely light"));
        // After that deletion the list holds two rows, so the new comment is appended as row 2.
        assertEquals("Lovely light", text(row(rv, 2), R.id.commentDescription));
        // Once the server has answered, the comment just added has my menu: delete it.
        waitFor(() -> row(rv, 2).findViewById(R.id.menuIv).getVisibility() == View.VISIBLE);
        menu(row(rv, 2), R.id.deletmenu);
        waitFor(() -> !comments(me, postId).contains("Lovely light"));
    }

    @Test
    public void emptyOrBlankCommentIsRefusedAndOneTheServerMissedLeavesTheList() throws Exception {
        User me = signedIn("Ines Paz");
        String postId = post(me, "Dunes").getPostId();
        CommentsActivity screen = commentsOf(postId);
        RecyclerView rv = screen.findViewById(R.id.commentsRv);
        waitFor(() -> rv.getAdapter() != null);
        EditText commentEt = screen.findViewById(R.id.commentEt);
        for (String typed : Arrays.asList("", "   ")) {
            // The error is cleared before each try so the assertion cannot pass on the error left
            // by the previous one; both the empty text and the whitespace-only text must be
            // refused.
            commentEt.setError(null);
            commentEt.setText(typed);
            screen.findViewById(R.id.doneIv).performClick();
            assertEquals("Required", String.valueOf(commentEt.getError()));
        }
        offline(true);
        commentEt.setText("Unsent");
        screen.findViewById(R.id.doneIv).performClick();
        // While offline, the comment is still added to the list at once, before any answer from
        // the server.
        assertEquals(1, rv.getAdapter().getItemCount());
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        settle();
        // Once the failure dialog has shown and the app has settled, the row is taken out again
        // and the server holds no comments at all.
        assertEquals(0, rv.getAdapter().getItemCount());
        assertEquals("[]", comments(me, postId));
    }

    @Test
    public void editProfileWithPhotoUpdatesServerAndStoredUser() throws Exception {
        User me = signedIn("Old Name");
        File photo = new File(context().getCacheDir(), "me.png");
        // The fixed bytes written to me.png in the cache directory serve as the picked photo file.
        Files.write(photo.toPath(), Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAAAAAA6fptVAAAACklEQVR4nGNoAAAAggCBd81ytgAAAABJRU5ErkJggg=="));
        ProfileActivity screen = start(ProfileActivity.class);
        screen.findViewById(R.id.profilePic).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        // Tapping the picture starts a picker for a result with request code 3; receiveResult then
        // hands back the photo's path in the SELECTED_PHOTOS list, as that picker would.
        assertEquals(3, pick.requestCode);
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
                "SELECTED_PHOTOS", new ArrayList<>(Collections.singletonList(photo.getAbsolutePath()))));
        ((EditText) screen.findViewById(R.id.userNameToChange)).setText("New Name");
        ((EditText) screen.findViewById(R.id.userBioToChange)).setText("Sea and hills");
        ((EditText) screen.findViewById(R.id.userContactToChange)).setText("912345678");
        screen.findViewById(R.id.editProfileBtn).performClick();
        assertEquals(HomeActivity.class.getName(), homeOpened(screen));

        // The server stores the uploaded image under a name that ends in a dash and the original
        // file name, while Room keeps the local path of the picked file, as checked at the end.
        UserProfile profile = GSON.fromJson(call("getProfile", me, "user_id", me.getUserId()), UserProfile.class);
        assertEquals("New Name", profile.getName());
        assertEquals("Sea and hills", profile.getBio());
        assertTrue(profile.getImage().endsWith("-me.png"));
        // The saved contact is read back from a fresh login answer.
        User login = GSON.fromJson(call("login", null, "email", me.getEmail(), "password", "secret1"), User.class);
        assertEquals("912345678", login.getContact());
        User stored = AppDb.getInstance(context()).userDao().getLoggedInUser();
        assertEquals("New Name", stored.getName());
        assertEquals("Sea and hills", stored.getBio());
        assertEquals("912345678", stored.getContact());
        assertEquals(photo.getAbsolutePath(), stored.getProfileImage());
    }

    @Test
    public void emptyNameOrContactAndBlankNameAndARefusedSaveChangeNothing() {
        User me = signedIn("Kept Name");
        // Only the Room copy of the user gets the token expired, so the app's save is refused,
        // while me keeps the real token for the test's own calls.
        String token = me.getToken();
        me.setToken("expired");
        AppDb.getInstance(context()).userDao().update(me);
        me.setToken(token);
        ProfileActivity screen = start(ProfileActivity.class);
        EditText name = screen.findViewById(R.id.userNameToChange);
        EditText contact = screen.findViewById(R.id.userContactToChange);
        // Each case is paired with the field that must show Required: an empty name, an empty
        // contact, then a whitespace-only name.
        String[][] cases = {{"", "555"}, {"Someone", ""}, {"   ", "555"}};
        EditText[] refused = {name, contact, name};
        for (int i = 0; i < cases.length; i++) {
            name.setError(null);
            contact.setError(null);
            name.setText(cases[i][0]);
            contact.setText(cases[i][1]);
            screen.findViewById(R.id.editProfileBtn).performClick();
            assertEquals("Required", String.valueOf(refused[i].getError()));
        }
        name.setText("Changed Name");
        // With valid fields the save reaches the server and is refused. The screen shows a toast,
        // stays open and starts nothing, and neither the server nor Room gets the new name.
        screen.findViewById(R.id.editProfileBtn).performClick();
        waitFor(() -> "Kindly try again".equals(ShadowToast.getTextOfLatestToast()));
        settle();
        assertNull(next(screen));
        assertEquals("Kept Name", GSON.fromJson(call("getProfile", me, "user_id", me.getUserId()),
                UserProfile.class).getName());
        assertEquals("Kept Name", AppDb.getInstance(context()).userDao().getLoggedInUser().getName());
    }

    @Test
    public void eachCategoryCardReturnsItsLabel() {
        int[] cards = {R.id.adventureCatCard, R.id.festivalCatCard, R.id.outdoorCatCard, R.id.wildCatCard};
        String[] labels = {"Adventure", "Festival", "Outdoor", "Wildlife"};
        for (int i = 0; i < cards.length; i++) {
            // A fresh screen is started for each card, because a click finishes the screen after
            // setting RESULT_OK with the card's label under result.
            SelectCategoryActivity screen = start(SelectCategoryActivity.class);
            screen.findViewById(cards[i]).performClick();
            assertTrue(screen.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
            assertEquals(labels[i], shadowOf(screen).getResultIntent().getStringExtra("result"));
        }
    }

    @Test
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void userOnlyRowsLikeUnlikeAndForward() throws Exception {
        User me = signedIn("Ana Lopes");
        FirebaseFirestore store = FirebaseFirestore.getInstance();
        // The Firestore post starts with forwardsCount 3, which matches the Post given to the
        // adapter; that Post also has likesCount 7.
        Map<String, Object> seed = Collections.singletonMap("forwardsCount", (Object) 3);
        DocumentReference doc = store.collection("Posts").add(seed).getResult();
        Post post = GSON.fromJson("{\"postId\":\"" + doc.getId() + "\",\"caption\":\"Cliffs\",\"likesCount\":7,"
                + "\"forwardsCount\":3}", Post.class);
        // The activity only hosts a RecyclerView built here, using the user-only adapter over that
        // one post.
        Activity host = start(UserActivityActivity.class);
        RecyclerView rv = new RecyclerView(host);
        rv.setLayoutManager(new LinearLayoutManager(host));
        rv.setAdapter(new PostsAdapterForUserOnly(new ArrayList<>(Collections.singletonList(post))));
        host.setContentView(rv);
        View row = row(rv, 0);
        AppDb db = AppDb.getInstance(context());

        row.findViewById(R.id.likeIv).performClick();
        waitFor(() -> db.likeDao().getAllLikes().size() == 1);
        // A like adds one to the shown count (8, with two spaces before Likes), stores a Room like
        // by me, and writes one Likes document with postId and likedBy.
        assertEquals("8  Likes", text(row, R.id.likeTv));
        assertEquals(me.getUserId(), db.likeDao().getAllLikes().get(0).getLikedBy());
        // The liked row drawn again keeps the red heart.
        rv.getAdapter().onBindViewHolder(rv.getChildViewHolder(row), 0);
        assertEquals(R.drawable.ic_favorite_black_24dp, drawable(row, R.id.likeIv));
        assertEquals(1, store.collection("Likes").whereEqualTo("postId", doc.getId())
                .whereEqualTo("likedBy", me.getUserId()).get().getResult().getDocuments().size());
        // A second tap undoes the like in Room, on screen and in Firestore, and each is checked
        // straight after the click without waiting.
        row.findViewById(R.id.likeIv).performClick();
        assertTrue(db.likeDao().getAllLikes().isEmpty());
        assertEquals("7  Likes", text(row, R.id.likeTv));
        assertTrue(store.collection("Likes").whereEqualTo("postId", doc.getId()).get().getResult().getDocuments().isEmpty());

        // Each forward starts an ACTION_SEND intent and adds one to the count on screen and in
        // Firestore. Firestore returns whole numbers as Long, hence 4L and 5L.
        row.findViewById(R.id.forwardIv).performClick();
        Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("4  Forwards", text(row, R.id.forwardTv));
        assertEquals(4L, doc.get().getResult().getData().get("forwardsCount"));
        row.findViewById(R.id.forwardIv).performClick();
        assertEquals("5  Forwards", text(row, R.id.forwardTv));
        assertEquals(5L, doc.get().getResult().getData().get("forwardsCount"));

        // A row reused for a post that is not liked shows the empty heart.
        Likes seen = new Likes();
        seen.setLikeId("seen");
        seen.setPostId("liked");
        // A Room like for the post id liked, with no likedBy set, is enough for that post to show
        // the filled heart.
        db.likeDao().addLike(seen);
        RecyclerView.Adapter adapter = new PostsAdapterForUserOnly(new ArrayList<>(Arrays.asList(
                GSON.fromJson("{\"postId\":\"liked\"}", Post.class), post)));
        // One holder is bound to both positions in turn, so the second bind must replace the
        // filled heart with R.drawable.like rather than keep it.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(rv, 0);
        for (int i = 0; i < 2; i++) {
            adapter.onBindViewHolder(holder, i);
            assertEquals(i == 0 ? R.drawable.ic_favorite_black_24dp : R.drawable.like,
                    drawable(holder.itemView, R.id.likeIv));
        }
    }

    @Test
    public void activityAndSettingsScreensOpenTheirLayouts() {
        for (Activity screen : Arrays.asList(start(UserActivityActivity.class), start(AccountSettingsActivity.class))) {
            ViewGroup content = screen.findViewById(android.R.id.content);
            // The heading is taken as the first child of the layout's root view inside
            // android.R.id.content.
            TextView heading = (TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
            assertEquals(screen instanceof UserActivityActivity ? "Your activity" : "Account settings",
                    heading.getText().toString());
        }
    }
}
