package com.prisaria.app.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.prisaria.app.models.room.AppDb;

/**
 * The app's start. It routes by the two stored values: the slider on the first run (SLiderActivity
 * stores "visited" in the "oneTIme" preferences), else Home when a user is logged in, else SignIn.
 */
public class LauncherActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Class<?> next;
        if (!getSharedPreferences("oneTIme", MODE_PRIVATE).getBoolean("visited", false)) {
            next = SLiderActivity.class;
        } else if (AppDb.getInstance(this).userDao().getLoggedInUser() != null) {
            next = HomeActivity.class;
        } else {
            next = SignInActivity.class;
        }
        startActivity(new Intent(this, next));
        finish();
    }
}
