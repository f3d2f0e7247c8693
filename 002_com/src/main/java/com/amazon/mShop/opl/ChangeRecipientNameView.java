/*
 * Shows an editable recipient name, prefilled from the purchase controller, and a button that
 * sends the typed name back through the controller's setRecipientName. Header and footer
 * instruction texts come from the inflated layout and are hidden when empty. A failure of the
 * recipient-name service call raises an error box whose action button retries with whatever the
 * field holds at that moment.
 */
package com.amazon.mShop.opl;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amazon.mShop.AmazonActivity;
import com.amazon.mShop.android.lib.R;
import com.amazon.mShop.error.AmazonErrorBox;
import com.amazon.mShop.util.AmazonErrorUtils;
import com.amazon.mShop.util.Util;
import com.amazon.rio.j2me.client.services.ServiceCall;

public class ChangeRecipientNameView extends LinearLayout implements OPLView {

    /**
     * Default and only Constructor. Initialize the View to show the appropriate fields.
     *
     * @param purchaseActivity Current OPL Activity
     */

    public ChangeRecipientNameView(PurchaseActivity purchaseActivity) {
        // The purchase activity becomes this view's context, which is why onPurchaseUpdateError
        // can later recover it from getContext().
        super(purchaseActivity);

        // Attaching to this LinearLayout makes the layout's views children of this view, so the
        // findViewById calls below resolve against them.
        LayoutInflater.from(getContext()).inflate(R.layout.opl_change_cvsd_recipient_name, this, true);

        TextView headerText = (TextView) findViewById(R.id.opl_recipient_instructions_header_text);
        // GONE rather than INVISIBLE, so an empty header takes no space.
        if (Util.isEmpty(headerText.getText().toString())) {
            headerText.setVisibility(View.GONE);
        }

        final EditText nameEdit = (EditText) findViewById(R.id.opl_recipient_name);
        String recipientName = purchaseActivity.getPurchaseController().getRecipientName();
        nameEdit.setText(recipientName);
        // Selecting the prefilled name lets the first keystroke replace it.
        nameEdit.selectAll();

        TextView footerText = (TextView) findViewById(R.id.opl_recipient_instructions_footer_text);
        if (Util.isEmpty(footerText.getText().toString())) {
            footerText.setVisibility(View.GONE);
        }

        Button changeButton = (Button) findViewById(R.id.opl_change_recipient_name_button);
        changeButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                String name = nameEdit.getText().toString();
                // While another service call is in flight the click is dropped, not queued; the
                // user must tap again.
                if (!purchaseActivity.getPurchaseController().hasServiceCallRunning()) {
                    purchaseActivity.getPurchaseController().setRecipientName(name, purchaseActivity);
                }
            }
        });
    }

    /**
     * Return true if purchase is updated
     *
     * @param isActiveScreen Flag that indicates whether this is the active screen
     * @return               True
     */
    @Override
    public boolean onPurchaseUpdated(boolean isActiveScreen) {
        // Nothing here depends on purchase state, so every update is accepted without refreshing.
        return true;
    }

    /**
     * Prompts an error dialog
     *
     * @param e         The thrown exception
     * @param sc        Service call in which the exception was thrown
     * @return          True to indicate the exception is handled, false otherwise
     */
    @Override
    public boolean onPurchaseUpdateError(Exception e, ServiceCall sc) {
        boolean handled = false;
        // Only this call's failures are claimed; any other method returns false so another handler
        // can deal with it.
        if ("change_store_recipient_name_v28".equals(sc.getMethod())) {
            AmazonErrorBox.AmazonErrorBoxActionListener listener =
                new AmazonErrorBox.AmazonErrorBoxActionListener() {
                    @Override
                    public void onActionButtonClick(int errorId) {
                        // The retry re-reads the field when tapped, so edits made after the error
                        // are sent.
                        if (getContext() instanceof PurchaseActivity) {
                            PurchaseActivity activity = ((PurchaseActivity) getContext());
                            if (!activity.getPurchaseController().hasServiceCallRunning()) {
                                EditText nameEdit = (EditText) findViewById(R.id.opl_recipient_name);
                                String name = nameEdit.getText().toString();
                                activity.getPurchaseController().setRecipientName(name, activity);
                            }
                        }
                    }
                };

            AmazonErrorUtils.reportMShopServerError((AmazonActivity) getContext(), listener, this, e);
            handled = true;
        }
        return handled;
    }
}
