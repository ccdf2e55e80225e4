/*
 * Shows a post's attachments as swipeable pages. Each page starts a loading view and loads the
 * attachment's file with Glide, and a tap on the image opens the full-size image screen. Pages are
 * created on demand, added to the container and used as their own keys. For that reason
 * isViewFromObject is an identity check, and destroyItem casts the key back to a view.
 */
package com.prisaria.app.adapters;

import android.animation.Animator;
import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.github.loadingview.LoadingView;
import com.prisaria.app.R;
import com.prisaria.app.models.Attachments;
import com.prisaria.app.ui.FullUserImageActivity;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {

    private List<Attachments> imagesList = new ArrayList<>();
    private Activity context;
    private Animator currentAnimator;
    private int shortAnimationDuration;

    /**
     * The attachment list is stored by reference. A null list would fail as soon as getCount runs.
     */
    public ViewPagerAdapter(Activity context, List<Attachments> imagesList) {
        this.context = context;
        this.imagesList = imagesList;
    }

    @Override
    public int getCount() {
        return imagesList.size();
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_pager_adapter, null);
        ImageView imageIv = view.findViewById(R.id.imagesList);
        LoadingView loadingView = view.findViewById(R.id.loadingView);
        loadingView.start();

        imageIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              // Reads the position captured when the page was created. An attachment without a
              // file opens nothing when tapped.
              if( imagesList.get(position).getFile() != null) {
                  Intent it = new Intent(context, FullUserImageActivity.class);
                  it.putExtra("image", imagesList.get(position).getFile());
                  context.startActivity(it);
              }
            }
        });
        Glide.with(context).load(imagesList.get(position).getFile()).into(imageIv);


        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return o == view;
    }

}
