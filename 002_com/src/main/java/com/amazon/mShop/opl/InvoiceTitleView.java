/*
 * Lets the user enter an invoice title for the purchase and save it. The constructor inflates the
 * form, caps the field length from a rule string, and pre-fills the field from the purchase
 * controller when a title is already stored. Pressing save copies the field text into the
 * controller, removes this view from the activity's view stack and tells the activity the purchase
 * changed. The inner watcher keeps the save button's enabled state in step with whether the field
 * holds any text.
 */
package com.amazon.mShop.opl;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;

import com.amazon.mShop.TitleProvider;
import com.amazon.mShop.account.NonZeroLengthTextWatcher;
import com.amazon.mShop.android.lib.R;
import com.amazon.mShop.util.UIUtils;
import com.amazon.mShop.util.Util;

/**
 * Invoice Title View.  
 */
public class InvoiceTitleView extends ScrollView implements TitleProvider {
    private PurchaseActivity purchaseActivity;
    
    private final EditText titleEditText;
    private final Button saveButton;
    private final InvoiceTitleWatcher invoiceTitleWatcher;
    
    public InvoiceTitleView(PurchaseActivity purchaseActivity) {
        super(purchaseActivity);
        
        this.purchaseActivity = purchaseActivity;
        
        LayoutInflater layoutInflater = LayoutInflater.from(purchaseActivity);
        
        // Inflated with no parent; it only joins this ScrollView through the addView call at the
        // end of the constructor.
        ViewGroup content = (ViewGroup) layoutInflater.inflate(
            R.layout.opl_invoice_title, 
            null
        );
        titleEditText = (EditText) content.findViewById(R.id.opl_invoice_title_editText);
        saveButton = (Button) content.findViewById(R.id.opl_invoice_title_save_button);
        
        UIUtils.setMaxLengthFromRule(titleEditText, R.string.opl_invoice_title_rule);
        
        // The title is stored before popView and onPurchaseUpdated run, so anything those calls
        // read already sees the new value.
        saveButton.setOnClickListener( 
            new View.OnClickListener() {
                public void onClick(View v) {
                    String title = titleEditText.getText().toString();
                    purchaseActivity.getPurchaseController().setInvoiceTitle(title);
                    purchaseActivity.popView();
                    purchaseActivity.onPurchaseUpdated();
                }
            }
        );
        
        // Watch the invoice title text
        invoiceTitleWatcher = new InvoiceTitleWatcher(titleEditText);
        
        // If we're coming back to edit, enable the button
        String invoiceTitle = this.purchaseActivity.getPurchaseController().getInvoiceTitle();
        // When a stored title exists, it is shown again and save is enabled at once. The watcher
        // may not yet report that the field has text at this point.
        if ( !Util.isEmpty(invoiceTitle) ) {
            titleEditText.setText(invoiceTitle);
            saveButton.setEnabled(true);
        }
        
        addView(content);
    }

    /**
     * @see com.amazon.mShop.TitleProvider#getTitle()
     */
    public String getTitle() {
        return this.getContext().getResources().getString(R.string.opl_invoice_description_title);
    }

    /**
     * Update save button enabled state
     */
    private void updateSaveButtonEnabled() {
        // The button is enabled exactly when the watched title field is non-empty. For example,
        // clearing the last character disables it again.
        saveButton.setEnabled(invoiceTitleWatcher.isWatchedNonZeroLength());
    }
    
    /**
     * Invoice Title Text Watcher 
     */
    private final class InvoiceTitleWatcher extends NonZeroLengthTextWatcher 
    {        
        public InvoiceTitleWatcher(final EditText watched)
        {
            super(watched);
        }
        
        /**
         * This is the hook the watcher base class calls; it only re-derives the save button state.
         */
        public void update() 
        {
            updateSaveButtonEnabled();
        }
    }
}
