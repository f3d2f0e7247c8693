package com.amazon.mShop.opl;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;

import com.amazon.mShop.TitleProvider;
import com.amazon.mShop.android.lib.R;
import com.amazon.mShop.util.UIUtils;
import com.amazon.mShop.util.Util;
import com.amazon.rio.j2me.client.services.ServiceCall;
import com.amazon.rio.j2me.client.services.mShop.Order;

/**
 * Edits the free-text delivery instruction of one order. The text is handed to the purchase
 * controller on save.
 */
public class DeliveryInstructionRemarkView extends ScrollView implements TitleProvider, OPLView {

    /**
     * Default and only Constructor. Initializes the Delivery Instruction View.
     * If delivery instruction can be retrieved from purchase controller, display saved
     * delivery instruction
     *
     * @param purchaseActivity Current OPL Activity
     * @param order            Current Order
     */
    public DeliveryInstructionRemarkView(PurchaseActivity purchaseActivity, final Order order) {
        super(purchaseActivity);

        LayoutInflater layoutInflater = LayoutInflater.from(purchaseActivity);
        ViewGroup content = (ViewGroup)layoutInflater.inflate(R.layout.opl_delivery_instruction, null);
        final EditText editText = (EditText)content.findViewById(R.id.opl_delivery_instruction_edit_text);
        // The length limit comes from a string resource rule, so it can differ by marketplace.
        UIUtils.setMaxLengthFromRule(editText, R.string.opl_delivery_instruction_rule);
        String instruction = purchaseActivity.getPurchaseController().getOrderDeliveryInstruction(order);
        // An empty saved instruction leaves the field blank instead of setting an empty string.
        if (!Util.isEmpty(instruction)) {
            editText.setText(instruction);
        }
        Button button = (Button)content.findViewById(R.id.opl_delivery_instruction_save_button);
        button.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                String instruction = editText.getText().toString();
                // Empty text is also passed on unchanged. The activity is then told to refresh its
                // views.
                purchaseActivity.getPurchaseController().setOrderDeliveryInstruction(order, instruction);
                purchaseActivity.onPurchaseUpdated();
             }
        });

        addView(content);
    }

    /**
     * Return the OPL Title
     *
     * @return title
     */
    @Override
    public String getTitle() {
        return getContext().getString(R.string.opl_delivery_instructions_title);
    }

    /**
     * Return whether the purchase is updated
     *
     * @param isActiveScreen Flag that indicates whether this is the active screen
     *
     * @return               True
     */
    @Override
    public boolean onPurchaseUpdated(boolean isActiveScreen) {
        return true;
    }

    /**
     * Return false
     *
     * @param e         The thrown exception
     * @param sc        Service call in which the exception was thrown
     * @return          False
     */
    @Override
    public boolean onPurchaseUpdateError(Exception e, ServiceCall sc) {
        // No errors are handled here, so they reach other handlers.
        return false;
    }
}
