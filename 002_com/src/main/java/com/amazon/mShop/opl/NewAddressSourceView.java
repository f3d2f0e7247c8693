/*
 * Lets the user choose between a domestic and an international form for a new address. Each button
 * pushes a form view onto the purchase activity, passing along the address type given to the
 * constructor. The domestic button picks the CN or JP form from the default country code resource;
 * for any other code it pushes nothing. Its fields and listener setup are protected so subclasses
 * can reuse or re-wire them.
 */
package com.amazon.mShop.opl;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;

import com.amazon.mShop.TitleProvider;
import com.amazon.mShop.android.lib.R;
import com.amazon.mShop.control.opl.PurchaseController;
import com.amazon.rio.j2me.client.services.ServiceCall;

/**
 * New Address Source View.
 */
public class NewAddressSourceView extends ScrollView implements TitleProvider, OPLView
{
    protected PurchaseActivity purchaseActivity;
       
    protected Button domesticAddressButton;
    protected Button internationalAddressButton;
    public NewAddressSourceView(final PurchaseActivity purchaseActivity, final PurchaseController.AddressType addressType) 
    {
        super(purchaseActivity);
        
        this.purchaseActivity = purchaseActivity;
        
        LayoutInflater layoutInflater = LayoutInflater.from(purchaseActivity);
        
        ViewGroup content = (ViewGroup)layoutInflater.inflate(R.layout.opl_new_address_source, null);
        
        domesticAddressButton = (Button) content.findViewById(R.id.opl_review_order_new_domestic_address);
        internationalAddressButton = (Button) content.findViewById(R.id.opl_review_order_new_international_address);
        // This must run after both buttons are looked up, because the listeners are attached to
        // those fields.
        setOnClickListener(addressType);
       
        addView(content);
    }

    /**
     * This overloads View.setOnClickListener by parameter type; it does not replace the click
     * listener of this ScrollView itself.
     */
    protected void setOnClickListener(final PurchaseController.AddressType addressType) {
        domesticAddressButton.setOnClickListener( 
            new View.OnClickListener() {
                public void onClick(View v) {
                    // The code is read on every click and compared ignoring case. For example,
                    // "jp" opens the JP form, while "US" matches neither branch and the click does
                    // nothing.
                    String defaultCountryCode = getContext().getResources().getString(R.string.opl_new_address_default_country_code);
                    // Only CN and JP have a domestic address form
                    if (defaultCountryCode.equalsIgnoreCase("CN")) {
                        purchaseActivity.pushView(new NewCNDomesticAddressView(purchaseActivity, addressType));
                    } else if (defaultCountryCode.equalsIgnoreCase("JP")) {
                        purchaseActivity.pushView(new NewJPDomesticAddressView(purchaseActivity, addressType));
                    }
                }
            }
        );
        
        internationalAddressButton.setOnClickListener( 
            new View.OnClickListener() {
                public void onClick(View v) {
                    // The international form is always the general NewAddressView, whatever the
                    // default country is.
                    purchaseActivity.pushView(new NewAddressView(purchaseActivity, addressType));
                }
            }
        );
    }
        
    /**
    * @see com.amazon.mShop.TitleProvider#getTitle()
    */
    public String getTitle() {
        return getContext().getResources().getString(R.string.opl_new_address_title_shipping);
    }

    /**
     * @see com.amazon.mShop.opl.OPLView#onPurchaseUpdated(boolean)
     */
    public boolean onPurchaseUpdated(boolean activeScreen)
    {
        // Every update counts as handled, because this screen shows no purchase data.
        return true;
    }
    
    /**
     * @see com.amazon.mShop.opl.OPLView#onPurchaseUpdateError(Exception, ServiceCall)
     */
    public boolean onPurchaseUpdateError(Exception e, ServiceCall sc)
    {
        // Returns false for every error, so this view never handles an update error itself.
        return false;
    }
}
