/*
 * Shows a scrollable form for entering a Chinese domestic address and submits it through the
 * activity's PurchaseController. The constructor inflates the layout, caps each text field's
 * length and attaches a watcher to each one. The save button starts disabled and is enabled only
 * when all four text fields are non-empty and a province, city and district have all been chosen.
 * Choosing the region happens in a ProvincePickerView that is given this view as its listener and
 * shares the selectedProvinceCityDistrict object. Server errors for the matching add-address call
 * show an error box whose action button resubmits the last saved address.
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
import com.amazon.mShop.control.opl.PurchaseController;
import com.amazon.mShop.control.opl.PurchaseController.AddressType;
import com.amazon.mShop.error.AmazonErrorBox.AmazonErrorBoxActionListener;
import com.amazon.mShop.util.AmazonErrorUtils;
import com.amazon.mShop.util.UIUtils;
import com.amazon.rio.j2me.client.services.ServiceCall;
import com.amazon.rio.j2me.client.services.mShop.Address;

public class NewCNDomesticAddressView extends ScrollView 
                                      implements View.OnClickListener, TitleProvider, IProvinceCityDistrictUpdateListener, OPLView {

	private final EditText nameText;
	private final EditText addressText;
	protected final Button provinceCityDistrictButton;
	private final EditText zipText;
	private final EditText phoneText;
	
	private final Button saveButton;
    /**
     * Stays null until the first save and is replaced on each save; the error retry resubmits this
     * object.
     */
    private Address newAddress = null;
    
	NonZeroLengthTextWatcher nameTextWatcher;
	NonZeroLengthTextWatcher addressTextWatcher;
	NonZeroLengthTextWatcher zipTextWatcher;
	NonZeroLengthTextWatcher phoneTextWatcher;
	
    /**
     * A null field means that part has not been chosen yet, and both the button label and the save
     * check rely on that.
     */
    public class SelectedProvinceCityDistrict
	{
		public String province = null;
		public String city = null;
		public String district = null;
	}
	
	/**
	 * Final, so the picker and this view read and write the same instance for the life of the
	 * view.
	 */
	protected final SelectedProvinceCityDistrict selectedProvinceCityDistrict = new SelectedProvinceCityDistrict();

	
	private final AddressType addressType;
	protected final PurchaseActivity purchaseActivity;
	
	public NewCNDomesticAddressView(PurchaseActivity purchaseActivity, 
			      					AddressType addressType) 
	{
		super(purchaseActivity);
        this.purchaseActivity = purchaseActivity;
        this.addressType = addressType;
		
		// Called from the constructor, so an override runs before a subclass's own fields are
		// assigned and must not depend on them.
		ViewGroup view = initView();
		
		nameText = (EditText) view.findViewById(R.id.opl_address_name);
		UIUtils.setMaxLengthFromRule(nameText, R.string.opl_address_name_rule);
		nameTextWatcher = new MyTextWatcher(nameText);
		
		addressText = (EditText) view.findViewById(R.id.opl_address_line);
		UIUtils.setMaxLengthFromRule(addressText, R.string.opl_address_street_rule);
		addressTextWatcher = new MyTextWatcher(addressText);
        
		provinceCityDistrictButton = (Button) view.findViewById(R.id.opl_address_province_city_district);
		setOnClickListenerForProvinceCityDistrictButton();

		zipText = (EditText) view.findViewById(R.id.opl_address_zip);
		UIUtils.setMaxLengthFromRule(zipText, R.string.opl_address_zip_rule);
		zipTextWatcher = new MyTextWatcher(zipText);
		
		phoneText = (EditText) view.findViewById(R.id.opl_address_phone);
		UIUtils.setMaxLengthFromRule(phoneText, R.string.opl_address_phone_rule);
		phoneTextWatcher = new MyTextWatcher(phoneText);
		
		saveButton = (Button) view.findViewById(R.id.opl_address_save);
		saveButton.setOnClickListener(this);
		// Save stays disabled until updateLoginButtonEnabled finds every field and region part
		// filled.
		saveButton.setEnabled(false);
		
		addView(view);
	}
	
    protected ViewGroup initView()
    {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        return (ViewGroup)inflater.inflate(R.layout.opl_add_new_cn_domestic_address, null);
    }
	
	protected void setOnClickListenerForProvinceCityDistrictButton()
	{
		provinceCityDistrictButton.setOnClickListener( new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Passes this view as the update listener and the shared selection holder, so
				// results come back through onProvinceCityDistrictUpdated.
				purchaseActivity.pushView(new ProvincePickerView(purchaseActivity, NewCNDomesticAddressView.this, selectedProvinceCityDistrict));
			}
		});
	}

	private void updateSelectedProvinceCityDistrict()
	{
		// Each unset part falls back to its placeholder string. For example, with only the
		// province chosen, the label reads "<province>/<city placeholder>/<district placeholder>".
		String provinceStr = (selectedProvinceCityDistrict.province == null)?(getContext().getResources().getString(R.string.opl_new_address_cn_province)):(selectedProvinceCityDistrict.province);
		String cityStr = (selectedProvinceCityDistrict.city == null)?(getContext().getResources().getString(R.string.opl_new_address_cn_city)):(selectedProvinceCityDistrict.city);
		String districtStr = (selectedProvinceCityDistrict.district == null)?(getContext().getResources().getString(R.string.opl_new_address_cn_district)):(selectedProvinceCityDistrict.district);
		String whole = provinceStr + "/" + cityStr + "/" + districtStr;
		provinceCityDistrictButton.setText(whole);
	}
	
	public void onClick(View v) 
	{
		if ( v == saveButton ) 
		{
            // A fresh Address is built on every click, so a later retry sends what was entered at
            // this save.
            newAddress = new Address();
            newAddress.setName(nameText.getText().toString());
            newAddress.setAddress1(addressText.getText().toString());
            // The province goes into the state field and the district into the county field.
            newAddress.setState(selectedProvinceCityDistrict.province);
            newAddress.setCity(selectedProvinceCityDistrict.city);
            newAddress.setCounty(selectedProvinceCityDistrict.district);
            newAddress.setZip(zipText.getText().toString());
            newAddress.setPhone(phoneText.getText().toString());
            newAddress.setCountryCode("CN");
			
	        PurchaseController purchaseController = purchaseActivity.getPurchaseController();
			
            // A click made while another service call is in flight is ignored without any
            // feedback, which prevents a double submit.
            if ( !purchaseController.hasServiceCallRunning() ) {
                purchaseController.addNewAddress(newAddress, addressType, purchaseActivity);
            } 
		}
	}

	public String getTitle() 
	{
		return getContext().getResources().getString(R.string.opl_new_address_title);
	}

    @Override
    public void onProvinceCityDistrictUpdated()
    {
    	updateSelectedProvinceCityDistrict();
		// The text watchers only observe the EditTexts, so a region change must re-run the save
		// check itself.
		updateLoginButtonEnabled();		
    }
    
    private void updateLoginButtonEnabled()
    {
        // All seven conditions must hold; text that is only whitespace still counts as non-empty
        // if the watcher only checks length.
        saveButton.setEnabled( nameTextWatcher.isWatchedNonZeroLength() &&
        					   addressTextWatcher.isWatchedNonZeroLength() &&
        					   zipTextWatcher.isWatchedNonZeroLength() &&
        					   phoneTextWatcher.isWatchedNonZeroLength() &&
        					   selectedProvinceCityDistrict.province != null &&
        					   selectedProvinceCityDistrict.city != null &&
        					   selectedProvinceCityDistrict.district != null);
    }
    
	/**
	 * Overrides update so that any watched field re-evaluates the whole form rather than only its
	 * own text.
	 */
	class MyTextWatcher extends NonZeroLengthTextWatcher 
	{
		public MyTextWatcher(EditText watched) 
		{
			super(watched);
		}
		public void update() 
		{
			updateLoginButtonEnabled();
		}
	}

	// OPLView implementation
	public boolean onPurchaseUpdated(boolean activeScreen) 
	{
		// Returns true without touching the UI.
		return true;
	}

	public boolean onPurchaseUpdateError(Exception exception, ServiceCall serviceCall) 
	{
		boolean handled = false;
		
		// && binds tighter than ||, so this requires a prior save plus either the billing method
		// on a billing view or the shipping method on a shipping view. For example, a shipping
		// view that receives a billing-call error returns false.
		if ( newAddress != null && ( "add_new_billing_address_v28".equals( serviceCall.getMethod() ) && AddressType.BILLING == addressType ||
						         	 "add_new_shipping_address_v28".equals( serviceCall.getMethod() ) && AddressType.SHIPPING == addressType ) ) 
		{
			final AmazonErrorBoxActionListener actionListener = new AmazonErrorBoxActionListener(){
				@Override
				public void onActionButtonClick(int errorCode) {
					PurchaseController purchaseController = purchaseActivity.getPurchaseController();
					if ( !purchaseController.hasServiceCallRunning() ) {
						// Resubmits the stored newAddress, not the current field contents.
						purchaseController.addNewAddress(newAddress, addressType, purchaseActivity);
					} 
				}
			};
		
			AmazonErrorUtils.reportMShopServerError( purchaseActivity, actionListener, this, exception );
			handled = true;
		}
		
		return handled;
	}
}
