package com.amazon.windowshop.fling.tray;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amazon.rio.j2me.client.services.mShop.ListList;
import com.amazon.windowshop.R;
import com.amazon.windowshop.fling.tray.item.TrayItemPlaceholder;

/**
 * Tray zero item view.  The message that appears inside the tray when it contains no items.
 */
public class TrayZeroItemView extends RelativeLayout {

    private Context mContext;
    private ImageView mTrayItemPlaceHolder;
    private TextView mTitle;
    private TextView mPrivacy;

    /**
     * Constructs a TrayZeroItemView
     * @param context the context.
     */
    public TrayZeroItemView(final Context context) {
        super(context);
        init(context);
    }

    /**
     * Constructs a TrayZeroItemView
     * @param context the context.
     * @param attrs the xml tag attributes.
     * @param defStyle the view style.
     */
    public TrayZeroItemView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Constructs a TrayZeroItemView
     * @param context the context.
     * @param attrs the xml tag attributes.
     */
    public TrayZeroItemView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Shared by all three constructors. The layout is inflated into this view first, so the
     * findViewById lookups below only resolve after inflate.
     */
    private void init(final Context context) {
        mContext = context;

        inflate(context, R.layout.fling_tray_zero_item_view, this);
        mTrayItemPlaceHolder = (ImageView) findViewById(R.id.fling_drag_here_chip);
        // The chip shows the fling_product_placeholder image with the fling-here text drawn over
        // it.
        mTrayItemPlaceHolder.setImageDrawable(new TrayItemPlaceholder(mContext).getBiscuitizedFlingTarget(mContext));
        mTitle = (TextView) findViewById(R.id.fling_zero_items_title);
        mPrivacy = (TextView) findViewById(R.id.fling_zero_items_subtitle);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Nothing is set up again on reattach, so show() on this instance fails with a
        // NullPointerException after detaching.
        mContext = null;
        mTrayItemPlaceHolder = null;
        mTitle = null;
        mPrivacy = null;
    }

    /**
     * Sets the title and description of the view to reflect the info in the input object.
     * @param wishlist a list to display in the view, or <code>null to show the default message.
     */
    public void show(final ListList wishlist) {
        // A null list shows the default message in both the title and the subtitle.
        if (wishlist == null) {
            mTitle.setText(R.string.fling_tray_zero_item_empty_text);
            mPrivacy.setText(R.string.fling_tray_zero_item_empty_text);
        } else {
            final Resources resources = mContext.getResources();
            mTitle.setText(wishlist.getListTitle());

            String privacytype;
            String defaultListMsg = "";

            // The flag is boxed, so null is treated as public.
            final Boolean isPrivate = wishlist.getIsPrivate();
            if (isPrivate != null && isPrivate) {
                privacytype = resources.getString(R.string.wp_cell_subtitle_private_wishlist);
            } else {
                privacytype = resources.getString(R.string.wp_cell_subtitle_public_wishlist);
            }

            // A null default flag is treated as not the default list.
            final Boolean isDefaultList = wishlist.getIsDefault();
            if (isDefaultList != null && isDefaultList.booleanValue()) {
                defaultListMsg = ", " + resources.getString(R.string.wp_cell_subtitle_default_wishlist);
            }

            // For a private default list this is the private label, then ", ", then the
            // default-list label.
            final String subtitle = privacytype + defaultListMsg;

            mPrivacy.setText(subtitle);
        }
        // Runs in both branches, so show() always leaves the view visible.
        this.setVisibility(View.VISIBLE);

        // Setting alpha to be fractional (0.99f) before animating to full opacity
        this.setAlpha(0.99F);
        this.animate().alpha(1.0f).setDuration(50);
    }

    /**
     * Hides the view.
     */
    public void hide() {
        // INVISIBLE keeps the view's layout space, unlike GONE.
        this.setVisibility(View.INVISIBLE);
    }

}
