package com.amazon.mShop.gno;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.amazon.mShop.AmazonActivity;
import com.amazon.mShop.android.lib.R;
import com.amazon.mShop.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * An item that has children that are in the second level of the drawer.  This drawer item is
 * different from a standard {@link GNODrawerItemGroup} because it's contents are in the second 
 * level of the GNO.  This item is special in that it's children AND this item collectively make up
 * the contents of the second level.
 */
public class GNODrawerItemSecondLevelGroup extends GNODrawerItemHideable {
    
    public static Builder<?> builder(final Context context, final String key) {
        return new GNODrawerItemSecondLevelGroup.Builder<>(context, key);
    }

    private GNODrawerItemSecondLevelGroup(Context context, String key) {
        super(context, key);
    }
    
    public static class Builder<T extends GNODrawerItemSecondLevelGroup.Builder<T>>
            extends GNODrawerItemHideable.Builder<T> {
        
        protected List<GNODrawerItem> children;
        
        public Builder(Context context, String key) {
            super(new GNODrawerItemSecondLevelGroup(context, key));
            // This calls the parent's withSubView directly, because this class's override ignores
            // the id. That keeps the group icon layout fixed.
            super.withSubView(R.layout.gno_drawer_item_second_level_group_icon);
            this.children =  new ArrayList<GNODrawerItem>();
        }
        
        @Override
        public GNODrawerItemSecondLevelGroup build() {
            final GNODrawerItemSecondLevelGroup item = (GNODrawerItemSecondLevelGroup) super.build();
            // If no child was added, setChildren is never called, so the item keeps whatever
            // children it starts with.
            if(!Util.isEmpty(this.children)) {
                item.setChildren(children);
            }
            return item;
        }
        
        public T withChild(GNODrawerItem child) {
            this.children.add(child);
            return (T) self();
        }
        
        /**
         * This is a deliberate no-op, so callers cannot replace the icon layout set in the
         * constructor.
         */
        @Deprecated
        @java.lang.Override
        public T withSubView(int subViewResID) {
            return (T) self();
        }
    }

    /*
     * (non-Javadoc)
     * @see com.amazon.mShop.gno.GNODrawerItemHideable#getView(android.view.View, android.view.ViewGroup)
     */
    @java.lang.Override
    public View getView(View convertView, ViewGroup parent) {
        final View view = super.getView(convertView, parent);
        // The listener is set on every getView call, so recycled convert views also drill down
        // into this group.
        view.setOnClickListener(mClickListener);
        return view;
    }
    
    protected View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // This requires the top activity's drawer to be a GNOTwoLevelDrawer. Any other drawer
            // type fails the cast. The drill-down runs before the item's own onClick handling.
            final AmazonActivity activity = AmazonActivity.getTopMostBaseActivity();
            ((GNOTwoLevelDrawer) activity.getGNODrawer()).drillDownTo(GNODrawerItemSecondLevelGroup.this);
            GNODrawerItemSecondLevelGroup.this.onClick(activity, activity.getGNODrawer());
        }
    };
}
