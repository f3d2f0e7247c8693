/*
 * List adapter that renders Section entries through SectionItemViewProvider and every other entry
 * through BiDiMenuItemViewProvider.
 */
package com.amazon.mShop.gno;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.amazon.mShop.menu.rdc.model.Section;
import com.amazon.mShop.menu.ui.BiDiMenuItemViewProvider;
import com.amazon.mShop.menu.ui.SectionItemViewProvider;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class RDCItemAdapter extends BaseAdapter {
    private static final String TAG = RDCItemAdapter.class.getSimpleName();
    private List<Object> mItems = new ArrayList();

    @Inject
    public RDCItemAdapter() {
    }

    public int getCount() {
        return this.mItems.size();
    }

    public Object getItem(int i) {
        return this.mItems.get(i);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        Object item = getItem(position);
        // Only section rows are told whether they sit at position 0; every other row goes to
        // BiDiMenuItemViewProvider.
        if (getItemViewType(position) != 0) {
            return BiDiMenuItemViewProvider.getView(convertView, parent, item);
        }
        boolean isFirstItem;
        if (position == 0) {
            isFirstItem = true;
        } else {
            isFirstItem = false;
        }
        return SectionItemViewProvider.getView(convertView, parent, item, isFirstItem);
    }

    public int getItemViewType(int position) {
        // Returns 0 for sections and 2 for everything else. Type 1 is never returned, but
        // getViewTypeCount reports 3 so both returned values stay within the range the list view
        // accepts.
        if (getItem(position) instanceof Section) {
            return 0;
        }
        return 2;
    }

    public boolean isEmpty() {
        return this.mItems.isEmpty();
    }

    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes when entries before it are added
        // or removed.
        return (long)position;
    }

    public int getViewTypeCount() {
        return 3;
    }
}
