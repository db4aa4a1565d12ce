package com.miguelcatalan.materialsearchview;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Stand-in for the MaterialSearchView library, which is not served by any registry. A search field
 * over the toolbar: the menu item opens it, the keyboard's search action submits its text to
 * OnQueryTextListener.onQueryTextSubmit and every change goes to onQueryTextChange. Voice search
 * needs a device and is only recorded.
 */
public class MaterialSearchView extends FrameLayout {
    private final EditText searchField;
    private OnQueryTextListener listener;
    private boolean voiceSearch;

    public interface OnQueryTextListener {
        boolean onQueryTextSubmit(String query);

        boolean onQueryTextChange(String newText);
    }

    public MaterialSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        searchField = new EditText(context);
        searchField.setSingleLine(true);
        searchField.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchField.setBackgroundColor(0xFFFFFFFF);
        searchField.setVisibility(GONE);
        addView(searchField, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        searchField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, android.view.KeyEvent event) {
                // Blank text is submitted here too, and with no listener the field stays open,
                // unlike the library, which ignores a blank query and closes and clears the search
                // when no listener is set.
                if (listener != null && !listener.onQueryTextSubmit(v.getText().toString())) {
                    closeSearch();
                }
                return true;
            }
        });
        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every change is passed on here, while the library reports only text that differs
                // from the last query it reported.
                if (listener != null) {
                    listener.onQueryTextChange(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public void setVoiceSearch(boolean voiceSearch) {
        this.voiceSearch = voiceSearch;
    }

    public void setCursorDrawable(int drawable) {
        searchField.setTextCursorDrawable(drawable);
    }

    public void setOnQueryTextListener(OnQueryTextListener listener) {
        this.listener = listener;
    }

    /** The item opens the search field. */
    public void setMenuItem(MenuItem item) {
        item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                searchField.setVisibility(VISIBLE);
                searchField.requestFocus();
                return true;
            }
        });
    }

    private void closeSearch() {
        searchField.setText("");
        searchField.setVisibility(GONE);
    }
}
