/*
 * Shows a payment method's header, details and instructions in a scroll view, hiding each text
 * block whose value is empty. The title comes from the method's name. The continue button calls
 * popView twice, and the purchase callbacks return false without acting on the update.
 */
package com.amazon.mShop.opl;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.amazon.mShop.TitleProvider;
import com.amazon.mShop.android.lib.R;
import com.amazon.mShop.util.Util;
import com.amazon.rio.j2me.client.services.ServiceCall;
import com.amazon.rio.j2me.client.services.mShop.PaymentMethodInfo;

/**
 * View for presenting instructions/information for a payment method
 */
public class PaymentMethodInfoDetailsView extends ScrollView implements TitleProvider, OPLView {

    private final PaymentMethodInfo info;
    private final PurchaseActivity purchaseActivity;

    public PaymentMethodInfoDetailsView(final PurchaseActivity purchaseActivity, PaymentMethodInfo info) {
        super(purchaseActivity);
        this.purchaseActivity = purchaseActivity;
        this.info = info;
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflated without a parent and then added as the ScrollView's single child at the end of
        // the constructor.
        View v = inflater.inflate(R.layout.opl_single_payment_method_info_details_view, null);
        TextView textView = (TextView) v.findViewById(R.id.opl_payment_method_info_header);
        String field = info.getHeader();

        if (!Util.isEmpty(field)) {
            textView.setText(field);
            textView.setVisibility(View.VISIBLE);
        } else {
            textView.setVisibility(View.GONE);
        }

        textView = (TextView) v.findViewById(R.id.opl_payment_method_info_details);
        field = info.getHeaderDetails();

        if (!Util.isEmpty(field)) {
            textView.setText(field);
            textView.setVisibility(View.VISIBLE);
        } else {
            textView.setVisibility(View.GONE);
        }

        textView = (TextView) v.findViewById(R.id.opl_payment_method_info_instructions);
        field = info.getInstructions();

        if (!Util.isEmpty(field)) {
            textView.setText(field);
            textView.setVisibility(View.VISIBLE);
        } else {
            textView.setVisibility(View.GONE);
        }

        Button continueButton = (Button) v.findViewById(R.id.opl_continue);
        continueButton.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                // Two pops, so the continue button leaves this view and then pops once more.
                purchaseActivity.popView();
                purchaseActivity.popView();
            }

        });
        this.addView(v);
    }

    public String getTitle() {
        return info.getName();
    }

    /**
     * Read-only view: purchase updates are ignored, and false is returned.
     */
    public boolean onPurchaseUpdated(boolean success) {
        // Do nothing.
        return false;
    }

    public boolean onPurchaseUpdateError(Exception e, ServiceCall sc) {
        // Do nothing, this screen is essentially read-only.
        return false;
    }
}
