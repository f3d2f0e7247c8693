package com.amazon.mShop.gno;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.amazon.mShop.AmazonActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * An item of the navigation drawer: it makes its row view, may hold child items and reacts to a
 * tap. Items are made by the builders of the subclasses.
 */
public abstract class GNODrawerItem {

    /**
     * The kinds of drawer rows.
     */
    public enum Type {
        ITEM,
        SUB_ITEM,
        SUB_HEADER,
        SUB_SUB_HEADER,
        TWO_LEVEL_SETTINGS,
        CHANGE_COUNTRY,
        PROMO_SLOT_2
    }

    private final Context mContext;
    private final String mId;
    private Type mType = Type.ITEM;
    private List<GNODrawerItem> mChildren = new ArrayList<>();

    protected GNODrawerItem(final Context context, final String id) {
        mContext = context;
        mId = id;
    }

    public String getId() {
        return mId;
    }

    public Type getType() {
        return mType;
    }

    protected Context getContext() {
        return mContext;
    }

    public List<GNODrawerItem> getChildren() {
        return mChildren;
    }

    public void setChildren(final List<GNODrawerItem> children) {
        mChildren = children;
    }

    /**
     * @return the row view of this item, reusing the given view when it can
     */
    public abstract View getView(View convertView, ViewGroup parent);

    /**
     * @return true if dividers may be drawn around this item's row
     */
    public boolean allowDividers() {
        return true;
    }

    /**
     * @return true if the item is not shown now
     */
    public boolean isHidden() {
        return false;
    }

    /**
     * Called when the item's row is tapped.
     */
    public void onClick(final AmazonActivity callingActivity, final GNODrawer drawer) {
    }

    /**
     * Builds an item; T is the concrete builder, so the with methods of every level return it.
     */
    public abstract static class Builder<T extends Builder<T>> {
        protected final GNODrawerItem mItem;

        protected Builder(final GNODrawerItem item) {
            mItem = item;
        }

        protected T self() {
            return (T) this;
        }

        public T withType(final Type type) {
            mItem.mType = type;
            return self();
        }

        public GNODrawerItem build() {
            return mItem;
        }
    }
}
