/*
 * Turns WishListBottomSheetMenuItem objects into rows of the bottom-sheet menu list. Padding and
 * the regular text size are read once in the constructor. getView fills each recycled or newly
 * inflated row and switches its layout between a title row and a regular row. Because rows are
 * reused, every branch resets each property that another branch changes.
 */
package com.amazon.windowshop.fling.WishListBottomSheet;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.amazon.windowshop.R;

import java.util.List;

public class WishListBottomSheetMenuAdapter extends ArrayAdapter<WishListBottomSheetMenuItem> {

    private Context mContext;

    /*
	 * Left padding values for the bottom sheet menu items, in pixels.
	 */
    private int mLeftPaddingForTitleItem = 0;
    private int mLeftPaddingForRegularItem = 0;

    /*
     * Integer resource that stores the text size of each menu item
     */
    private final int mMainTextSize;

    public WishListBottomSheetMenuAdapter(Context context, List<WishListBottomSheetMenuItem> objects) {
        // The -1 layout id is never inflated by the base class, since getView is overridden and
        // builds its own row.
        super(context, -1, objects);
        mContext = context;
        Resources resources = mContext.getResources();

        // getDimension returns pixels as a float, and the cast truncates; for example 16.75 px
        // becomes 16.
        mLeftPaddingForTitleItem = (int) resources
                .getDimension(R.dimen.wlbs_title_item_padding_left);
        mLeftPaddingForRegularItem = (int) resources
                .getDimension(R.dimen.wlbs_regular_item_padding_left);

        // Read as a plain integer and applied later as sp.
        mMainTextSize = resources.getInteger(R.integer.wlbs_menu_item_main_text_size);
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with no parent only when no recycled row is offered.
            convertView = inflater.inflate(R.layout.wish_list_bottom_sheet_menu_item, null);
        }

        // Menu item for the view at this position
        final WishListBottomSheetMenuItem item = getItem(pos);

        Resources resources = mContext.getResources();

        ImageView itemIcon = (ImageView) convertView.findViewById(R.id.wlbs_menu_item_icon);
        // Visibility is set in both branches, so a recycled row that showed an icon hides it for
        // an item without one.
        if (item.getIcon() != null) {
            itemIcon.setImageDrawable(item.getIcon());
            itemIcon.setVisibility(View.VISIBLE);
        } else {
            itemIcon.setVisibility(View.GONE);
        }

        TextView mainText = (TextView) convertView.findViewById(R.id.wlbs_menu_item_main_text);
        mainText.setText(item.getMainText());

        TextView subText = (TextView) convertView.findViewById(R.id.wlbs_menu_item_subtext);
        subText.setText(item.getSubText());

        TextView subtitle = (TextView) convertView.findViewById(R.id.wlbs_menu_item_subtitle);
        if (item.getSubTitle() != null) {
            subtitle.setText(item.getSubTitle());
            subtitle.setVisibility(View.VISIBLE);
        } else {
            subtitle.setVisibility(View.GONE);
        }

        // Title rows get the title indent, no extra text indent and the title text size. They are
        // disabled, while regular rows are re-enabled below. The single-argument setTextSize
        // interprets its value as sp, the same unit as the regular size.
        if (item.isTitle()) {
            convertView.setPadding(
                    mLeftPaddingForTitleItem,
                    convertView.getPaddingTop(),
                    convertView.getPaddingRight(),
                    convertView.getPaddingBottom());
            mainText.setPadding(
                    0,
                    mainText.getPaddingTop(),
                    mainText.getPaddingRight(),
                    mainText.getPaddingBottom());
            mainText.setTextSize(resources.getInteger(R.integer.wlbs_menu_item_title_text_size));
            convertView.setEnabled(false);
        } else {
            convertView.setPadding(
                    mLeftPaddingForRegularItem,
                    convertView.getPaddingTop(),
                    convertView.getPaddingRight(),
                    convertView.getPaddingBottom());
            // Without an icon the text sits flush against the row padding. With an icon it is
            // pushed right by the main-text padding dimension, so it clears the image.
            if (item.getIcon() == null) {
                mainText.setPadding(
                        0,
                        mainText.getPaddingTop(),
                        mainText.getPaddingRight(),
                        mainText.getPaddingBottom());
            } else {
                int mainTextPaddingLeft = (int)
                        resources.getDimension(R.dimen.wlbs_menu_item_main_text_padding_left);
                mainText.setPadding(
                        mainTextPaddingLeft,
                        mainText.getPaddingTop(),
                        mainText.getPaddingRight(),
                        mainText.getPaddingBottom());
            }
            mainText.setTextSize(TypedValue.COMPLEX_UNIT_SP, mMainTextSize);
            convertView.setEnabled(true);
        }

        return convertView;
    }
}
