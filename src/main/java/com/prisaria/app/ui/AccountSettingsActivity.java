/*
 * Shows the account settings screen: onCreate only inflates its layout, and the class has no other
 * logic or state.
 */
package com.prisaria.app.ui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.prisaria.app.R;

public class AccountSettingsActivity extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_account_settings);
    }
}
