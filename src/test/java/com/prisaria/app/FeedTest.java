/*
 * Runs the home feed with its ad rows, the Traveller Trek feed, liking, sharing, the post photo
 * pager and the add-post flow against the server AppTestSupport starts, plus the paging listener
 * and the ad-slot arithmetic on their own. Posts are made straight on the server with post() or
 * through PostServices; then screens are started and the tests poll the main looper until lists
 * fill. row() scrolls a position into view before it is read. Some tests bind adapters by hand
 * outside any RecyclerView to check what a reused row shows after each rebind.
 */
package com.prisaria.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.prisaria.app.adapters.AsmatPostsAdater;
import com.prisaria.app.adapters.PostAdapterWithAds;
import com.prisaria.app.adapters.PostsAdapter;
import com.prisaria.app.adapters.UserPostAdapter;
import com.prisaria.app.adapters.UnifiedNativeAdViewHolder;
import com.prisaria.app.fragments.AddPostFragment;
import com.prisaria.app.helpers.PaginationListener;
import com.prisaria.app.models.PostNew;
import com.prisaria.app.models.User;
import com.prisaria.app.services.post.PostServices;
import com.prisaria.app.ui.FullUserImageActivity;
import com.prisaria.app.ui.HomeActivity;
import com.prisaria.app.ui.UserActivityActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The feeds (home with ad slots, Traveller Trek), liking, sharing, post photos and adding a post. */
public class FeedTest extends AppTestSupport {
    /**
     * The store link that every share text must contain.
     */
    private static final String APP_LINK = "https://play.google.com/store/apps/details?id=com.prisaria.app";
    /**
     * The content written into every temporary photo file photos() makes.
     */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAAAAAA6fptVAAAACklEQVR4nGNoAAAAggCBd81ytgAAAABJRU5ErkJggg==");

    /** The list once the fragment holding it is in place and its first rows are laid out. */
    private static RecyclerView list(Activity activity, int id) {
        // The list may not exist until its fragment is attached, and a list with no children has
        // not laid out a row yet, so both are polled.
        waitFor(() -> activity.findViewById(id) != null && ((RecyclerView) activity.findViewById(id)).getChildCount() > 0);
        return activity.findViewById(id);
    }

