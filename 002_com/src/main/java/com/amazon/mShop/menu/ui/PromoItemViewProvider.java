/*
 * Builds or recycles a promo menu row and asks the image prefetcher service to load the promo
 * image into a Picasso Target; the row's background, content description and border visibility are
 * set only when the bitmap arrives. The view holder kept in the view's tag remembers the latest
 * Target, and a callback from a Target that is no longer the holder's current one returns without
 * touching the view, so a recycled row never takes an image meant for an earlier item. A failed
 * load leaves the row as it was.
 */
package com.amazon.mShop.menu.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amazon.mShop.chrome.R;
import com.amazon.mShop.gno.GNOUtils;
import com.amazon.mShop.gno.promoslot.promov2.PromoSlotUtil;
import com.amazon.mShop.menu.rdc.model.Item;
import com.amazon.mShop.menu.rdc.service.ImagePrefetcherService;
import com.google.common.base.Strings;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

/**
 * Convert data object ({@link Item}) to view.
 *
 */
public class PromoItemViewProvider {

    public static final String TAG = PromoItemViewProvider.class.getSimpleName();

    private static class PromoItemViewHolder {
        View promoSlot;
        View upperBorder;
        View lowerBorder;
        /**
         * Target from the most recent binding of this row; onBitmapLoaded compares against it by
         * identity.
         */
        Target target;

        private PromoItemViewHolder() {
        }
    }

    /**
     * dataObj must be an Item, and a non-null currentView must come from this method, because its
     * tag is cast to PromoItemViewHolder. The view is returned at once and filled in later by the
     * Target.
     */
    public static View getView(View currentView, ViewGroup parent, Object dataObj, ImagePrefetcherService imagePrefetcherService) {
        Item item = (Item)dataObj;
        PromoItemViewHolder viewHolder;

        final View inflatedView;
        if (currentView == null) {
            inflatedView = LayoutInflater.from(parent.getContext()).inflate(R.layout.anp_promo_menu_item, parent, false);
            viewHolder = new PromoItemViewHolder();
            viewHolder.upperBorder = inflatedView.findViewById(R.id.anp_drawer_item_upper_border);
            viewHolder.promoSlot = inflatedView.findViewById(R.id.drawer_item_promo);
            viewHolder.lowerBorder = inflatedView.findViewById(R.id.anp_drawer_item_lower_border);
            inflatedView.setTag(viewHolder);
        }
        else {
            inflatedView = currentView;
            viewHolder = (PromoItemViewHolder)currentView.getTag();
        }

        // Captured into finals so the Target applies the values of the item bound now, even if the
        // row is rebound before the image loads.
        final String imageUrl = item.getImageUrl();
        final boolean showUpperBorder = item.getShowUpperBorder();
        final boolean showLowerBorder = item.getShowLowerBorder();
        final String a11yLabel = item.getA11yLabel();

        // Effectively final alias of viewHolder so the anonymous Target can reach it.
        final PromoItemViewHolder holder = viewHolder;

        Target target = new Target() {
            @Override
            public void onBitmapFailed(Drawable drawable) {
            }

            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
                // Rebinding replaces holder.target, so a late callback from the earlier binding
                // sees a different Target and drops its bitmap.
                if (holder.target != this) {
                    return;
                }
                Drawable bitmapDrawable = GNOUtils.bitmapToDrawable(bitmap);
                // The bitmap is wrapped in a selector from PromoSlotUtil before being set as the
                // slot background.
                Drawable background = PromoSlotUtil.makePromoSlotSelector(bitmapDrawable);
                GNOUtils.setBackgroundDrawable(background, holder.promoSlot);

                if (!Strings.isNullOrEmpty(a11yLabel)) {
                    holder.promoSlot.setContentDescription(a11yLabel);
                }
                else {
                    holder.promoSlot.setContentDescription(null);
                }

                if (showUpperBorder) {
                    holder.upperBorder.setVisibility(View.VISIBLE);
                }
                else {
                    holder.upperBorder.setVisibility(View.GONE);
                }

                if (showLowerBorder) {
                    holder.lowerBorder.setVisibility(View.VISIBLE);
                }
                else {
                    holder.lowerBorder.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPrepareLoad(Drawable drawable) {
            }
        };

        // Set before the request, so even a callback delivered during getImageDrawable passes the
        // identity check.
        holder.target = target;
        imagePrefetcherService.getImageDrawable(imageUrl, target);

        return inflatedView;
    }
}
