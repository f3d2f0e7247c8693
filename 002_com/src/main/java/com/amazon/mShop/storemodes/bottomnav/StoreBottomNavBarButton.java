package com.amazon.mShop.storemodes.bottomnav;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.amazon.mShop.storemodes.utils.StoreConfigUtils;

/**
 * The icon of a tab of a store's bottom nav: the config's image, in the bar's icon colour.
 */
public class StoreBottomNavBarButton extends ImageView {

    public StoreBottomNavBarButton(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUpButton(final String image, final String iconColor) {
        setUpButton(image, iconColor, null);
    }

    /**
     * @param resourceTag the tab's tag for the page's scripts and tests; none when null
     */
    public void setUpButton(final String image, final String iconColor, final Integer resourceTag) {
        setImage(this, image);
        setColorFilter(StoreConfigUtils.getColorValue(iconColor, 0));
        setContentDescription(image);
        if (resourceTag != null) {
            setTag(resourceTag);
        }
    }

    /** Shows the drawable named {@code image}; none when the program has no such drawable. */
    static void setImage(final ImageView view, final String image) {
        final Context context = view.getContext();
        final int id = image == null ? 0 : context.getResources().getIdentifier(image, "drawable", context.getPackageName());
        view.setImageResource(id);
    }
}
