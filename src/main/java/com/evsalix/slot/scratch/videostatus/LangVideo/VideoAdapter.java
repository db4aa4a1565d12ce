/*
 * Binds a list of VideoItem records to rvlist_layout cells. Each cell shows the name, hands the
 * Video string to Glide for the urlimg view and the Image string for the img view. A tap on the
 * urlimg view opens PlayerActivity. The list passed to the constructor is kept by reference, not
 * copied.
 */
package com.evsalix.slot.scratch.videostatus.LangVideo;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.evsalix.slot.scratch.videostatus.R;

import java.util.ArrayList;
import java.util.List;

public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.VideoViewHolder> {
    public List<VideoItem> items = new ArrayList();
    Context context;

    public VideoAdapter(List<VideoItem> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public void onBindViewHolder(VideoViewHolder holder, final int position) {
        // The item is captured on each bind, so a recycled holder's click always uses the item it
        // was bound to last.
        final VideoItem item = this.items.get(position);

        Glide.with(this.context).load(item.getVideo()).into(holder.thumbnailImage);
        holder.nameText.setText(item.getName());
        Glide.with(this.context).load(item.getImage()).into(holder.imageView);
        holder.thumbnailImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent(VideoAdapter.this.context, PlayerActivity.class);
                // PlayerActivity receives the Video string under the "video" extra.
                i.putExtra("video", item.getVideo());
                VideoAdapter.this.context.startActivity(i);
            }
        });
    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates against the parent to get layout params, but does not attach the view;
        // RecyclerView attaches it itself.
        return new VideoViewHolder(LayoutInflater.from(this.context).inflate(R.layout.rvlist_layout, parent, false));
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    public class VideoViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView nameText;
        ImageView thumbnailImage;

        public VideoViewHolder(View itemView) {
            super(itemView);
            this.thumbnailImage = itemView.findViewById(R.id.urlimg);
            this.imageView = itemView.findViewById(R.id.img);
            this.nameText = itemView.findViewById(R.id.name);
        }
    }
}