    private static void lay(RecyclerView rv) {
        // Forces a 100 by 100 measure and layout so a list that is not in a window lays out rows;
        // with 40-pixel rows three of them fit.
        rv.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 100, 100);
    }

    /** Scrolls the list so that the position is laid out and returns its row. */
    private static View row(RecyclerView rv, int position) {
        // scrollToPosition only asks for a move; the holder exists after the next layout pass,
        // which idling the main looper runs.
        rv.scrollToPosition(position);
        waitFor(() -> rv.findViewHolderForAdapterPosition(position) != null);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static PostNew onServer(User as, String postId) {
        // getPostById answers with an array; its only element is read, fetched with the given
        // user's token so the liked flag is that user's.
        return GSON.fromJson(call("getPostById", as, "post_id", postId), PostNew[].class)[0];
    }

    private static ArrayList<String> photos(String... names) throws Exception {
        // All names go into one new temp directory; absolute paths are returned, the form the
        // picker result carries.
        File dir = Files.createTempDirectory("photos").toFile();
        ArrayList<String> paths = new ArrayList<>();
        for (String name : names) {
            File file = new File(dir, name);
            Files.write(file.toPath(), PNG);
            paths.add(file.getAbsolutePath());
        }
        return paths;
    }

    private static User trekAccount() {
        // The trek feed lists one account only, named by the trek.email property.
        String email = System.getProperty("trek.email", "trek@prisaria.test");
        try {
            // Sign-up fails once the account exists from an earlier test, so that error is ignored
            // and the login that follows gives its token either way.
            call("signup", null, "name", "Trek Team", "email", email, "password", "secret1", "phone", "555");
        } catch (AssertionError alreadyThere) {
            // signed up by an earlier test of this run
        }
        return GSON.fromJson(call("login", null, "email", email, "password", "secret1"), User.class);
    }

    @Test
    public void homeFeedPagesOnScrollWithAdSlotsAndHomeTapScrollsUp() {
        signedIn("Reader");
        User author = account("Author");
        // Six posts, one more than the first page shows, so a second page must load to show them
        // all.
        for (int i = 1; i <= 6; i++) {
            post(author, "Home trip " + i);
        }
        HomeActivity home = start(HomeActivity.class);
        RecyclerView rv = list(home, R.id.homePostsRv);
        // Five posts of the first page plus the ad slot after them make six rows.
        assertEquals(6, rv.getAdapter().getItemCount());
        // Newest first: the last post made is row 0.
        assertEquals("Home trip 6", text(row(rv, 0), R.id.decriptionOfPostTv));
        // The slot after the fifth post is an ad row that asks the ad SDK for an ad; the list goes on.
        assertTrue(rv.findContainingViewHolder(row(rv, 5)) instanceof UnifiedNativeAdViewHolder);
        // The ad row's request shows up in the log under the "Ads" tag.
        waitFor(() -> ShadowLog.getLogsForTag("Ads").stream().anyMatch(log -> log.msg.contains("request")));
        // Scrolling to the ad slot at the end of the first page makes the next page load, which
        // brings the sixth post.
        waitFor(() -> rv.getAdapter().getItemCount() > 6);
        // Row 6 follows the ad slot, so post order resumes there with the oldest post.
        assertEquals("Home trip 1", text(row(rv, 6), R.id.decriptionOfPostTv));

        LinearLayoutManager manager = (LinearLayoutManager) rv.getLayoutManager();
        // The list is scrolled down, so the Home tap below has something to undo.
        assertTrue(manager.findFirstVisibleItemPosition() > 0);
        home.findViewById(R.id.homeIv).performClick();
        waitFor(() -> {
            // idleFor moves the main looper's clock forward so the smooth scroll's frames run;
            // plain idling would not advance time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return manager.findFirstVisibleItemPosition() == 0;
        });
        // The same list object remains, so the tap scrolled it rather than replacing the fragment.
        assertEquals(rv, home.findViewById(R.id.homePostsRv));
    }

    @Test
    public void trekFeedListsOnlyTheTrekAccountPageByPage() {
        User reader = signedIn("Trek reader");
        User trek = trekAccount();
        for (int i = 1; i <= 6; i++) {
            post(trek, "Trek " + i);
        }
        // A post by another account, which must not appear in the trek feed.
        post(reader, "Not a trek");
        HomeActivity home = start(HomeActivity.class);
        // The bottom tab that shows the trek feed.
        home.findViewById(R.id.articlBottom).performClick();
        RecyclerView rv = list(home, R.id.asmatPostsRv);
        // The trek feed pages by five with no ad rows, so the first page holds five of the six
        // trek posts.
        assertEquals(5, rv.getAdapter().getItemCount());
        assertEquals("Trek 6", text(row(rv, 0), R.id.decriptionOfPostTv));
        // Laying out the last row of the first page makes the second page load.
        row(rv, 4);
        waitFor(() -> rv.getAdapter().getItemCount() > 5);
        // The second page starts with the oldest trek post.
        assertEquals("Trek 1", text(row(rv, 5), R.id.decriptionOfPostTv));
        // A trek row's forward shares the app link too (started from the application context).
        row(rv, 5).findViewById(R.id.forwardIv).performClick();
        Intent share = next(home);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(APP_LINK));
    }

    @Test
    public void addPostUploadsPickedPhotosAndReturnsHome() throws Exception {
        User me = signedIn("Poster");
        HomeActivity home = start(HomeActivity.class);
        // The add-post tab; its photo list starts with a single row that opens the picker.
        home.findViewById(R.id.adIv).performClick();
        RecyclerView rv = list(home, R.id.photosRv);
        rv.getChildAt(0).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(home).getNextStartedActivityForResult();
        // Only the low 16 bits are compared, because a fragment's start-for-result goes through
        // the activity, which adds the fragment's index in the upper bits.
        assertEquals(3, picker.requestCode & 0xffff);
        ArrayList<String> paths = photos("a.png", "b.png", "c.png");
        shadowOf(home).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("SELECTED_PHOTOS", paths));
        // Three picked photos plus the picker row make four rows.
        waitFor(() -> rv.getAdapter().getItemCount() == 4);
        // Row 2 is the second picked photo, b.png; removing it leaves a.png and c.png, as the
        // server check at the end expects.
        row(rv, 2).findViewById(R.id.deleteIv).performClick();
        assertEquals(3, rv.getAdapter().getItemCount());

        EditText title = home.findViewById(R.id.titleEt);
        // An empty title must stop the upload with a field error.
        home.findViewById(R.id.uploadBtn).performClick();
        assertEquals("Required", title.getError());
        title.setText("Sintra day");
        ((EditText) home.findViewById(R.id.locationEt)).setText("Sintra");
        home.findViewById(R.id.uploadBtn).performClick();
        // The upload ends with the screen finishing; the reply comes over the network, so it is
        // polled.
        waitFor(home::isFinishing);
        Intent next;
        // Other screens may be started before Home, so started intents are skipped until one for
        // Home appears or none is left.
        do {
            next = next(home);
        } while (next != null && !HomeActivity.class.getName().equals(next.getComponent().getClassName()));
        assertNotNull(next);

        // The newest of this user's posts, read straight from the server.
        PostNew mine = GSON.fromJson(call("getMyPost", me, "user_id", me.getUserId()), PostNew[].class)[0];
        assertEquals("Sintra day", mine.getPostTitle());
        assertEquals("Sintra", mine.getMylocation());
        assertEquals(2, mine.getAttachments().size());
        // Stored file names end with "-" and the picked file name, so only the ending is compared,
        // in the order the photos were picked.
        assertTrue(mine.getAttachments().get(0).getFile().endsWith("-a.png"));
        assertTrue(mine.getAttachments().get(1).getFile().endsWith("-c.png"));
    }

    @Test
    public void pickerResultKeepsAtMostFivePhotosAndIgnoresCancel() throws Exception {
        signedIn("Picker");
        HomeActivity home = start(HomeActivity.class);
        home.findViewById(R.id.adIv).performClick();
        RecyclerView rv = list(home, R.id.photosRv);
        // onActivityResult is called on the fragment directly, with the plain request code 3 and
        // no activity masking.
        AddPostFragment fragment = (AddPostFragment) home.getSupportFragmentManager().findFragmentById(R.id.frameLayout);
        Intent six = new Intent().putStringArrayListExtra("SELECTED_PHOTOS", photos("1.png", "2.png", "3.png", "4.png", "5.png", "6.png"));
        // A cancel and a different request code must both be ignored, leaving only the picker row.
        fragment.onActivityResult(3, Activity.RESULT_CANCELED, six);
        fragment.onActivityResult(4, Activity.RESULT_OK, six);
        assertEquals(1, rv.getAdapter().getItemCount());
        fragment.onActivityResult(3, Activity.RESULT_OK, six);
        // Six rows are the picker row plus five photos: one of the six picked paths is dropped.
        assertEquals(6, rv.getAdapter().getItemCount());
    }

    @Test
    public void likeAndUnlikeFromAFeedRowFollowTheServer() {
        User me = signedIn("Liker");
        PostNew post = post(account("Liked"), "Like me");
        HomeActivity home = start(HomeActivity.class);
        View row = row(list(home, R.id.homePostsRv), 0);
        assertEquals("0 Likes", text(row, R.id.likeTv));

        // The row updates at once; the server catches up later, so its state is polled.
        row.findViewById(R.id.likeIv).performClick();
        assertEquals(R.drawable.ic_favorite_black_24dp, drawable(row, R.id.likeIv));
        assertEquals("1 Likes", text(row, R.id.likeTv));
        waitFor(() -> onServer(me, post.getPostId()).getIsLiked() == 1);
        // The server's like count is a string.
        assertEquals("1", onServer(me, post.getPostId()).getLikeCount());

        // A second tap undoes the like on screen and on the server.
        row.findViewById(R.id.likeIv).performClick();
        assertEquals(R.drawable.like, drawable(row, R.id.likeIv));
        assertEquals("0 Likes", text(row, R.id.likeTv));
        waitFor(() -> onServer(me, post.getPostId()).getIsLiked() == 0);
        assertEquals("0", onServer(me, post.getPostId()).getLikeCount());
    }

    /** Each feed's row, bound in turn to a liked post, to posts of one and two photos and to one without any, as a reused row is. */
    @Test
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void everyFeedRowCountsEachLikeToggleAndShowsDotsForSeveralPhotos() throws Exception {
        User me = signedIn("Toggler");
        User other = account("Popular");
        String liked = post(other, "Liked twice").getPostId();
        // Both accounts like the post, so it starts at two likes and is liked by this user.
        call("postLike", other, "post_id", liked);
        call("postLike", me, "post_id", liked);
        // Two photos sent through the app's upload service make a post with two attachments.
        PostServices.newInstance(0, null).uploadPost(other.getToken(), "Two photos", "Porto", photos("p.png", "q.png"), "now");
        // That upload's post id, read as the newest of the other account's posts.
        String two = GSON.fromJson(call("getPosts", other, "user_id", other.getUserId()), PostNew[].class)[0].getPostId();
        // The host activity only supplies a context for the rows.
        Activity host = start(UserActivityActivity.class);
        for (int kind = 0; kind < 4; kind++) {
            // Rebuilt from the server each pass, so every adapter starts at two likes; the
            // previous pass ends liked again.
            ArrayList<PostNew> list = new ArrayList<>(Arrays.asList(onServer(me, liked), onServer(me, two),
                    GSON.fromJson("{\"postId\":\"bare\",\"likeCount\":\"0\"}", PostNew.class)));
            // kind 0 to 3 picks each of the four feed adapters in turn.
            RecyclerView.Adapter adapter = kind == 0 ? new PostAdapterWithAds(list, host) : kind == 1
                    ? new AsmatPostsAdater(list, host) : kind == 2 ? new PostsAdapter(list, host)
                    : new UserPostAdapter(list, host, id -> { });
            // View type 0 is the post row; it is bound by hand without a RecyclerView, as a reused
            // row would be.
            RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(host), 0);
            View row = holder.itemView;
            adapter.onBindViewHolder(holder, 0);
            assertEquals("2 Likes", text(row, R.id.likeTv));
            // Tapping a liked row unlikes it: the empty heart and one fewer like.
            row.findViewById(R.id.likeIv).performClick();
            assertEquals(R.drawable.like, drawable(row, R.id.likeIv));
            assertEquals("1 Likes", text(row, R.id.likeTv));
            waitFor(() -> onServer(me, liked).getIsLiked() == 0);
            assertEquals("1", onServer(me, liked).getLikeCount());
            // Rebinding must show the toggled count, so the tap has to update the list's post and
            // not only the row.
            adapter.onBindViewHolder(holder, 0);
            assertEquals("1 Likes", text(row, R.id.likeTv));
            row.findViewById(R.id.likeIv).performClick();
            assertEquals("2 Likes", text(row, R.id.likeTv));
            waitFor(() -> onServer(me, liked).getIsLiked() == 1);
            // The liked post has one photo, so the dots stay hidden.
            assertEquals(View.GONE, row.findViewById(R.id.SliderDots).getVisibility());
            adapter.onBindViewHolder(holder, 1);
            // The two-photo post shows the dots on the same reused row.
            assertEquals(View.VISIBLE, row.findViewById(R.id.SliderDots).getVisibility());
            adapter.onBindViewHolder(holder, 2);
            // A post without attachments leaves the pager without an adapter, even though the row
            // last showed two photos.
            assertNull(((ViewPager) row.findViewById(R.id.postImage)).getAdapter());
        }
    }

    @Test
    public void forwardFromAFeedRowSharesTheAppLink() {
        signedIn("Sharer");
        post(account("Shared"), "Share me");
        HomeActivity home = start(HomeActivity.class);
        // The first row is the post made just above; its forward button starts the share.
        row(list(home, R.id.homePostsRv), 0).findViewById(R.id.forwardIv).performClick();
        Intent share = next(home);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(APP_LINK));
    }

    @Test
    public void postPhotosPageInThePagerAndOpenFullScreen() throws Exception {
        signedIn("Viewer");
        User author = account("Photographer");
        PostServices.newInstance(0, null).uploadPost(author.getToken(), "Two photos", "Porto", photos("x.png", "y.png"), "now");
        HomeActivity home = start(HomeActivity.class);
        ViewPager pager = row(list(home, R.id.homePostsRv), 0).findViewById(R.id.postImage);
        // One pager page for each attachment.
        assertEquals(2, pager.getAdapter().getCount());
        // The pager adds its page views after layout, so both are awaited before tapping.
        waitFor(() -> pager.getChildCount() == 2);
        PostNew post = GSON.fromJson(call("getPosts", author, "user_id", author.getUserId()), PostNew[].class)[0];
        for (int page = 0; page < 2; page++) {
            pager.getChildAt(page).findViewById(R.id.imagesList).performClick();
            Intent full = next(home);
            assertEquals(FullUserImageActivity.class.getName(), full.getComponent().getClassName());
            // Each page opens the full-screen view with that attachment's file as the "image"
            // extra.
            assertEquals(post.getAttachments().get(page).getFile(), full.getStringExtra("image"));
            if (page == 1) {
                // Only the second page's intent is launched, to check that the screen starts from
                // that extra and stays open.
                FullUserImageActivity screen = start(FullUserImageActivity.class, full);
                assertNotNull(screen.findViewById(R.id.fullImageIv));
                assertFalse(screen.isFinishing());
            }
        }
    }

    @Test
    public void paginationLoadsOnlyAtTheEndWhenIdleAndNotLast() {
        RecyclerView rv = new RecyclerView(context());
        LinearLayoutManager manager = new LinearLayoutManager(context());
        rv.setLayoutManager(manager);
        // Arrays so the anonymous classes can see values the test changes between calls.
        final int[] items = {10};
        final boolean[] state = {false, false};  // loading, last page
        final int[] loads = {0};
        PaginationListener listener = new PaginationListener(manager, 5) {
            @Override
            public void loadMoreItems() {
                loads[0]++;
            }

            @Override
            public boolean isLastPage() {
                return state[1];
            }

            @Override
            public boolean isLoading() {
                return state[0];
            }
        };
        rv.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
                View view = new View(parent.getContext());
                // Rows of 40 pixels in a 100-pixel list lay out three rows, far fewer than the ten
                // items.
                view.setLayoutParams(new RecyclerView.LayoutParams(100, 40));
                return new RecyclerView.ViewHolder(view) { };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return items[0];
            }
        });
        lay(rv);
        // At the top nothing is near the end, so no load.
        listener.onScrolled(rv, 0, 0);
        assertEquals(0, loads[0]);
        // Showing the last item puts the list at its end.
        manager.scrollToPosition(9);
        lay(rv);
        // At the end, a load in progress and being on the last page each block a load.
        for (boolean[] blocked : new boolean[][]{{true, false}, {false, true}}) {
            state[0] = blocked[0];
            state[1] = blocked[1];
            listener.onScrolled(rv, 0, 0);
        }
        assertEquals(0, loads[0]);
        state[1] = false;
        // With neither flag set, reaching the end triggers exactly one load.
        listener.onScrolled(rv, 0, 0);
        assertEquals(1, loads[0]);
        // With only two items the listener must not load again.
        items[0] = 2;
        rv.getAdapter().notifyDataSetChanged();
        lay(rv);
        listener.onScrolled(rv, 0, 0);
        assertEquals(1, loads[0]);
    }

    @Test
    public void adSlotsFollowEveryFifthPostAcrossAppendedPages() {
        ArrayList<PostNew> page = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            page.add(new PostNew());
        }
        PostAdapterWithAds adapter = new PostAdapterWithAds(page, null);
        // Twelve posts give ad slots after the fifth and the tenth post, at rows 5 and 11, so
        // fourteen rows.
        assertEquals(14, adapter.getItemCount());
        assertEquals(Arrays.asList(5, 11), adSlots(adapter));
        // Three more posts make fifteen; the fifteenth sits at row 16 and the slot after it at row
        // 17, so eighteen rows.
        adapter.updateList(new ArrayList<>(page.subList(0, 3)));
        assertEquals(18, adapter.getItemCount());
        assertEquals(Arrays.asList(5, 11, 17), adSlots(adapter));
        // An empty list has no rows, not even an ad row.
        assertEquals(0, new PostAdapterWithAds(new ArrayList<>(), null).getItemCount());
    }

    private static ArrayList<Integer> adSlots(PostAdapterWithAds adapter) {
        ArrayList<Integer> slots = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // View type 1 marks an ad row.
            if (adapter.getItemViewType(i) == 1) {
                slots.add(i);
            }
        }
        return slots;
    }
}
