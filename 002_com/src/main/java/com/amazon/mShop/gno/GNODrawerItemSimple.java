package com.amazon.mShop.gno;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amazon.mShop.AmazonActivity;
import com.amazon.mShop.android.lib.R;

import java.util.concurrent.Callable;

/**
 * A drawer row with a title, an optional view beside it and a tap listener. A dynamic override,
 * asked each time the row is made or tapped, may change the text, ref marker, listener and
 * background.
 */
public class GNODrawerItemSimple extends GNODrawerItem {

    /**
     * Told of a tap on a drawer row.
     */
    public interface GNOItemOnClickListener {
        void onClick(AmazonActivity callingActivity, GNODrawer drawer);
    }

    private int mTextId;
    private String mRefMarker;
    private GNOItemOnClickListener mListener;
    private int mSubViewResId;
    private Callable<GNODrawerItemOverride> mDynamicOverride;

    public GNODrawerItemSimple(final Context context, final String id) {
        super(context, id);
    }

    public static Builder<?> builder(final Context context, final String key) {
        return new Builder<>(new GNODrawerItemSimple(context, key));
    }

    public int getTextId() {
        final GNODrawerItemOverride override = getOverride();
        return override != null && override.hasTextIdOverride() ? override.getTextId() : mTextId;
    }

    /**
     * @return the title text, or null when the row has none
     */
    public String getText() {
        final int textId = getTextId();
        return textId != 0 ? getContext().getString(textId) : null;
    }

    public String getRefMarker() {
        final GNODrawerItemOverride override = getOverride();
        return override != null && override.hasRefMarkerOverride() ? override.getRefMarker() : mRefMarker;
    }

    @Override
    public View getView(final View convertView, final ViewGroup parent) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.gno_drawer_item, parent, false);
        final TextView title = view.findViewById(R.id.drawer_item_title);
        title.setText(getText());
        final GNODrawerItemOverride override = getOverride();
        if (override != null && override.hasBackgroundOverride() && override.getBackground() != null) {
            view.setBackground(override.getBackground().getDrawable());
            view.setContentDescription(override.getBackground().getContentDescription());
        }
        if (mSubViewResId != 0) {
            LayoutInflater.from(parent.getContext()).inflate(mSubViewResId,
                    view.findViewById(R.id.drawer_item_sub_view), true);
        }
        return view;
    }

    @Override
    public void onClick(final AmazonActivity callingActivity, final GNODrawer drawer) {
        final GNODrawerItemOverride override = getOverride();
        final GNOItemOnClickListener listener =
                override != null && override.hasListenerOverride() ? override.getListener() : mListener;
        if (listener != null) {
            listener.onClick(callingActivity, drawer);
        }
    }

    /**
     * @return the current override, or null when there is none or it cannot be had
     */
    private GNODrawerItemOverride getOverride() {
        if (mDynamicOverride == null) {
            return null;
        }
        try {
            return mDynamicOverride.call();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Builds a simple row.
     */
    public static class Builder<T extends Builder<T>> extends GNODrawerItem.Builder<T> {

        public Builder(final GNODrawerItemSimple item) {
            super(item);
        }

        private GNODrawerItemSimple item() {
            return (GNODrawerItemSimple) mItem;
        }

        public T withText(final int textResId) {
            item().mTextId = textResId;
            return self();
        }

        public T withRefMarker(final String refMarker) {
            item().mRefMarker = refMarker;
            return self();
        }

        public T withListener(final GNOItemOnClickListener listener) {
            item().mListener = listener;
            return self();
        }

        /**
         * Shows the layout beside the title.
         */
        public T withSubView(final int subViewResID) {
            item().mSubViewResId = subViewResID;
            return self();
        }

        /**
         * @param override asked for the override each time the row is used; it may be null, and may
         * give null for no override
         */
        public T withDynamicOverride(final Callable<GNODrawerItemOverride> override) {
            item().mDynamicOverride = override;
            return self();
        }

        @Override
        public GNODrawerItemSimple build() {
            return item();
        }
    }
}
