/*
 * Binds each language name into a row and forwards taps to the LanguageClickListener given at
 * construction, with the row's current adapter position. The list is held by reference, so changes
 * by its owner show after a notify call.
 */
package com.evsalix.slot.scratch.videostatus.core.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evsalix.slot.scratch.videostatus.FullScreen_Ji.model_ji.Language;
import com.evsalix.slot.scratch.videostatus.R;
import com.evsalix.slot.scratch.videostatus.core.api.LanguageClickListener;

import java.util.List;

/**
 * One tappable row per language.
 */
public class LanguageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Activity activity;
    private final List<Language> languages;
    private final LanguageClickListener listener;

    public interface LanguageSelectListener {
        void onLanguageSelected(Language language);
    }

    public LanguageAdapter(Activity activity, List<Language> languages, LanguageClickListener listener) {
        this.activity = activity;
        this.languages = languages;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_language, parent, false)) {
        };
    }

    /**
     * The root of item_language must be a TextView, because the whole itemView is cast and given
     * the text.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(languages.get(position).getLanguage());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time rather than taken from the bind, so it stays
                // right after rows move. While a layout change is pending it is NO_POSITION (-1),
                // and the listener receives that value as is.
                listener.onItemClick(v, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return languages.size();
    }
}
