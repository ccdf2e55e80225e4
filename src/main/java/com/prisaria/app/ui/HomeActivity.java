/*
 * Main screen: a side drawer plus a bottom bar that swaps fragments in frameLayout. onCreate loads
 * a new HomeFragment. initView then wires the views to this activity's click handler and may
 * switch to the posts fragment when the launching intent asks for it. Finally, the
 * signing-certificate hash is written to the log. onClick is the single dispatcher. Drawer items
 * open other activities, external pages or a share sheet, and logout clears the stored user and
 * restarts at sign-in. Bottom-bar icons recolour themselves and either load a fragment or scroll
 * the one already showing.
 */
package com.prisaria.app.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.prisaria.app.R;
import com.prisaria.app.fragments.AddPostFragment;
import com.prisaria.app.fragments.AsmatPostsFragment;
import com.prisaria.app.fragments.HomeFragment;
import com.prisaria.app.fragments.SearchFragment;
import com.prisaria.app.fragments.UserPostsFragment;
import com.prisaria.app.models.room.AppDb;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HomeActivity extends AppCompatActivity implements View.OnClickListener {
    DrawerLayout drawerLayout;
    LinearLayout drawer;
    TextView privacyPolicyTv, logoutTv, termsTv, helpUsTv, contactUsTv, aboutUsTv, shareUsTv, editPostTv, notificationsTv;
    ImageView notificationsIv;
    ImageView userPostsIv, menuIv, camIv;
    String profile;
    ImageView asmatPosts;
    ImageView homeIv, searchIv;
    ImageView addPostIv;

    /**
     * These fragments are created with the activity. The add-post and search instances are
     * committed again on every tap. The user-posts and posts ones are replaced by fresh instances
     * whenever their tab is tapped while not visible.
     */
    AddPostFragment addPostFragment = new AddPostFragment();
    SearchFragment searchFragment = new SearchFragment();
    UserPostsFragment userPostsFragment = new UserPostsFragment();
    AsmatPostsFragment asmatPostsFragment = new AsmatPostsFragment();
    /**
     * Created in onCreate, and replaced by a new instance whenever the home icon is tapped while
     * it is not visible.
     */
    HomeFragment homeFragment;
    Intent intent = null;
    boolean isFirst = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        intent = getIntent();
        homeFragment = new HomeFragment();
        // Home is committed before initView. When the intent asks for the posts fragment, that
        // later replace is applied after this one, and the posts fragment is what shows.
        loadFragment(homeFragment, "a");
        initView();
        printHashKey(this);
    }

    /**
     * Hashes the bytes of each signing certificate of this package with the "SHA" digest. Each
     * hash is Base64-encoded with default flags, which end the text with a newline, and logged at
     * info level under the "hash" tag. Any exception, including a missing algorithm, is logged as
     * an error and swallowed, so startup carries on.
     */
    public static void printHashKey(Context pContext) {
        try {
            PackageInfo info = pContext.getPackageManager().getPackageInfo(pContext.getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                String hashKey = new String(Base64.encode(md.digest(), 0));
                Log.i("hash", "printHashKey() Hash Key: " + hashKey);
            }
        } catch (NoSuchAlgorithmException e) {
            Log.e("hash", "printHashKey()", e);
        } catch (Exception e) {
            Log.e("hash", "printHashKey()", e);
        }
    }

    private void initView() {
        if (getIntent() != null) {
            String checkingComments = getIntent().getStringExtra("fromComments");
            // Only a fromComments extra whose text contains "asmatPosts" changes the starting
            // fragment. A missing or different value leaves home in place.
            if (checkingComments != null && checkingComments.contains("asmatPosts")) {
                loadFragment(asmatPostsFragment, "asmatPostsFragment");
            }
        }
        privacyPolicyTv = findViewById(R.id.privacyPolicyTv);
        helpUsTv = findViewById(R.id.helpUsTv);
        notificationsIv = findViewById(R.id.notificationsIv);
        notificationsIv.setOnClickListener(this);
        termsTv = findViewById(R.id.termsTv);
        contactUsTv = findViewById(R.id.contactUsTv);
        aboutUsTv = findViewById(R.id.aboutUsTv);
        shareUsTv = findViewById(R.id.shareusTv);
        editPostTv = findViewById(R.id.editProfileTv);
        privacyPolicyTv.setOnClickListener(this);
        logoutTv = findViewById(R.id.logoutTv);
        logoutTv.setOnClickListener(this);
        helpUsTv.setOnClickListener(this);
        contactUsTv.setOnClickListener(this);
        aboutUsTv.setOnClickListener(this);
        shareUsTv.setOnClickListener(this);
        editPostTv.setOnClickListener(this);
        termsTv.setOnClickListener(this);
        drawerLayout = findViewById(R.id.drawerLayout);
        drawer = findViewById(R.id.drawer);
        homeIv = findViewById(R.id.homeIv);
        homeIv.setOnClickListener(this);
        searchIv = findViewById(R.id.searchIv);
        searchIv.setOnClickListener(this);
        addPostIv = findViewById(R.id.adIv);
        addPostIv.setOnClickListener(this);
        userPostsIv = findViewById(R.id.profileBottom);
        // Marks home as selected, matching the fragment loaded in onCreate.
        homeIv.setImageResource(R.drawable.homered);
        userPostsIv.setOnClickListener(this);
        menuIv = findViewById(R.id.menuIv);
        menuIv.setOnClickListener(this);
        asmatPosts = findViewById(R.id.articlBottom);
        asmatPosts.setOnClickListener(this);
        camIv = findViewById(R.id.camIv);
        camIv.setOnClickListener(this);
        // A 500 ms pulse repeated 50000 times adds up to about 25,000 seconds, close to seven
        // hours of pulsing.
        YoYo.with(Techniques.Pulse).duration(500).repeat(50000).playOn(findViewById(R.id.camIv));
    }

    /**
     * Replaces whatever is in frameLayout without adding to the back stack, so Back leaves the
     * activity instead of returning to an earlier tab.
     */
    private void loadFragment(Fragment fragment, String string) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.frameLayout, fragment);
        fragmentTransaction.commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // Each case matches a view id wired in initView; a click from any other view falls through
        // and does nothing.
        switch (v.getId()) {
            case R.id.notificationsIv:
                Intent openNoti = new Intent(HomeActivity.this, NotificationListActivity.class);
                startActivity(openNoti);
                // The drawer is closed as the new screen starts, so it is shut when the user comes
                // back.
                drawerLayout.closeDrawer(drawer);
                break;
            case R.id.editProfileTv:
                Intent openProfile = new Intent(this, ProfileActivity.class);
                startActivity(openProfile);
                drawerLayout.closeDrawer(drawer);
                break;
            case R.id.privacyPolicyTv:
                // ACTION_VIEW with a web address lets the system pick an app, such as a browser,
                // to show the page.
                Uri privacy = Uri.parse("https://www.site.example/privacy-policy/");
                Intent intentPrivacy = new Intent(Intent.ACTION_VIEW, privacy);
                startActivity(intentPrivacy);
                drawerLayout.closeDrawer(drawer);
                break;
            case R.id.logoutTv:
                // The stored session is cleared first. Sign-in then starts with CLEAR_TASK and
                // NEW_TASK, so the old task is removed, and finish() ends this instance.
                AppDb.getInstance(this).userDao().logout();
                Intent openLogin = new Intent(this, SignInActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(openLogin);
                finish();
                break;
            case R.id.helpUsTv:
                Uri help = Uri.parse("https://www.site.example/contact-us/");
                Intent intentHelp = new Intent(Intent.ACTION_VIEW, help);
                startActivity(intentHelp);
                drawerLayout.closeDrawer(drawer);

                break;
            case R.id.contactUsTv:
                Uri contact = Uri.parse("https://www.site.example/contact-us/");
                Intent intentContact = new Intent(Intent.ACTION_VIEW, contact);
                startActivity(intentContact);
                break;
            case R.id.aboutUsTv:
                Uri about = Uri.parse("https://www.site.example/about-us/");
                Intent intentAbout = new Intent(Intent.ACTION_VIEW, about);
                startActivity(intentAbout);
                drawerLayout.closeDrawer(drawer);
                break;
            case R.id.shareusTv:
                // Shares a plain-text message through ACTION_SEND, which lets the user pick the
                // receiving app.
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, "Hey check out my app at: https://play.google.com/store/apps/details?id=com.prisaria.app");
                sendIntent.setType("text/plain");
                startActivity(sendIntent);
                break;
            case R.id.termsTv:
                Uri terms = Uri.parse("https://www.site.example/terms-and-conditions/");
                Intent intentTerms = new Intent(Intent.ACTION_VIEW, terms);
                startActivity(intentTerms);
                break;
            case R.id.menuIv:
                drawerLayout.openDrawer(drawer);
                break;
            // Each bottom-bar branch sets its own icon to the red variant and the other four to
            // plain ones, so only one tab looks selected.
            case R.id.profileBottom:
                homeIv.setImageResource(R.drawable.home);
                searchIv.setImageResource(R.drawable.searchbottom);
                asmatPosts.setImageResource(R.drawable.article);
                addPostIv.setImageResource(R.drawable.addd);
                userPostsIv.setImageResource(R.drawable.profilered);
                // Tapping the profile tab while its fragment is on screen scrolls it instead of
                // reloading it. Otherwise a new instance is loaded, so the fragment starts fresh.
                if (userPostsFragment.isVisible()) {
                    userPostsFragment.smoothScroll();
                } else {
                    userPostsFragment = new UserPostsFragment();
                    loadFragment(userPostsFragment, "home");
                }
                break;
            case R.id.adIv:
                homeIv.setImageResource(R.drawable.home);
                searchIv.setImageResource(R.drawable.searchbottom);
                userPostsIv.setImageResource(R.drawable.profilebottom);
                asmatPosts.setImageResource(R.drawable.article);
                addPostIv.setImageResource(R.drawable.adddred);
                // The same add-post instance is committed every time, so values held in its fields
                // carry over between visits.
                loadFragment(addPostFragment, "addPost");
                break;
            case R.id.searchIv:
                isFirst = false;
                searchIv.setImageResource(R.drawable.searchred);
                homeIv.setImageResource(R.drawable.home);
                userPostsIv.setImageResource(R.drawable.profilebottom);
                asmatPosts.setImageResource(R.drawable.article);
                addPostIv.setImageResource(R.drawable.addd);
                // Search also reuses one instance and always reloads it, even when it is already
                // showing.
                loadFragment(searchFragment, "search");
                break;
            case R.id.articlBottom:
                isFirst = false;
                asmatPosts.setImageResource(R.drawable.articlered);
                homeIv.setImageResource(R.drawable.home);
                searchIv.setImageResource(R.drawable.searchbottom);
                userPostsIv.setImageResource(R.drawable.profilebottom);
                addPostIv.setImageResource(R.drawable.addd);
                // The posts tab follows the same rule as profile: scroll when visible, otherwise
                // load a new instance.
                if (asmatPostsFragment.isVisible()) {
                    asmatPostsFragment.smoothScroll();
                } else {
                    asmatPostsFragment = new AsmatPostsFragment();
                    loadFragment(asmatPostsFragment, "home");
                }

                break;
            case R.id.homeIv:
                homeIv.setImageResource(R.drawable.homered);
                searchIv.setImageResource(R.drawable.searchbottom);
                addPostIv.setImageResource(R.drawable.addd);
                userPostsIv.setImageResource(R.drawable.profilebottom);
                asmatPosts.setImageResource(R.drawable.article);
                // The home fragment from onCreate is visible at first, so the first home tap
                // scrolls it rather than reloading.
                if (homeFragment.isVisible()) {
                    homeFragment.smoothScroll();
                } else {
                    homeFragment = new HomeFragment();
                    loadFragment(homeFragment, "home");
                }
                break;
        }
    }
}
