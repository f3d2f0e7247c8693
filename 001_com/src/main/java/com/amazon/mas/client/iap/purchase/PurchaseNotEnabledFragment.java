/*
 * Builds a two-button alert. One button calls enablePurchase on the hosting activity; the other
 * closes that activity. Cancelling the dialog any other way, such as with the back key, also
 * closes the activity.
 */
package com.amazon.mas.client.iap.purchase;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.amazon.mas.client.iap.common.R;

/**
 * Tells the user that in-app purchasing is turned off. Allowing it asks the purchase activity to
 * enable it (behind parental controls, where they are on); cancelling ends the purchase.
 */
public class PurchaseNotEnabledFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.iap_settings_page_title)
                .setMessage(R.string.iap_purchase_not_enabled)
                .setPositiveButton(R.string.iap_enabled_label, new DialogInterface.OnClickListener() {
                    // Assumes the host is an AbstractPurchaseActivity; any other host makes this
                    // cast throw ClassCastException when the button is tapped.
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        ((AbstractPurchaseActivity) getActivity()).enablePurchase();
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        getActivity().finish();
                    }
                })
                .create();
    }

    /**
     * Cancelling the dialog without a button arrives here rather than in the negative button's
     * listener, so the activity is finished here as well.
     */
    @Override
    public void onCancel(final DialogInterface dialog) {
        super.onCancel(dialog);
        getActivity().finish();
    }
}
