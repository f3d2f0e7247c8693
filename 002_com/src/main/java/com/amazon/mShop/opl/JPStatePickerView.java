/*
 * Shows a one-column list of Japanese state names taken from a string array resource, with the
 * caller's current choice preselected. Tapping a name passes it to the listener and closes the
 * picker.
 */
package com.amazon.mShop.opl;

import com.amazon.mShop.android.lib.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Picker for Japanese states
 */
public class JPStatePickerView extends PickerView<String> {

    private IJPStateUpdateListener listener;
    private final PurchaseActivity purchaseActivity;

    public JPStatePickerView(final PurchaseActivity purchaseActivity, 
                             final IJPStateUpdateListener listener, 
                             final String selectedString) {
        super(purchaseActivity, new int[] { 0 }, new String[] { null });

        this.purchaseActivity = purchaseActivity;
        this.listener = listener;
        // Fills the picker with every state and marks selectedString as the chosen item.
        update(getStates(), selectedString, null);
    }

    /**
     * Copies the resource array into a new list, keeping the resource order.
     */
    private List<String> getStates() {
        String[] valuesArray = getContext().getResources().getStringArray(R.array.opl_new_address_jp_states);
        List<String> values = new ArrayList<String> ();
        for (String value : valuesArray) {
            values.add(value);
        }
        return values;
    }

    @Override
    protected CharSequence formatItem(String item) {
        return item;
    }

    @Override
    protected void onItemClick(String item, boolean checked) {
        // The listener gets the name before the view is popped. The checked flag is ignored.
        listener.onJPStateUpdated(item);
        purchaseActivity.popView();
    }
}
