/*
 * Edits the logged-in user's profile picture, name, bio and contact; the email is only displayed.
 * initView loads the stored user from Room, fills the fields and seeds photoPath with the current
 * image, so a save without a new pick resends it. Tapping the picture opens a one-photo picker,
 * and its result replaces photoPath in onActivityResult. The save button validates the input,
 * shows the loader, uploads through PostServices and copies the new values into the in-memory
 * user. onSuccess writes that user to Room and restarts at HomeActivity; onFailure hides the
 * loader and shows a toast.
 */
package com.prisaria.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.bumptech.glide.Glide;
import com.prisaria.app.R;
import com.prisaria.app.helpers.UtilHelpers;
import com.prisaria.app.models.Comment;
import com.prisaria.app.models.Post;
import com.prisaria.app.models.User;
import com.prisaria.app.models.room.AppDb;
import com.prisaria.app.services.Result;
import com.prisaria.app.services.post.PostServices;

import de.hdodenhof.circleimageview.CircleImageView;

import droidninja.filepicker.FilePickerBuilder;

import hani.momanii.supernova_emoji_library.Helper.EmojiconEditText;

import java.io.IOException;
import java.util.ArrayList;

public class ProfileActivity extends AppCompatActivity implements View.OnClickListener, Result {
    private Button editProfile;
    private CircleImageView profileImage;
    private ArrayList<Comment> comments;
    private TextView emailEt;
    private EditText nameEt, contactEt;
    private ArrayList<Post> posts;
    private User user;
    private CardView loadingView;

    EmojiconEditText bioEt;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        posts = new ArrayList<>();
        initView();
    }
    private void initView() {
        comments = new ArrayList<>();
        loadingView = findViewById(R.id.loadingView);
        user = AppDb.getInstance(this).userDao().getLoggedInUser();
        profileImage = findViewById(R.id.profilePic);
        profileImage.setOnClickListener(this);
        // Glide shows the placeholder until the stored image loads, and keeps it if nothing can be
        // loaded.
        Glide
                .with(profileImage.getContext())
                .load(user.getProfileImage())
                .placeholder(R.drawable.ic_person_add_black_24dp)
                .into(profileImage);
        nameEt = findViewById(R.id.userNameToChange);
        bioEt = findViewById(R.id.userBioToChange);
        contactEt = findViewById(R.id.userContactToChange);
        emailEt = findViewById(R.id.userEmailToChange);
        nameEt.setText(user.getName());
        contactEt.setText(user.getContact());
        emailEt.setText(user.getEmail());
        editProfile = findViewById(R.id.editProfileBtn);
        editProfile.setOnClickListener(this);
        // photoPath holds one entry, the current image, until the picker returns. uploadProfile
        // receives this list, and onClick keeps element 0 as the new image.
        photoPath.add(user.getProfileImage());
        // A null bio leaves the field as the layout set it.
        if (user.getBio()!=null){
            bioEt.setText(user.getBio());
        }
    }
    String name,phone,bio;
    String bioString, imagePath;
    ArrayList<String> photoPath = new ArrayList<>();

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.editProfileBtn:
                String bioString;
                if (ifInputsAreOkay()) {
                    // An empty bio is sent as an empty string. Bio is optional, unlike name and
                    // contact, which ifInputsAreOkay checks.
                    if (TextUtils.isEmpty(bioEt.getText())){
                        bioString="";
                    }else {
                        bioString = bioEt.getText().toString();
                    }
                    // The loader is hidden again by onSuccess, by onFailure, or by the IOException
                    // branch below.
                    loadingView.setVisibility(View.VISIBLE);
                    try {
                        // If uploadProfile throws IOException, the setters after it never run, so
                        // the in-memory user keeps its old values.
                        PostServices.newInstance(0,this).uploadProfile(user.getToken(),bioString,nameEt.getText().toString(),photoPath,contactEt.getText().toString());
                        // The local record is stored only when the server accepts the save, in
                        // onSuccess.
                        user.setProfileImage(photoPath.get(0));
                        user.setContact(contactEt.getText().toString());
                        user.setBio(bioString);
                        user.setName(nameEt.getText().toString());
                    } catch (IOException e) {
                        e.printStackTrace();
                        loadingView.setVisibility(View.GONE);
                    }
                }
                break;
            case R.id.profilePic:
                // Limits the pick to one photo under request code 3; the chosen path comes back
                // through onActivityResult.
                FilePickerBuilder.getInstance()
                        .setMaxCount(1)
                        .setActivityTheme(R.style.LibAppTheme)
                        .pickPhoto(this, 3);
        }
    }
    /**
     * Returns true only when isAnyFieldEmpty reports false for contact and name, photoPath is
     * non-null, and the trimmed name is not empty. For example, a name of three spaces that
     * reaches the inner check trims to nothing, gets a Required error and returns false.
     */
    private boolean ifInputsAreOkay() {
        if (!UtilHelpers.isAnyFieldEmpty(this, contactEt, nameEt) && photoPath!=null) {
            if (nameEt.getText().toString().trim().matches("")) {
                nameEt.setError("Required");
                return false;
            } else {
                return true;
            }
        } else {
            loadingView.setVisibility(View.GONE);
            Toast.makeText(this, "All fields are required to edit profile with profile image", Toast.LENGTH_SHORT).show();
            return false;
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // The picker returns the chosen paths under SELECTED_PHOTOS. If no data comes back,
            // the exception is caught and photoPath keeps its earlier value, so the current image
            // is still sent.
            photoPath = (ArrayList<String>) data.getExtras().get("SELECTED_PHOTOS");
            Glide
                    .with(profileImage.getContext())
                    .load(photoPath.get(0))
                    .into(profileImage);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onSuccess(int requestCode, String response) {
        loadingView.setVisibility(View.GONE);
        // Stores the user object that onClick already updated with the edited values.
        AppDb.getInstance(this).userDao().update(user);
        // CLEAR_TASK with NEW_TASK, and finish(), keep this screen off the back stack.
        Intent intent = new Intent(this, HomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }
    @Override
    public void onFailure(int requestCode, String response) {
        loadingView.setVisibility(View.GONE);
        // The in-memory user keeps the edited values without storing them, so a later successful
        // save stores whatever it holds then.
        Toast.makeText(this, "Kindly try again", Toast.LENGTH_SHORT).show();
    }
}
