package com.amazon.retailsearch.android.api.debug;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.amazon.mShop.android.lib.R;
import com.amazon.search.resources.debug.SearchMode;

/**
 * The debug settings of search: a switch of the debug mode, in which search prints the errors it
 * meets while logging.
 */
public class SearchDebugView extends LinearLayout {

    public SearchDebugView(Context context) {
        super(context);
        setOrientation(VERTICAL);

        CheckBox debugMode = new CheckBox(context);
        debugMode.setText(R.string.rs_debug_mode);
        debugMode.setChecked(SearchMode.debugEnabled());
        debugMode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SearchMode.setDebugEnabled(isChecked);
            }
        });
        addView(debugMode);
    }
}
