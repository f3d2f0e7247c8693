/*
 * Shows the new-address authorization screen, which has a single continue button. Clicking
 * continue hands control back to the purchase activity by calling goToNextStep with this view. As
 * an OPLView, it reports every purchase update as handled and turns down every update error.
 */
package com.amazon.mShop.opl;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;

import com.amazon.mShop.TitleProvider;
import com.amazon.mShop.android.lib.R;
import com.amazon.rio.j2me.client.services.ServiceCall;

/**
 * New Address Authorization view.
 * Continuing moves the purchase to the next step.
 */
public class NewAddressAuthorizationView extends ScrollView  implements TitleProvider, View.OnClickListener, OPLView
{
    private final PurchaseActivity purchaseActivity;
    public NewAddressAuthorizationView(PurchaseActivity purchaseActivity) {
        super(purchaseActivity);
        this.purchaseActivity = purchaseActivity;
        
        // Inflated with no parent and attached later by addView, so the layout is the scroll
        // view's only child.
        ViewGroup content = (ViewGroup) LayoutInflater.from(this.getContext()).inflate(
                R.layout.opl_new_address_authorization, null);
        
        // Set up the buttons    
        Button continueButton = (Button) content.findViewById(R.id.opl_authorization_continue_button);
        continueButton.setOnClickListener(this);
        
        addView(content);
    }
    
    /**
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    public void onClick(View view) {
        // Passes this view to the activity. This view does no other work when the user continues.
        purchaseActivity.goToNextStep(this);
    }
    
    /**
     * @see com.amazon.mShop.TitleProvider#getTitle()
     */
    public String getTitle() {
        return getContext().getString(R.string.opl_new_payment_authorization_title);
    }

    /**
     * @see com.amazon.mShop.opl.OPLView#onPurchaseUpdated(boolean)
     */
    public boolean onPurchaseUpdated(boolean activeScreen)
    {
        // Returns true whether or not this screen is active, and nothing on it is refreshed.
        return true;
    }
    
    /**
     * @see com.amazon.mShop.opl.OPLView#onPurchaseUpdateError(Exception, ServiceCall)
     */
    public boolean onPurchaseUpdateError(Exception e, ServiceCall sc)
    {
        // Returns false for every exception and service call, so this view never handles an update
        // error itself.
        return false;
    }
}
