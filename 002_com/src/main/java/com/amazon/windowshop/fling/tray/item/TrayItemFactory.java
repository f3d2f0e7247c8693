package com.amazon.windowshop.fling.tray.item;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.amazon.rio.j2me.client.services.mShop.ListItem;
import com.amazon.windowshop.R;

/**
 * Factory to create instances of a {@link TrayItem}.
 */
public class TrayItemFactory {

    private Drawable mNoImageDrawable;
    private String mDefaultContentDescription;

    /**
     * Tray item factory constructor.
     * @param context the context.
     */
    public TrayItemFactory(final Context context) {
        // The placeholder is only needed here. It is destroyed after convert(), because destroy()
        // drops its Resources.
        final TrayItemPlaceholder placeholder = new TrayItemPlaceholder(context);
        // Shadow.NONE gives a bitmap of the standard size with no shadow margin; the bottom
        // shadow-padding rows stay transparent.
        final Bitmap noImageBitmap = placeholder.convert(BitmapFactory.decodeResource(context.getResources(), R.drawable.image_placeholder), TrayItemPlaceholder.Shadow.NONE);
        mNoImageDrawable = new BitmapDrawable(context.getResources(), noImageBitmap);
        // Every item from this factory starts with this description until it is replaced.
        mDefaultContentDescription = context.getString(R.string.fling_scratchpad_tray_item_default_content_desc);
        placeholder.destroy();
    }

    /**
     * Releases the references to the objects created by this factory.
     */
    public void destroy() {
        // After this, createTrayItem() hands items a null no-image drawable, so their
        // getDrawable() can return null.
        mNoImageDrawable = null;
    }

    /**
     * Creates a tray item instance.
     * @param drawable the drawable of the tray item.
     * @return the tray item instance.
     */
    public TrayItem createTrayItem(final Drawable drawable) {
        // The item has no product info and no remote item.
        return createTrayItem(drawable, null, null);
    }

    /**
     * Creates a tray item instance.
     * @param productInfo the product info.
     * @param remoteItem the remote item of the item.
     * @return the tray item instance.
     */
    public TrayItem createTrayItem(final ProductInfo productInfo, final ListItem remoteItem) {
        // With no image known yet, the no-image drawable is used both as the item's drawable and
        // as its fallback.
        return createTrayItem(mNoImageDrawable, productInfo, remoteItem);
    }

    /**
     * Creates a tray item instance.
     * @param drawable the drawable of the tray item.
     * @param productInfo the product info.
     * @param remoteItem the remote item of the item.
     * @return the tray item instance.
     */
    public TrayItem createTrayItem(final Drawable drawable, final ProductInfo productInfo, final ListItem remoteItem) {
        final TrayItem item = new TrayItem(drawable, productInfo, remoteItem);
        // All items from this factory share this single Drawable instance.
        item.setNoImageDrawable(mNoImageDrawable);
        item.setContentDescription(mDefaultContentDescription);
        return item;
    }

}
