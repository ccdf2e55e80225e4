package com.prisaria.app;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;


import com.google.gson.Gson;
import com.prisaria.app.models.PostNew;
import com.prisaria.app.models.User;
import com.prisaria.app.models.room.AppDb;
import com.prisaria.app.services.RetrofitClient;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the test classes share: the server stand-in on loopback (one per test sandbox), a fresh app
 * database for each test, accounts and posts made straight on the server, and waiting for replies
 * that arrive on OkHttp's threads and are handed to the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {
    private static StubServer server;
    private static int accounts;
    private static final OkHttpClient HTTP = new OkHttpClient();
    protected static final Gson GSON = new Gson();
    private static final List<String> GETS = Arrays.asList("getAllposts", "getTravellerTrekposts",
            "getNotification", "getPostById", "getMyPost", "getPosts", "searchUsers");

    @Before
    public void freshApp() throws Exception {
        if (server == null) {
            server = StubServer.start(0);
        }
        // Animations off, as on a test device: Home's camera pulse repeats for hours of frames.
        ValueAnimator.setDurationScale(0f);
        Field db = AppDb.class.getDeclaredField("instance");
        db.setAccessible(true);
        db.set(null, null);
        offline(false);
    }

    /** Points the app's server calls at a loopback port where nothing listens, or back at the stand-in. */
    protected static void offline(boolean off) throws Exception {
        String url = server.url();
        if (off) {
            try (ServerSocket closed = new ServerSocket(0)) {
                url = "http://127.0.0.1:" + closed.getLocalPort() + "/";
            }
        }
        System.setProperty("app.baseUrl", url);
        Field client = RetrofitClient.class.getDeclaredField("instance");
        client.setAccessible(true);
        client.set(null, null);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static int drawable(View root, int id) {
        return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    protected static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets replies to requests already sent arrive, where nothing on screen tells when. */
    protected static void settle() {
        long end = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    protected static <T extends Activity> T start(Class<T> screen) {
        return start(screen, new Intent(context(), screen));
    }

    /** The next screen the activity started, or null. */
    protected static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** A new account on the server, logged in there (its token set), not stored in the app. */
    protected static User account(String name) {
        String email = "user" + (++accounts) + "@test.example";
        call("signup", null, "name", name, "email", email, "password", "secret1", "phone", "555");
        return GSON.fromJson(call("login", null, "email", email, "password", "secret1"), User.class);
    }

    /** A new account stored as the app's logged-in user. */
    protected static User signedIn(String name) {
        User user = account(name);
        AppDb.getInstance(context()).userDao().logUser(user);
        return user;
    }

    /** A request straight to the server as the user (query and form fields alike); fails on an error. */
    protected static String call(String path, User as, String... fields) {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < fields.length; i += 2) {
            form.add(fields[i], fields[i + 1]);
        }
        Request.Builder request = new Request.Builder();
        if (GETS.contains(path)) {
            StringBuilder query = new StringBuilder(server.url() + path + "?");
            for (int i = 0; i < fields.length; i += 2) {
                query.append(fields[i]).append('=').append(fields[i + 1]).append('&');
            }
            request.url(query.toString());
        } else {
            request.url(server.url() + path).post(form.build());
        }
        return send(request, as);
    }

    /** A post with one photo, made by the user on the server. */
    protected static PostNew post(User as, String title) {
        RequestBody photo = RequestBody.create(MediaType.parse("image/png"), new byte[]{1, 2, 3});
        MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file[]", "photo.png", photo)
                .addFormDataPart("post_title", title)
                .addFormDataPart("location", "Lisbon")
                .addFormDataPart("created_on", "2026/12/17 09:00:00 AM")
                .build();
        return GSON.fromJson(send(new Request.Builder().url(server.url() + "saveFeed").post(body), as), PostNew.class);
    }

    private static String send(Request.Builder request, User as) {
        if (as != null) {
            request.header("Accesstoken", as.getToken());
        }
        try (Response response = HTTP.newCall(request.build()).execute()) {
            String body = response.body().string();
            if (!response.isSuccessful()) {
                throw new AssertionError(response.code() + " " + body);
            }
            return body;
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
