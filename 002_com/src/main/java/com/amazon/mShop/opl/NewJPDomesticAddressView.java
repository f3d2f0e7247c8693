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
import com.amazon.mShop.control.opl.PurchaseController;
import com.amazon.mShop.error.AmazonErrorBox;
import com.amazon.mShop.util.AmazonErrorUtils;
import com.amazon.mShop.util.UIUtils;
import com.amazon.mShop.util.Util;
import com.amazon.rio.j2me.client.services.ServiceCall;
import com.amazon.rio.j2me.client.services.mShop.Address;

public class NewJPDomesticAddressView extends ScrollView implements View.OnClickListener, TitleProvider,
        IJPStateUpdateListener, OPLView {

    protected final PurchaseActivity purchaseActivity;
    protected final Button stateButton;
    /**
     * Null until a state is chosen; while it is null the save button stays disabled and the state
     * button shows the placeholder label.
     */
    protected String selectedState;
    private final Button saveButton;
    private final EditText nameText;
    private final EditText zip1Text;
    private final EditText zip2Text;
    private final EditText line1Text;
    private final EditText line2Text;
    private final EditText companyText;
    private final EditText phoneText;
    private final PurchaseController.AddressType addressType;
    /**
     * Set on every press of save and reused for retries in onPurchaseUpdateError; null there means
     * nothing has been submitted yet.
     */
    private Address newAddress = null;
    
    /**
     * One watcher per text field, each calling updateLoginButtonEnabled through
     * MyTextWatcher.update. Only the watchers of required fields decide whether save is enabled.
     */
    NonZeroLengthTextWatcher nameTextWatcher;
    NonZeroLengthTextWatcher zip1TextWatcher;
    NonZeroLengthTextWatcher zip2TextWatcher;
    NonZeroLengthTextWatcher line1TextWatcher;
    NonZeroLengthTextWatcher line2TextWatcher;
    NonZeroLengthTextWatcher companyTextWatcher;
    NonZeroLengthTextWatcher phoneTextWatcher;

    public NewJPDomesticAddressView(PurchaseActivity purchaseActivity,
            PurchaseController.AddressType addressType) {
        super(purchaseActivity);
        this.purchaseActivity = purchaseActivity;
        this.addressType = addressType;
        final ViewGroup v = (ViewGroup) LayoutInflater.from(getContext())
                .inflate(R.layout.opl_add_new_jp_domestic_address, null);

        nameText = (EditText) v.findViewById(R.id.opl_address_name);
        UIUtils.setMaxLengthFromRule(nameText, R.string.opl_address_name_rule);
        nameTextWatcher = new MyTextWatcher(nameText);

        zip1Text = (EditText) v.findViewById(R.id.opl_address_zip1);
        UIUtils.setMaxLengthFromRule(zip1Text, R.string.opl_address_zip1_rule);
        zip1TextWatcher = new MyTextWatcher(zip1Text);
        
        zip2Text = (EditText) v.findViewById(R.id.opl_address_zip2);
        UIUtils.setMaxLengthFromRule(zip2Text, R.string.opl_address_zip2_rule);
        zip2TextWatcher = new MyTextWatcher(zip2Text);

        stateButton = (Button) v.findViewById(R.id.opl_address_state);
        setOnClickListenerForStateButton();

        line1Text = (EditText) v.findViewById(R.id.opl_address_line1);
        UIUtils.setMaxLengthFromRule(line1Text, R.string.opl_address_line1_rule);
        line1TextWatcher = new MyTextWatcher(line1Text);

        line2Text = (EditText) v.findViewById(R.id.opl_address_line2);
        UIUtils.setMaxLengthFromRule(line2Text, R.string.opl_address_line2_rule);
        line2TextWatcher = new MyTextWatcher(line2Text);

        companyText = (EditText) v.findViewById(R.id.opl_address_company);
        // Unlike the other text fields, company gets no max-length rule.
        companyTextWatcher = new MyTextWatcher(companyText);

        phoneText = (EditText) v.findViewById(R.id.opl_address_phone);
        UIUtils.setMaxLengthFromRule(phoneText, R.string.opl_address_phone_rule);
        phoneTextWatcher = new MyTextWatcher(phoneText);

        saveButton = (Button) v.findViewById(R.id.opl_address_save);
        saveButton.setOnClickListener(this);
        // Stays disabled until updateLoginButtonEnabled finds every required field filled and a
        // state chosen.
        saveButton.setEnabled(false);

        addView(v);
    }

    /**
     * Protected so a subclass can open a different picker. The current selection, which may be
     * null, is handed to the picker, and this view is passed as the listener for the result.
     */
    protected void setOnClickListenerForStateButton() {
        stateButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                purchaseActivity.pushView(new JPStatePickerView(
                        purchaseActivity, NewJPDomesticAddressView.this,
                        selectedState));
            }
        });
    }

    private void updateSelectedState(final String value) {
        saveButton.setText(value);
    }

    /**
     * Builds a fresh Address from the current field text on each press of save.
     */
    public void onClick(View v) {
        if (v == saveButton) {
            newAddress = new Address();
            newAddress.setName(nameText.getText().toString());
            // Joins the two zip parts with a hyphen, so "123" and "4567" become "123-4567".
            newAddress.setZip(zip1Text.getText().toString() + "-" + zip2Text.getText().toString());
            newAddress.setState(selectedState);
            newAddress.setAddress1(line1Text.getText().toString());
            final String line2 = line2Text.getText().toString();
            if (!Util.isEmpty(line2)) {
                newAddress.setAddress2(line2Text.getText().toString());
            }
            final String company = companyText.getText().toString();
            if (!Util.isEmpty(company)) {
                newAddress.setAddress3(companyText.getText().toString());
            }
            newAddress.setPhone(phoneText.getText().toString());
            newAddress.setCountryCode("JP");
            // No new request is started while one is running, so a second tap does not submit the
            // address twice.
            if (!purchaseActivity.getPurchaseController().hasServiceCallRunning()) {
	            purchaseActivity.getPurchaseController().addNewAddress(newAddress, addressType,
	                    purchaseActivity);
            }
        }
    }
    
    public String getTitle() {
		final String title = getContext().getResources()
        .getString(R.string.opl_new_address_title);
		
		return title;
    }

	public void onStateUpdated(String state) {
        this.updateSelectedState(state);
        updateLoginButtonEnabled();
	}

	private void updateLoginButtonEnabled() {
		boolean updateEnabled = nameTextWatcher.isWatchedNonZeroLength()
		    && zip1TextWatcher.isWatchedNonZeroLength()
		    	&& zip2TextWatcher.isWatchedNonZeroLength()
			    && line1TextWatcher.isWatchedNonZeroLength()
				&& phoneTextWatcher.isWatchedNonZeroLength()
				&& selectedState != null;
	    saveButton.setEnabled(updateEnabled);
	}

