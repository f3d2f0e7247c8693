package com.amazon.mShop.gno;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Lists the drawer items that are not hidden, in order, each as the row view it makes.
 */
public class GNOItemAdapter extends BaseAdapter {

    /**
     * True to list the children of each {@link GNODrawerItemGroup} below it.
     */
    private final boolean mExpandGroups;
    private final List<GNODrawerItem> mItems = new ArrayList<>();
    private final List<GNODrawerItem> mVisibleItems = new ArrayList<>();
    private Context mContext;

    public GNOItemAdapter(final boolean expandGroups) {
        mExpandGroups = expandGroups;
    }

    /**
     * Replaces the items, and lists those that are not hidden now.
     */
    public void setItems(final Collection<GNODrawerItem> items) {
        mItems.clear();
        if (items != null) {
            mItems.addAll(items);
        }
        updateVisibleItems();
    }

    public void setContext(final Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Asks each item again whether it is hidden, and redraws the list.
     */
    public void updateVisibleItems() {
        mVisibleItems.clear();
        addVisible(mItems);
        notifyDataSetChanged();
    }

    private void addVisible(final List<GNODrawerItem> items) {
        for (final GNODrawerItem item : items) {
            if (item.isHidden()) {
                continue;
            }
            mVisibleItems.add(item);
            if (mExpandGroups && item instanceof GNODrawerItemGroup) {
                addVisible(item.getChildren());
            }
        }
    }

    /**
     * @return the position of the shown item of that id, or -1 when it is not shown
     */
    public int getPosition(final String id) {
        for (int i = 0; i < mVisibleItems.size(); i++) {
            if (mVisibleItems.get(i).getId().equals(id)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getCount() {
        return mVisibleItems.size();
    }

    @Override
    public GNODrawerItem getItem(final int position) {
        return mVisibleItems.get(position);
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        return getItem(position).getView(convertView, parent);
    }
}
