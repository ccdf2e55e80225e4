/*
 * Full-screen intro slider. onCreate drops the title bar and sets the fullscreen flag before
 * setContentView. initView then records in shared preferences that the intro was seen, and fills
 * the list with six drawable ids. A ViewPageAdapter pages through these ids, and a dot indicator
 * is attached to the pager.
 */
package com.prisaria.app.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.chahinem.pageindicator.PageIndicator;
import com.prisaria.app.R;
import com.prisaria.app.adapters.ViewPageAdapter;

import java.util.ArrayList;

public class SLiderActivity extends AppCompatActivity {
    ViewPager imagesList;
    private PageIndicator sliderDotspanel;
    ArrayList<Integer> imagesListArray = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The platform requires window features to be requested before content is added, so this
        // must stay ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_slider);
        // initView runs before the adapter is built, so the list already holds all six slides.
        initView();
        sliderDotspanel = findViewById(R.id.SliderDots);
        imagesList = findViewById(R.id.postImage);
        ViewPageAdapter viewPager = new ViewPageAdapter(this, imagesListArray);
        imagesList.setAdapter(viewPager);
        sliderDotspanel.attachTo(imagesList);
    }

    private void initView() {
        // Writes visited=true to the private "oneTIme" preferences as soon as the slider opens;
        // apply saves it in the background.
        SharedPreferences.Editor editor = getSharedPreferences("oneTIme", MODE_PRIVATE).edit();
        editor.putBoolean("visited", true);
        editor.apply();
        imagesListArray.add(R.drawable.slidea);
        imagesListArray.add(R.drawable.slideb);
        imagesListArray.add(R.drawable.slidec);
        imagesListArray.add(R.drawable.slided);
        imagesListArray.add(R.drawable.slidef);
        imagesListArray.add(R.drawable.slideg);
    }
}
