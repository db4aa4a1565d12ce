/*
 * Chooses each row's view type from its title: marker entries get item_ad_slot and are left
 * unbound. All other entries get rvlist_layout with a name, an image and a click that opens
 * FindSAct for that category. The list is held by reference, so its owner must call the notify
 * methods after changing it.
 */
package com.evsalix.slot.scratch.videostatus.core.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evsalix.slot.scratch.videostatus.FullScreen_Ji.helper_App.SharedSettings;
import com.evsalix.slot.scratch.videostatus.FullScreen_Ji.model_ji.Category;
import com.evsalix.slot.scratch.videostatus.FullScreen_Ji.ui_App.FindSAct;
import com.evsalix.slot.scratch.videostatus.R;
import com.bumptech.glide.Glide;

import java.util.List;

/**
 * Category cells (view type 0), and a full-row ad slot (view type 1) for each marker entry; the
 * slot stays a plain placeholder.
 */
public class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<Category> categories;
    private final Activity activity;

    public CategoryAdapter(List<Category> categories, Activity activity) {
        this.categories = categories;
        this.activity = activity;
    }

    @Override
    public int getItemViewType(int position) {
        // A null title is allowed here because equals is called on the constant.
        return "com.facebook.katana".equals(categories.get(position).getTitle()) ? 1 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == 1 ? R.layout.item_ad_slot : R.layout.rvlist_layout;
        // An anonymous ViewHolder subclass is needed because the base class is abstract; child
        // views are looked up by id at each bind.
        return new RecyclerView.ViewHolder(LayoutInflater.from(activity).inflate(layout, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Ad rows keep their inflated placeholder, and returning early also leaves them without a
        // click listener.
        if (getItemViewType(position) == 1) {
            return;
        }
        final Category category = categories.get(position);
        ((TextView) holder.itemView.findViewById(R.id.name)).setText(category.getTitle());
        // The image URL is the "baseUrlImage" setting followed by the category's image path; base
        // "b/" and image "c.png" load "b/c.png".
        Glide.with(activity).load(SharedSettings.getInstance().getValue("baseUrlImage") + category.getImage())
                .into((ImageView) holder.itemView.findViewById(R.id.img));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, FindSAct.class);
                intent.putExtra("id", category.getId());
                intent.putExtra("title", category.getTitle());
                intent.putExtra("image", category.getImage());
                activity.startActivity(intent);
                // Must come right after startActivity so the custom enter and exit animations
                // apply to this transition.
                activity.overridePendingTransition(R.anim.fun_app_e_app, R.anim.fun_app_exit);
            }
        });
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }
}
