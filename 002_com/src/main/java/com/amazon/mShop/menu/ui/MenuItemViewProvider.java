package com.amazon.mShop.menu.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amazon.mShop.chrome.ChromeShopkitModule;
import com.amazon.mShop.chrome.R;
import com.amazon.mShop.menu.rdc.model.IconPlacement;
import com.amazon.mShop.menu.rdc.model.Item;
import com.google.common.base.Strings;

/**
 * Convert data object ({@link Item}) to view.
 *
 */
public class MenuItemViewProvider {

    /**
     * Caches the child views found at inflation, so a reused row skips the findViewById lookups.
     */
    private static class ItemViewHolder {
        TextView text;
        ImageView icon;
        ImageView leftIcon;
        ImageView arrow;
        TextView subText;
    }

    /**
     * This function converts {@link Item} to {@link View}.
     *
     * @param currentView view to reuse, or null to inflate a new one
     * @param parent parent container view that the returned inflated view will be added to.
     * @param dataObj ({@link Item}) to be converted to view
     * @return inflated view
     */
    public static View getView(View currentView, ViewGroup parent, Object dataObj) {
        // The cast throws ClassCastException if dataObj is not an Item.
        Item item = (Item)dataObj;
        View inflatedView;
        ItemViewHolder viewHolder;

        // if current view is not set up, or can't be reused, than inflate and wrap it with view holder so that it can be reused
        if (currentView == null) {
            // attachToRoot is false because the parent only supplies layout parameters and the
            // caller adds the row.
            inflatedView = LayoutInflater.from(parent.getContext()).inflate(R.layout.anp_menu_item, parent, false);
            viewHolder = new ItemViewHolder();
            viewHolder.text = (TextView)inflatedView.findViewById(R.id.drawer_item_title);
            viewHolder.subText = (TextView)inflatedView.findViewById(R.id.drawer_item_sub_text);
            viewHolder.arrow = (ImageView)inflatedView.findViewById(R.id.drawer_arrow);
            viewHolder.icon = (ImageView)inflatedView.findViewById(R.id.drawer_icon);
            viewHolder.leftIcon = (ImageView)inflatedView.findViewById(R.id.drawer_icon_left);
            inflatedView.setTag(viewHolder);
        }
        else {
            inflatedView = currentView;
            // A reused view must have been built by this method, because its tag has to be an
            // ItemViewHolder.
            viewHolder = (ItemViewHolder)currentView.getTag();
        }

        viewHolder.text.setText(item.getText());

        String subText = item.getSubText();
        // Visibility is set in both branches because a reused row may still show another item's
        // state. Null and empty sub text both hide the line.
        if (Strings.isNullOrEmpty(subText)) {
            viewHolder.subText.setVisibility(View.GONE);
        }
        else {
            viewHolder.subText.setText(item.getSubText());
            viewHolder.subText.setVisibility(View.VISIBLE);
        }

        // show an arrow when the item has no URI; otherwise, hide it.
        if (Strings.isNullOrEmpty(item.getUri())) {
            viewHolder.arrow.setVisibility(View.VISIBLE);
        }
        else {
            viewHolder.arrow.setVisibility(View.GONE);
        }

        // icon to show, by name or by resource id, and where to place it
        String iconImageName = item.getIconImageName();
        Integer iconImageId = item.getIconImageId();
        IconPlacement iconPlacement = item.getIconPlacement();

        // Paddings Adjustment for Icon Placement (Right and Left will have different paddings)
        int defaultLeftPadding = inflatedView.getResources().getDimensionPixelSize(R.dimen.gno_new_menu_item_padding_left);
        LinearLayout menuLinearLayout = (LinearLayout)inflatedView.findViewById(R.id.anp_drawer_item);

        if (iconPlacement == IconPlacement.RIGHT) {
            // A drawable name takes precedence over a resource id when both are set.
            if (!Strings.isNullOrEmpty(iconImageName)) {
                viewHolder.icon.setVisibility(View.VISIBLE);
                viewHolder.icon.setImageDrawable(ChromeShopkitModule.getSubcomponent().getMarketplaceResources().getDrawable(iconImageName, null));
            }
            else if (iconImageId != null) {
                viewHolder.icon.setVisibility(View.VISIBLE);
                viewHolder.icon.setImageDrawable(parent.getContext().getResources().getDrawable(iconImageId));
            }
            else {
                viewHolder.icon.setVisibility(View.GONE);
            }

            // Reset the left icon and paddings a reused left placement view may have set
            viewHolder.leftIcon.setVisibility(View.GONE);
            viewHolder.leftIcon.setPadding(0,0,0,0);

            menuLinearLayout.setPadding(defaultLeftPadding,
                    menuLinearLayout.getPaddingTop(),
                    menuLinearLayout.getPaddingRight(),
                    menuLinearLayout.getPaddingBottom());
        }
        else if (iconPlacement == IconPlacement.LEFT) {
            // Resources for right/left padding of the leftIcon
            int leftIconWidth = inflatedView.getResources().getDimensionPixelSize(R.dimen.gno_new_menu_item_left_icon_width);
            // The left icon's width plus its horizontal padding fills exactly the default left
            // padding, and the row's own left padding then drops to 0. Integer division loses the
            // odd pixel, so the % 2 term gives it to the right side. For example, a padding of 51,
            // a width of 24 and an extra 4 leave a difference of 27, which splits into 17 on the
            // left and 10 on the right.
            int leftOverLeft = (defaultLeftPadding - leftIconWidth) / 2 +
                    inflatedView.getResources().getDimensionPixelSize(R.dimen.gno_new_menu_item_left_icon_padding_left);
            int leftOverRight = (defaultLeftPadding - leftIconWidth) / 2
                    + (defaultLeftPadding - leftIconWidth) % 2 - inflatedView.getResources().getDimensionPixelSize(R.dimen.gno_new_menu_item_left_icon_padding_left);
            // The icon gets the negated dimension as top padding and the positive one as bottom
            // padding, so the two cancel and the total height is unchanged.
            int topPadding = inflatedView.getResources().getDimensionPixelSize(R.dimen.gno_new_menu_item_left_icon_padding_bottom);
            int bottomPadding = ( -1 ) * (inflatedView.getResources().getDimensionPixelSize(R.dimen.gno_new_menu_item_left_icon_padding_bottom));
            if (!Strings.isNullOrEmpty(iconImageName)) {
                viewHolder.leftIcon.setPadding(leftOverLeft, bottomPadding, leftOverRight, topPadding);
                menuLinearLayout.setPadding(0,
                        menuLinearLayout.getPaddingTop(),
                        menuLinearLayout.getPaddingRight(),
                        menuLinearLayout.getPaddingBottom());
                viewHolder.leftIcon.setVisibility(View.VISIBLE);
                viewHolder.leftIcon.setImageDrawable(ChromeShopkitModule.getSubcomponent().getMarketplaceResources().getDrawable(iconImageName, null));
            }
            else if (iconImageId != null) {
                viewHolder.leftIcon.setPadding(leftOverLeft, bottomPadding, leftOverRight, topPadding);
                menuLinearLayout.setPadding(0,
                        menuLinearLayout.getPaddingTop(),
                        menuLinearLayout.getPaddingRight(),
                        menuLinearLayout.getPaddingBottom());
                viewHolder.leftIcon.setVisibility(View.VISIBLE);
                viewHolder.leftIcon.setImageDrawable(parent.getContext().getResources().getDrawable(iconImageId));
            }
            else {
                viewHolder.leftIcon.setVisibility(View.GONE);
                // Without an icon, the reserved space goes back to the row's own left padding.
                viewHolder.leftIcon.setPadding(0,
                        0,
                        0,
                        0);
                menuLinearLayout.setPadding(defaultLeftPadding,
                        menuLinearLayout.getPaddingTop(),
                        menuLinearLayout.getPaddingRight(),
                        menuLinearLayout.getPaddingBottom());
            }
            // The right icon is never shown with left placement
            viewHolder.icon.setVisibility(View.GONE);
        }

        String a11yLabel = item.getA11yLabel();
        // An empty label clears the text's content description.
        if (!Strings.isNullOrEmpty(a11yLabel)) {
            viewHolder.text.setContentDescription(a11yLabel);
        }
        else {
            viewHolder.text.setContentDescription(null);
        }

        return inflatedView;
    }
}