@Override
	public void onJPStateUpdated(String state) {
        this.selectedState = state;
        updateSelectedState();
        updateLoginButtonEnabled();
	}
	
	/**
	 * Shows the placeholder resource text while no state is selected, otherwise the state value
	 * itself.
	 */
	private void updateSelectedState() {
        final String value = selectedState == null ? 
                getResources().getString(
                        R.string.opl_new_address_jp_state) 
                : selectedState;
        stateButton.setText(value);
	}

	/**
	 * Returns true on every purchase update without changing the form.
	 */
	public boolean onPurchaseUpdated(boolean activeScreen) {
	    return true;
	}

	/**
	 * Before any save there is no address to retry, and true is returned. After a save, only the
	 * add-address call that matches this view's AddressType (billing or shipping) gets an error
	 * box, whose action button resends the stored Address; failures of other calls return false.
	 */
	public boolean onPurchaseUpdateError(Exception e, ServiceCall call) {
        if (newAddress != null) {
            if (("add_new_billing_address_v28".equals(call.getMethod()) 
                    && PurchaseController.AddressType.BILLING == addressType) 
                    || ("add_new_shipping_address_v28".equals(call.getMethod()) 
                            && PurchaseController.AddressType.SHIPPING == addressType)) {
                final AmazonErrorBox.AmazonErrorBoxActionListener l = new AmazonErrorBox.AmazonErrorBoxActionListener() {
                    public void onActionButtonClick(int clickID) {
                        if (!purchaseActivity.getPurchaseController().hasServiceCallRunning()) {
                            purchaseActivity.getPurchaseController().addNewAddress(newAddress, 
                                                                                   addressType,
                                                                                   purchaseActivity);
                        }
                    }
                };

                AmazonErrorUtils.reportMShopServerError(purchaseActivity, l, this, e);
                return true;
            }
            return false;
        }

        return true;
	}
	
	/**
	 * Ties each watcher to this form, so any change in a watched field re-evaluates the save
	 * button.
	 */
	class MyTextWatcher extends NonZeroLengthTextWatcher {
		public MyTextWatcher(EditText watched) {
			super(watched);
		}
		@Override
		public void update() {
			updateLoginButtonEnabled();
		}
	}
}
