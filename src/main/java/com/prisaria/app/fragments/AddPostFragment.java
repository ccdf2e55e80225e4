/*
 * Collects a title, a location and picked photo paths, then sends them as one post upload and, on
 * success, restarts at HomeActivity with a cleared task. Photos arrive through onActivityResult
 * and are appended to a list the adapter shares, up to maxPhotos. Tapping upload checks only the
 * title field. uploadPost then copies every input on the main thread, calls PostServices on a
 * worker thread and passes the outcome back through runOnUiThread, where a null error means
 * success.
 */
package com.prisaria.app.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisaria.app.R;
import com.prisaria.app.adapters.AddPhotosTOPostAdapter;
import com.prisaria.app.helpers.Constants;
import com.prisaria.app.helpers.UtilHelpers;
import com.prisaria.app.models.User;
import com.prisaria.app.models.room.AppDb;
import com.prisaria.app.services.BaseService;
import com.prisaria.app.services.post.PostServices;
import com.prisaria.app.ui.HomeActivity;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import okhttp3.ResponseBody;

import retrofit2.Response;

/**
 * Builds a new post from up to five picked photos, a title and a location, and uploads it. The
 * upload blocks, so it runs on its own thread and reports back on the main thread.
 */
public class AddPostFragment extends Fragment implements View.OnClickListener {
    /**
     * The request code AddPhotosTOPostAdapter's add tile starts the photo picker with.
     */
    private final int pickPhotosRC = 3;
    /**
     * Cap on the photos list. With three photos already shown and four picked, only the first two
     * new ones are added.
     */
    private final int maxPhotos = 5;

    /**
     * Paths of the chosen photos, in pick order. Created in initView and shared with the adapter.
     */
    private ArrayList<String> photos;
    private AddPhotosTOPostAdapter adapter;
    private EditText titleEt;
    private EditText locationEt;
    private Button uploadBtn;
    /**
     * Overlay shown while the upload runs. It is hidden again only on failure, because success
     * leaves the screen.
     */
    private CardView loadingView;
    /**
     * The logged-in user from Room. Its token is sent with the upload.
     */
    private User user;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_add_post, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    private void initView(View view) {
        // This Room query runs on the main thread, which AppDb's builder permits.
        user = AppDb.getInstance(getActivity()).userDao().getLoggedInUser();
        loadingView = view.findViewById(R.id.loadingView);
        titleEt = view.findViewById(R.id.titleEt);
        locationEt = view.findViewById(R.id.locationEt);
        uploadBtn = view.findViewById(R.id.uploadBtn);
        uploadBtn.setOnClickListener(this);

        // The adapter holds this list by reference, so its delete icon changes it too.
        photos = new ArrayList<>();
        adapter = new AddPhotosTOPostAdapter(this, photos);
        RecyclerView photosRv = view.findViewById(R.id.photosRv);
        photosRv.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        photosRv.setAdapter(adapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, a cancelled picker or a missing Intent all leave the list
        // untouched.
        if (requestCode == pickPhotosRC && resultCode == Activity.RESULT_OK && data != null) {
            // A null list means nothing came back, and the adapter is then not notified.
            ArrayList<String> picked = data.getStringArrayListExtra("SELECTED_PHOTOS");
            if (picked != null) {
                for (String path : picked) {
                    // The cap is checked for each path rather than once, so a batch that would
                    // overflow is cut at the cap instead of being rejected whole.
                    if (photos.size() < maxPhotos) {
                        photos.add(path);
                    }
                }
                // One full refresh after the loop, since several rows may have been inserted.
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.uploadBtn) {
            // Only the title is required, so an empty location or no photos still uploads. With an
            // empty title the field is marked and nothing is sent.
            if (!UtilHelpers.isAnyFieldEmpty(getActivity(), titleEt)) {
                uploadPost();
            }
        }
    }

    private void uploadPost() {
        loadingView.setVisibility(View.VISIBLE);
        // Everything the upload needs is read here, on the main thread.
        final Activity activity = getActivity();
        final String token = user.getToken();
        final String title = titleEt.getText().toString();
        final String location = locationEt.getText().toString();
        // This copy keeps a delete made through the adapter while the upload runs from changing
        // what is sent.
        final ArrayList<String> paths = new ArrayList<>(photos);
        // Timestamp taken when upload is tapped, in the shared app format and the device locale.
        final String createdOn = new SimpleDateFormat(Constants.dateTimeFormat, Locale.getDefault()).format(new Date());

        new Thread(new Runnable() {
            @Override
            public void run() {
                String error;
                try {
                    // No Result callback is passed. The returned Response is read directly on this
                    // worker thread.
                    Response<ResponseBody> response = PostServices.newInstance(0, null)
                            .uploadPost(token, title, location, paths, createdOn);
                    // A null error marks success. A failed reply's error body is turned into the
                    // message shown to the user.
                    error = response.isSuccessful() ? null : BaseService.errorMessage(response.errorBody());
                } catch (IOException e) {
                    // Any IOException from the call is reported with the shared no-internet text.
                    error = Constants.noInternetMessage;
                }
                // Copied into a final local so the inner Runnable can capture it.
                final String message = error;
                // View and Activity changes must run on the main thread, so the result is posted
                // through the Activity captured before the thread started.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (message == null) {
                            // Clearing the task drops this screen and everything under it, so Back
                            // after posting does not return to the form.
                            Intent intent = new Intent(activity, HomeActivity.class)
                                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                            activity.startActivity(intent);
                            activity.finish();
                        } else {
                            // Only the overlay goes away. The typed fields and picked photos stay,
                            // so the user can retry.
                            loadingView.setVisibility(View.GONE);
                            UtilHelpers.showMessageDialog(activity, "Error", message);
                        }
                    }
                });
            }
        }).start();
    }
}
