/*
 * Binds each Video of the held list to a row inflated from rvlist_layout, setting the title text
 * and loading the picture with Glide, and reports row taps to the LanguageClickListener. The list
 * is kept by reference, so clear() also empties the caller's list, while setItems swaps in another
 * list. After changing a Video in place, the owner calls updateItem to redraw just that row.
 */
package com.evsalix.slot.scratch.videostatus.core.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evsalix.slot.scratch.videostatus.FullScreen_Ji.helper_App.SharedSettings;
import com.evsalix.slot.scratch.videostatus.FullScreen_Ji.model_ji.Video;
import com.evsalix.slot.scratch.videostatus.R;
import com.evsalix.slot.scratch.videostatus.core.api.LanguageClickListener;
import com.bumptech.glide.Glide;

import c.g.a.a.c_2;

import java.util.List;

/**
 * Video rows with image and title. It keeps the list it is given, so the screen that owns the
 * list can add to it and notify. popupView, the long-press preview, is the preview library's own
 * and is not shown here.
 */
public class VideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Not final because setItems replaces it; getItemCount and binding always read whichever list
     * is current.
     */
    private List<Video> videos;
    private final Activity activity;
    private final LanguageClickListener listener;

    public VideoAdapter(List<Video> videos, Activity activity, c_2 popupView, LanguageClickListener listener) {
        this.videos = videos;
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // ViewHolder is abstract, hence the empty anonymous subclass; the row's views are looked
        // up again on every bind.
        return new RecyclerView.ViewHolder(LayoutInflater.from(activity).inflate(R.layout.rvlist_layout, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        Video video = videos.get(position);
        ((TextView) holder.itemView.findViewById(R.id.name)).setText(video.getTitle());
        // The address is the shared baseUrlImage setting with the video's image path appended, so
        // a base ending in images/ and an image v1.png load images/v1.png under that base.
        Glide.with(activity).load(SharedSettings.getInstance().getValue("baseUrlImage") + video.getImage())
                .into((ImageView) holder.itemView.findViewById(R.id.img));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time rather than captured at bind time, so a row
                // that has moved since binding reports where it is now; while the row is being
                // removed, this can be RecyclerView.NO_POSITION.
                listener.onItemClick(v, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    public void clear() {
        videos.clear();
        notifyDataSetChanged();
    }

    /**
     * Shows list from now on, in place of the list held so far.
     */
    public void setItems(List<Video> list) {
        videos = list;
        notifyDataSetChanged();
    }

    public void updateItem(int position) {
        notifyItemChanged(position);
    }
}
