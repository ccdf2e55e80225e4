/*
 * Backs the photo grid for composing a post. Position 0 is always an "add" tile, and each later
 * position shows one image path from the list given to the constructor. That list is held by
 * reference, so the fragment and this adapter see the same data. The add tile opens a photo picker
 * for the fragment under request code 3, and the fragment must add the picked paths to that list.
 * A photo's delete icon removes its path and redraws the grid.
 */
package com.prisaria.app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.prisaria.app.R;

import droidninja.filepicker.FilePickerBuilder;

import java.util.ArrayList;

public class AddPhotosTOPostAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Fragment fragment;
    private ArrayList<String> images;

    public AddPhotosTOPostAdapter(Fragment fragment, ArrayList<String> images) {
        this.fragment = fragment;
        this.images = images;
    }

    /**
     * View type ids: getItemViewType returns viewTypeAdd for position 0 only and viewTypeItem for
     * every other position.
     */
    private final int viewTypeAdd = 1;
    private final int viewTypeItem = 2;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {


        // Both branches inflate the same layout, and only the holder class differs;
        // onBindViewHolder picks its binding by that class, not by viewType.
        if (viewType == viewTypeAdd) {
            return new AddViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.add_photos_adapter, parent, false));
        } else {
            return new AddPhotosTOPostAdapter.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.add_photos_adapter, parent, false));

        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // Position 0 is the "add" tile, so photo items are shifted by one
        if (holder instanceof ViewHolder) {
            ((ViewHolder) holder).setData(images.get(position - 1));
        } else {
            ((AddViewHolder) holder).setData();
        }

    }

    @Override
    public int getItemCount() {
        // One extra slot for the add tile, so an empty list still shows one item; with 3 images
        // the count is 4 and positions 1 to 3 show images 0 to 2.
        return images.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0)
            return viewTypeAdd;
        else
            return viewTypeItem;
    }

    class AddViewHolder extends RecyclerView.ViewHolder {
        private ImageView photoIv;
        private ImageView deleteIv;

        AddViewHolder(@NonNull View view) {
            super(view);
            photoIv = view.findViewById(R.id.addImageIv);
            deleteIv = view.findViewById(R.id.deleteIv);
        }

        void setData() {
            // The add tile reuses the photo layout, so its delete icon is hidden here.
            deleteIv.setVisibility(View.GONE);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The picker lets the user choose at most 5 photos per launch, and its result
                    // comes back to the fragment under request code 3.
                    FilePickerBuilder.getInstance().setMaxCount(5)
                            .setActivityTheme(R.style.LibAppTheme)
                            .pickPhoto(fragment, 3);
                }
            });
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView photoIv;
        private ImageView deleteIv;

        ViewHolder(@NonNull View view) {
            super(view);

            photoIv = view.findViewById(R.id.addImageIv);
            deleteIv = view.findViewById(R.id.deleteIv);
        }

        void setData(final String path) {

            // Glide loads the path asynchronously into the reused ImageView, and each bind
            // replaces the previous request for that view.
            Glide.with(photoIv.getContext())
                    .load(path)
                    .into(photoIv);

            deleteIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // remove(Object) drops only the first equal path, so a duplicated path loses
                    // one copy per tap. The whole grid is redrawn because every later position
                    // shifts down by one.
                    images.remove(path);
                    notifyDataSetChanged();
                }
            });
        }
    }

}
