package com.amazon.mshopsearch.api;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.amazon.mShop.searchentry.api.actionBar.display.ActionBarSearchEntry;

/**
 * The action bar's search entry container, found by SearchService's container id; pages read the
 * entry in it to set its hint and scoped search url.
 */
public abstract class AbstractActionBarSearchEntryContainerMigration extends RelativeLayout {

    public AbstractActionBarSearchEntryContainerMigration(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public AbstractActionBarSearchEntryContainerMigration(final Context context) {
        super(context);
    }

    /**
     * The search entry held in this container.
     */
    public abstract ActionBarSearchEntry getSearchEntry();
}
