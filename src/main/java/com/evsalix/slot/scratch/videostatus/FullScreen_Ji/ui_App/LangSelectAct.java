/*
 * Reads the language list saved under "LanguageSelectList" through AnalyticsHelper and shows it
 * with LanguageAdapter. The tap handler writes the chosen id to AppPrefs and finishes, and
 * TrendingFragment reads that value on its next load.
 */
package com.evsalix.slot.scratch.videostatus.FullScreen_Ji.ui_App;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evsalix.slot.scratch.videostatus.FullScreen_Ji.helper_App.AnalyticsHelper;
import com.evsalix.slot.scratch.videostatus.FullScreen_Ji.helper_App.AppPrefs;
import com.evsalix.slot.scratch.videostatus.FullScreen_Ji.model_ji.Language;
import com.evsalix.slot.scratch.videostatus.R;
import com.evsalix.slot.scratch.videostatus.core.adapter.LanguageAdapter;
import com.evsalix.slot.scratch.videostatus.core.api.LanguageClickListener;

import java.util.List;

/**
 * Lists the saved content languages ("All" first); a tap stores that language under
 * "LANGUAGE_DEFAULT" and closes the screen.
 */
public class LangSelectAct extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.act_lang_select);
        getSupportActionBar().setTitle(R.string.txt_content_language);
        // Final so the click listener can index into it; if nothing was saved, the list is empty
        // and the screen shows no rows.
        final List<Language> languages = AnalyticsHelper.getLanguageList(this, "LanguageSelectList");
        RecyclerView list = findViewById(R.id.recylerview);
        list.setLayoutManager(AnalyticsHelper.createLayoutManager(this));
        list.setAdapter(new LanguageAdapter(this, languages, new LanguageClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The id is stored as text, so id 3 becomes "3". An all-languages entry with id 0
                // stores "0", the same value that AppPrefs.setLanguageDefault writes.
                new AppPrefs(getApplicationContext()).setValue("LANGUAGE_DEFAULT", String.valueOf(languages.get(position).getId()));
                finish();
            }
        }));
    }
}
