package com.prisaria.app.ui;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.prisaria.app.R;

/**
 * Shows the image named by the "image" extra whole, fitted to the screen.
 */
public class FullUserImageActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_user_image);
        ImageView fullImageIv = findViewById(R.id.fullImageIv);
        Glide.with(this).load(getIntent().getStringExtra("image")).into(fullImageIv);
    }
}
