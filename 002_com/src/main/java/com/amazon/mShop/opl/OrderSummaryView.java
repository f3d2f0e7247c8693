/*
 * Lays out an order summary as a table, rebuilt from scratch on each update, with one row per
 * subtotal and a separator between non-empty sections. Rows in the section at the last index use
 * the total-row layout; all other rows use the standard layout. Each amount's rupee-symbol colour
 * is picked from the text colour the row layout gives the amount.
 */
package com.amazon.mShop.opl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TextView;

import com.amazon.mShop.android.lib.R;
import com.amazon.mShop.util.UIUtils;
import com.amazon.mShop.util.UIUtils.CharacterColor;
import com.amazon.rio.j2me.client.services.mShop.OrderSummary;
import com.amazon.rio.j2me.client.services.mShop.Subtotal;
import com.amazon.rio.j2me.client.services.mShop.SubtotalSection;

import java.util.Iterator;
import java.util.List;

/**
 * Order Summary view listing the subtotal sections of an order
 */
public class OrderSummaryView extends TableLayout {

    public OrderSummaryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Column 0 (the name) both shrinks and stretches, so it fills the width the amount leaves
        // and wraps when space is short.
        setColumnShrinkable(0, true);
        setColumnStretchable(0, true);
    }

    @SuppressWarnings("deprecation")
    public void update(OrderSummary orderSummary) {
        // Clears old rows first, so a null summary leaves the table empty.
        removeAllViews();
        if (orderSummary != null) {
            List<SubtotalSection> subtotalSectionList = orderSummary.getSubtotalSection();
            LayoutInflater layoutInflater = LayoutInflater.from(getContext());
            for (int i = 0; i < subtotalSectionList.size(); i++) {
                List<Subtotal> subtotalSection = subtotalSectionList.get(i).getSubtotal();
                // Only the section at the last index is flagged as the total; if that section is
                // empty, no total row appears.
                addLineItems(layoutInflater, subtotalSection, (i == subtotalSectionList.size() - 1));
            }
        }
    }

    @SuppressWarnings("deprecation")
    protected void addLineItems(LayoutInflater layoutInflater, List<Subtotal> section, boolean lastSection) {
        // Empty or null sections add nothing, not even a separator, so no two separators ever sit
        // next to each other.
        if (section == null || section.size() == 0) {
            return;
        }
        // Rows already present mean an earlier section was drawn, so the separator goes only
        // between sections and never above the first.
        if (getChildCount() > 0) {
            layoutInflater.inflate(R.layout.order_summary_separator, this);
        }

        Iterator<Subtotal> itemIter = section.iterator();
        while (itemIter.hasNext()) {
            Subtotal subtotal = (Subtotal) itemIter.next();
            ViewGroup row = getRow(layoutInflater, lastSection);

            TextView nameView = (TextView) row.findViewById(R.id.order_summary_row_name);
            nameView.setText(subtotal.getName());
            TextView amountView = (TextView) row.findViewById(R.id.order_summary_row_amount);

            CharacterColor textColor;
            // The amount's colour comes from the inflated layout. A colour equal to the price
            // colour selects RED for the replaced rupee symbol, and any other colour selects
            // DARK_GRAY.
            if(amountView.getCurrentTextColor() == getResources().getColor(R.color.price)){
                textColor = CharacterColor.RED;
            } else { 
                textColor = CharacterColor.DARK_GRAY;
            }
            amountView.setText(UIUtils.tryToReplaceRupeeSymbol(getContext(),subtotal.getAmount(), textColor));
            this.addView(row);
        }
    }

    protected ViewGroup getRow(LayoutInflater layoutInflater, boolean total) {
        int layoutId = R.layout.order_summary_total_row;
        if (!total) {
            layoutId = R.layout.order_summary_standard_row;
        }
        // Inflated with no parent and no attach; addLineItems adds the row to the table itself.
        return (ViewGroup) layoutInflater.inflate(layoutId, null);
    }
}
