/*
 * Pages through a list of image resource ids, one full page per item. One page shows a button that
 * jumps to sign-in and clears the task. Each page is inflated on demand, added to the pager's
 * container and returned as its own key. That is how isViewFromObject recognizes a page and how
 * destroyItem removes it.
 */
package com.prisaria.app.adapters;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.chahinem.pageindicator.PageIndicator;
import com.prisaria.app.R;
import com.prisaria.app.ui.SignInActivity;

import java.util.ArrayList;

public class ViewPageAdapter extends PagerAdapter {

    private ArrayList<Integer> imagesList = new ArrayList<>();
    private Context context;
    private PageIndicator sliderDotspanel;


    private Animator currentAnimator;
    private int shortAnimationDuration;

    /**
     * The list is stored by reference. The context must be an Activity, because the button handler
     * casts it in order to finish it.
     */
    public ViewPageAdapter(Context context, ArrayList<Integer> imagesList) {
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
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_page_adapter, null);
        ImageView imageIv = view.findViewById(R.id.imagesList);

        Button buttonAction;

        buttonAction = view.findViewById(R.id.next);

        // The action button shows only on the page at index 5. With five or fewer images it never
        // appears.
        if(position == 5){
            buttonAction.setVisibility(View.VISIBLE);
        }else{
            buttonAction.setVisibility(View.GONE);
        }
        buttonAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the task and finishing this Activity leaves sign-in as the only screen
                // in the new task, so Back cannot return to these pages.
                Intent it = new Intent(context, SignInActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(it);
                ((Activity) context).finish();
            }
        });



        Glide.with(context).load(imagesList.get(position)).into(imageIv);


        container.addView(view);
         return view;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return o == view;
    }

}
