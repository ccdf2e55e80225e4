/*
 * Shows the activity_user_activity layout and nothing else: no fields, listeners or data loading.
 */
package com.prisaria.app.ui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.prisaria.app.R;

public class UserActivityActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_activity);
    }
}
