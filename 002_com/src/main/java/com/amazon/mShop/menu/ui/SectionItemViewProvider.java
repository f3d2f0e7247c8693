package com.amazon.mShop.menu.ui;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amazon.mShop.chrome.R;
import com.amazon.mShop.menu.rdc.model.Section;
import com.amazon.mShop.platform.Platform;
import com.google.common.base.Strings;

/**
 * Convert data object ({@link Section}) to view.
 *
 */
public class SectionItemViewProvider {

    private static class DividerViewHolder {
        View dividerLine;
        RelativeLayout relativeLayout;
        TextView sectionTitle;

        private DividerViewHolder() {
        }
    }

    /**
     * Builds a section header. firstSection hides the divider and drops the top margin of a titled
     * header.
     */
    public static View getView(View currentView, ViewGroup parent, Object dataObj, boolean firstSection) {
        Section section = (Section) dataObj;
        View inflatedView;
        DividerViewHolder viewHolder;

        // Inflate a new view wrapped with a view holder, or reuse the given one
        if (currentView == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            inflatedView = inflater.inflate(R.layout.anp_menu_item_section, parent, false);
            viewHolder = new DividerViewHolder();
            viewHolder.relativeLayout = (RelativeLayout)inflatedView.findViewById(R.id.anp_drawer_item);
            viewHolder.sectionTitle = (TextView) inflatedView.findViewById(R.id.drawer_item_title);
            viewHolder.dividerLine = inflatedView.findViewById(R.id.anp_drawer_item_divider);
            inflatedView.setTag(viewHolder);
        }
        else {
            inflatedView = currentView;
            // A reused view must carry a DividerViewHolder tag set by this method.
            viewHolder = (DividerViewHolder)currentView.getTag();
        }

        // hide the divider above the first section, show it for all others
        if (firstSection) {
            viewHolder.dividerLine.setVisibility(View.GONE);
        }
        else {
            viewHolder.dividerLine.setVisibility(View.VISIBLE);
        }

        // only make the section visible if it has a non-empty text associated
        // with it, to provide visual separation betwen groups of items
        String sectionText = section.getText();
        if (Strings.isNullOrEmpty(sectionText)) {
            viewHolder.relativeLayout.setVisibility(View.GONE);
            viewHolder.sectionTitle.setVisibility(View.GONE);

            // setImportantForAccessibility exists only from API 16, so older devices skip the
            // call.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                // keep accessibility services from reading out an empty section divider
                inflatedView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            }
        }
        else {
            Context applicationContext = (Context) Platform.Factory.getInstance().getApplicationContext();
            // Titled sections after the first get extra top margin to set them apart from the
            // items above.
            int sectionTopMargin = firstSection ? 0 :
                    applicationContext.getResources().getDimensionPixelOffset(R.dimen.rdc_section_with_title_margin_top);

            // The cast requires the header's container to sit in a FrameLayout. Setting the params
            // back makes the new margin take effect.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) viewHolder.relativeLayout.getLayoutParams();
            layoutParams.topMargin = sectionTopMargin;
            viewHolder.relativeLayout.setLayoutParams(layoutParams);

            viewHolder.relativeLayout.setVisibility(View.VISIBLE);
            viewHolder.sectionTitle.setVisibility(View.VISIBLE);
            viewHolder.sectionTitle.setText(sectionText);
        }

        return inflatedView;
    }
}
