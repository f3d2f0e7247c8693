/*
 * Renders each FlingMenuItem as a first-level menu row with its main text and an optional HTML
 * subtext. Rows whose item is not selectable are greyed out, and the list is told they are
 * disabled. getView reuses or inflates the row layout. Because rows get recycled, every appearance
 * setting is reset on each call: text color, subtext visibility and subtext content.
 */
package com.amazon.windowshop.fling.menu;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.amazon.windowshop.R;

import java.util.List;

public class FlingFirstLevelMenuAdapter extends ArrayAdapter<FlingMenuItem> {

    private Context mContext;
    /**
     * When true, the first row's subtext gets right padding so it does not run under the menu
     * picture.
     */
    private boolean hasPicture;

    public FlingFirstLevelMenuAdapter(Context context, List<FlingMenuItem> items, boolean hasPicture) {
        // Passes -1 as the layout resource because getView is overridden and inflates its own row
        // layout.
        super(context, -1, items);
        this.mContext = context;
        this.hasPicture = hasPicture;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // TODO: Use ViewHolder Pattern
        View menuRow = convertView;

        if (menuRow == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            menuRow = inflater.inflate(R.layout.fling_menu_first_level_item, null);
        }

        FlingMenuItem item = getItem(position);

        TextView mainText = (TextView) menuRow.findViewById(R.id.fling_menu_first_level_item_text);
        // The first time a row's TextView is seen, its original ColorStateList is stored in its
        // tag. A recycled row that was greyed out can then get its normal colors back in the else
        // branch.
        if (mainText.getTag() == null) {
            mainText.setTag(mainText.getTextColors());
        }
        if(!item.isItemSelectable()){
            mainText.setTextColor(mContext.getResources().getColor(R.color.fling_menu_disabled_row_text_color));
        }
        else{
            mainText.setTextColor((ColorStateList) mainText.getTag());
        }
        TextView subText = (TextView) menuRow.findViewById(R.id.fling_menu_first_level_item_subtext);

        mainText.setText(item.getMainText());

        // A null subtext collapses the view with GONE. Otherwise it is made visible again, since a
        // recycled row may have been hidden.
        if (item.getSubText() != null) {
            subText.setVisibility(View.VISIBLE);
            subText.setText(Html.fromHtml(item.getSubText()), TextView.BufferType.SPANNABLE);

            //keep the first row's subtext clear of the picture
            if (hasPicture && position == 0) {
                // The padding is the image width plus a margin on each side. For example, an image
                // size of 48px and a margin of 8px give 48 + 8 * 2 = 64px.
                int subTextRightMargin =  mContext.getResources().getDimensionPixelSize(R.dimen.fling_menu_first_level_image_size) +
                        mContext.getResources().getDimensionPixelSize(R.dimen.fling_menu_first_level_image_margin) * 2;
                subText.setPadding(0, 0, subTextRightMargin, 0);
            }

        } else {
            subText.setVisibility(View.GONE);
        }

        return menuRow;
    }

    @Override
    public boolean areAllItemsEnabled() { return false; }

    @Override
    public boolean isEnabled(int position) {
        FlingMenuItem item = getItem(position);
        return item.isItemSelectable();
    }
}
