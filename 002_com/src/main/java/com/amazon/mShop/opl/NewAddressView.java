package com.amazon.mShop.opl;

import android.content.Context;
import android.content.res.Resources;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.amazon.mShop.TitleProvider;
import com.amazon.mShop.account.NonZeroLengthTextWatcher;
import com.amazon.mShop.android.lib.R;
import com.amazon.mShop.control.opl.PurchaseController;
import com.amazon.mShop.error.AmazonErrorBox;
import com.amazon.mShop.platform.AppLocale;
import com.amazon.mShop.util.AmazonErrorUtils;
import com.amazon.mShop.util.UIUtils;
import com.amazon.rio.j2me.client.services.ServiceCall;
import com.amazon.rio.j2me.client.services.mShop.Address;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * View to add a new address.
 * Users can add both shipping and billing addresses here.
 */
public class NewAddressView extends ScrollView implements TextWatcher, View.OnFocusChangeListener, View.OnClickListener, TitleProvider, OPLView
{       
    protected Spinner mCountrySpinner;
    private CountrySpinnerAdapter mCountryAdapter;
    
    protected Button mSaveButton;
    
    /**
     * Required fields in the order they were registered: name, street, city, phone. That order
     * decides which field gets focus on save. The capacity of 4 matches those calls.
     */
    protected final List<TextView> mTextViewsWithEmptyError = new ArrayList<TextView>(4);
    
    /**
     * Set only once save passes validation. It doubles as the guard and the payload for the retry
     * in onPurchaseUpdateError.
     */
    private Address mNewAddress = null;
    
    protected final PurchaseActivity mPurchaseActivity;
    
    protected final PurchaseController.AddressType mAddressType;
    
    protected final TextView mErrorText;
    
    protected final EditText mNameText;
    private NonZeroLengthTextWatcher mNameTextWatcher;
    
    protected final EditText mAddress1Text;
    private NonZeroLengthTextWatcher mAddress1TextWatcher;
    
    protected final EditText mAddress2Text;
    private NonZeroLengthTextWatcher mAddress2TextWatcher;
    
    protected final EditText mCityText;
    private NonZeroLengthTextWatcher mCityTextWatcher;
    
    protected final EditText mStateText;
    private NonZeroLengthTextWatcher mStateTextWatcher;
    
    protected final EditText mZipText;
    private NonZeroLengthTextWatcher mZipTextWatcher;
    
    protected final EditText mPhoneText;
    private NonZeroLengthTextWatcher mPhoneTextWatcher;
        
    public NewAddressView(final PurchaseActivity purchaseActivity, final PurchaseController.AddressType addressType) 
    {
        super(purchaseActivity);
        
        mPurchaseActivity = purchaseActivity;
        mAddressType = addressType;
        
        // initView and the other setUp methods are overridable but called from this constructor.
        // Overrides must not rely on subclass fields.
        ViewGroup content = initView();
        
        // Set up error area
        mErrorText = (TextView)content.findViewById(R.id.opl_error_text);
        
        // Setup name
        mNameText = (EditText)content.findViewById(R.id.opl_address_name);
        UIUtils.setMaxLengthFromRule(mNameText, R.string.opl_address_name_rule);
        handleEmptyError(mNameText, R.string.opl_new_address_name_empty_error);
        mNameTextWatcher = new AddressFieldsTextWatcher(mNameText);
        
        // Setup address line1
        mAddress1Text = (EditText)content.findViewById(R.id.opl_address_line_1);
        UIUtils.setMaxLengthFromRule(mAddress1Text, R.string.opl_address_street_rule);
        handleEmptyError(mAddress1Text, R.string.opl_new_address_street_empty_error);
        mAddress1TextWatcher = new AddressFieldsTextWatcher(mAddress1Text);
        
        // Setup address line2
        mAddress2Text = (EditText)content.findViewById(R.id.opl_address_line_2);
        UIUtils.setMaxLengthFromRule(mAddress2Text, R.string.opl_address_street_rule);
        mAddress2TextWatcher = new AddressFieldsTextWatcher(mAddress2Text);
        
        // Setup City
        mCityText = (EditText)content.findViewById(R.id.opl_address_city);
        UIUtils.setMaxLengthFromRule(mCityText, R.string.opl_address_city_rule);
        handleEmptyError(mCityText, R.string.opl_new_address_city_empty_error);
        mCityTextWatcher = new AddressFieldsTextWatcher(mCityText);
        
        // Setup State
        mStateText = (EditText)content.findViewById(R.id.opl_address_state);
        UIUtils.setMaxLengthFromRule(mStateText, R.string.opl_address_state_rule);
        mStateTextWatcher = new AddressFieldsTextWatcher(mStateText);
        
        // Setup ZIP
        mZipText = (EditText)content.findViewById(R.id.opl_address_zip);
        UIUtils.setMaxLengthFromRule(mZipText, R.string.opl_address_zip_rule);
        mZipTextWatcher = new AddressFieldsTextWatcher(mZipText);
        
        // Setup country
        setUpCountrySelection(content);
        
        // Setup phone
        mPhoneText = (EditText)content.findViewById(R.id.opl_address_phone);
        UIUtils.setMaxLengthFromRule(mPhoneText, R.string.opl_address_phone_rule);
        handleEmptyError(mPhoneText, R.string.opl_new_address_phone_empty_error);
        mPhoneTextWatcher = new AddressFieldsTextWatcher(mPhoneText);
        
        // Set up the buttons        
        setUpSaveCancelButton(content);
        
        addView(content);
    }
    /**
     *  Subclasses can override to provide their own layout
     *   
     * @return The inflated layout
     */
    protected ViewGroup initView() {
        // No parent is passed, so layout attributes on the root are not applied. The view is
        // attached later through addView.
        ViewGroup content = (ViewGroup)LayoutInflater.from(this.getContext()).inflate(R.layout.opl_add_new_address, null);
        return content;
    }
    
    /**
     *  Subclasses can override to provide their own country menu
     */
    protected void setUpCountrySelection(ViewGroup content) 
    {    
        // Setup country
        mCountrySpinner = (Spinner)content.findViewById(R.id.opl_address_country);
        Context context = getContext();
        mCountryAdapter = new CountrySpinnerAdapter(context);
        mCountrySpinner.setAdapter(mCountryAdapter);
        
        // Select the default country
        String defaultCountryCode = context.getString(R.string.opl_new_address_default_country_code);
        // If no entry matches, the spinner keeps its initial selection.
        for (int i = 0; i < mCountryAdapter.getCount(); i++) {
            String countryCode = mCountryAdapter.getCountryCode(mCountryAdapter.getItem(i));
            // The match is case-sensitive, against codes taken from address_countries.
            if (defaultCountryCode.equals(countryCode)) {
                mCountrySpinner.setSelection(i);
                break;
            }
        }
    }
    
     /**
     *  Subclasses can override to provide their own save button
     */
   protected void setUpSaveCancelButton(ViewGroup content) {
        
        mSaveButton = (Button)content.findViewById(R.id.opl_address_save);
        mSaveButton.setOnClickListener(this);
        
        // Save stays disabled until a field has text
        mSaveButton.setEnabled(false);
    }
   
   public PurchaseController.AddressType getAddressType() {
       return mAddressType;
   }

    /**
     * One listener serves every required field. The tag stores the message resource id that
     * setEmptyError reads back.
     */
    private void handleEmptyError(TextView textView, int emptyErrorResId) {
        textView.addTextChangedListener(this);
        textView.setOnFocusChangeListener(this);
        textView.setTag(Integer.valueOf(emptyErrorResId));
        mTextViewsWithEmptyError.add(textView);
    }
    
    protected void setEmptyError(TextView textView) {
        // Only valid for views registered through handleEmptyError, whose tag holds an Integer.
        Integer errorResId = (Integer) textView.getTag();
        textView.setError(getContext().getString(errorResId));
    }
    
    /**
     * @see android.text.TextWatcher#afterTextChanged(android.text.Editable)
     */
    public void afterTextChanged(Editable editable) {
        for (TextView textView : mTextViewsWithEmptyError) {
            // Matched by identity, since the shared listener only receives the Editable.
            if (textView.getEditableText() == editable) {
                // Change to this text field, so drop possible empty error
                textView.setError(null);
                break;
            }
        }
    }

    /**
     * @see android.text.TextWatcher#beforeTextChanged(java.lang.CharSequence, int, int, int)
     */
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * @see android.text.TextWatcher#onTextChanged(java.lang.CharSequence, int, int, int)
     */
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
    
    /**
     * Checks field for empty
     * @see android.view.View.OnFocusChangeListener#onFocusChange(android.view.View, boolean)
     */
    public void onFocusChange(View v, boolean hasFocus) {
        // The check runs only on focus loss; gaining focus does nothing.
        if (!hasFocus && v instanceof TextView) {
            TextView textView = (TextView) v;
            if (textView.getText().length() == 0) {
                setEmptyError(textView);
            }
        }
    }
    
    /**
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    public void onClick(View view) {
        if (view == mSaveButton) {
        
            // We want to verify that all required fields are filled in (Address Line 2, State and ZIP are optional)
            TextView firstTextViewWithError = null;
            // Every empty required field gets its error, but focus moves only to the first one.
            for (TextView textView : mTextViewsWithEmptyError) {
                if (textView.getText().length() == 0) {
                    setEmptyError(textView);
                    if (firstTextViewWithError == null) {
                        firstTextViewWithError = textView;
                    }
                }
            }
            
            if (firstTextViewWithError != null)
            {
                firstTextViewWithError.requestFocus();
            } else {
                
                // Put the fields into an Address
                mNewAddress = new Address();
                mNewAddress.setName(mNameText.getText().toString());
                mNewAddress.setAddress1(mAddress1Text.getText().toString());
                mNewAddress.setAddress2(mAddress2Text.getText().toString());
                mNewAddress.setCity(mCityText.getText().toString());
                mNewAddress.setState(mStateText.getText().toString());
                mNewAddress.setZip(mZipText.getText().toString());
                setCountrycodeForAddress(mNewAddress);
                
                // Submit the address to the server
                if (!mPurchaseActivity.getPurchaseController().hasServiceCallRunning())
                {                                        
                    mPurchaseActivity.getPurchaseController().addNewAddress(mNewAddress, mAddressType, mPurchaseActivity);

                }
                
            }
        }
    }
    
    // Fills in country code and phone
    protected void setCountrycodeForAddress(Address address) {

        // Country
        String countryCode = mCountryAdapter.getCountryCode(mCountrySpinner.getSelectedItem().toString());
        address.setCountryCode(countryCode);
        
        // Phone
        address.setPhone(mPhoneText.getText().toString());
    }
    
    /**
     * @see com.amazon.mShop.TitleProvider#getTitle()
     */
    public String getTitle() 
    {    
        // Set title depending on locale and address type
        String nameOfCurLocale = AppLocale.getInstance().getCurrentLocaleName();
        // For these two locales, one title covers both billing and shipping.
        if (nameOfCurLocale.equals("zh_CN") 
            || nameOfCurLocale.equals("ja_JP")) {
            return getResources().getString(R.string.opl_new_address_title);
        } else {
            return this.getContext().getString(
                PurchaseController.AddressType.BILLING == mAddressType 
                  ? R.string.opl_new_address_title_billing 
                  : R.string.opl_new_address_title_shipping
            );
        }
    }
    
    /**
     * @see com.amazon.mShop.opl.OPLView#onPurchaseUpdated(boolean)
     */
    public boolean onPurchaseUpdated(boolean activeScreen)
    {
        boolean handled = false;
        
        // When this is not the active screen, the error text is hidden and the update is reported
        // as handled.
        if (activeScreen)
        {
            // Check for any error conditions
            PurchaseController purchaseController = mPurchaseActivity.getPurchaseController(); 
            // A non-null address of this type is taken as a successful add.
            if (purchaseController.getAddress(mAddressType) != null)
            {
                // If successful close the soft keyboard
                UIUtils.closeSoftKeyboard(this);
            }
            else
            {
                // Else display message and stay here
                mErrorText.setText(purchaseController.getErrorMessage());
                mErrorText.setVisibility(View.VISIBLE);
                // Scroll back to the top of the form so the error text can be seen.
                fullScroll(View.FOCUS_UP);
                handled = false;
                return handled;
            }
        }
        
        mErrorText.setVisibility(View.GONE);
        handled = true;
        
        return handled;
    }
    
    /**
     * @see com.amazon.mShop.opl.OPLView#onPurchaseUpdateError(Exception, ServiceCall)
     */
    public boolean onPurchaseUpdateError(Exception e, ServiceCall sc)
    {
        // Errors are claimed only after this view has submitted an address.
        if (mNewAddress != null)
        {
            // The service method must match this view's address type, so a billing form ignores
            // shipping calls and vice versa.
            if (("add_new_billing_address_v28".equals(sc.getMethod()) &&
                    PurchaseController.AddressType.BILLING == mAddressType) ||
                ("add_new_shipping_address_v28".equals(sc.getMethod()) &&
                        PurchaseController.AddressType.SHIPPING == mAddressType))
            {
                AmazonErrorBox.AmazonErrorBoxActionListener listener = 
                    new AmazonErrorBox.AmazonErrorBoxActionListener() 
                {
                    /**
                     * @see com.amazon.mShop.error.AmazonErrorBox.AmazonErrorBoxActionListener#onActionButtonClick(int)
                     */
                    public void onActionButtonClick(int errorCode) 
                    {
                        // Retry resubmits the same address, unless another call has started
                        // meanwhile.
                        if (!mPurchaseActivity.getPurchaseController().hasServiceCallRunning())
                        {                                        
                            mPurchaseActivity.getPurchaseController().addNewAddress(mNewAddress, mAddressType, mPurchaseActivity);
                        }
                    }
                };
                
                AmazonErrorUtils.reportMShopServerError(mPurchaseActivity, listener, this, e);
                // True tells the caller the error was reported here.
                return true;
            }
        }
            
        return false;
    } 
    
    /**
     * Enables save when any address field has text
     */
    private class AddressFieldsTextWatcher extends NonZeroLengthTextWatcher 
    {        
        public AddressFieldsTextWatcher(final EditText watched)
        {
            super(watched);
        }
        
        public void update() 
        {
            // Text in any field enables save, required or not. Empty required fields are caught
            // later in onClick.
            boolean isOkToUpdate = mNameTextWatcher.isWatchedNonZeroLength() 
                                || mAddress1TextWatcher.isWatchedNonZeroLength() 
                                || mAddress2TextWatcher.isWatchedNonZeroLength()
                                || mCityTextWatcher.isWatchedNonZeroLength() 
                                || mStateTextWatcher.isWatchedNonZeroLength() 
                                || mZipTextWatcher.isWatchedNonZeroLength() 
                                || mPhoneTextWatcher.isWatchedNonZeroLength();
            
            // This listener reads all seven watchers and the button. The button is set up after
            // every watcher exists.
            mSaveButton.setEnabled(isOkToUpdate);
        }
    }
    
    /**
     * Country Spinner Adapter for creating a list of items and hashtable of country name to code
     * 
     */
    private class CountrySpinnerAdapter extends ArrayAdapter<String> {

        private final Map<String, String> countryNametoCode = new HashMap<String, String>();
        
        public CountrySpinnerAdapter(Context context) {
            super(context, android.R.layout.simple_spinner_item);
            setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            
            Resources res = getResources();
            String[] countries = res.getStringArray(R.array.address_countries);
            createHashTable(countries);
        
        }

        /**
         * getCountryCode: get the country code for the country name i.e. return "US" for "United States"
         * 
         * @param countryName
         * @return - returns the country code for the specified country name, if not found, return null.
         */
        public String getCountryCode(String countryName) {
            // Looked up by display name; returns null when the name is absent.
            return countryNametoCode.get(countryName);
        }

        /**
         * create a hash table of country names as the key and country codes as the value,
         * and add each country name to the adapter.
         * for example: "US", "United States", the key is "United States" and the value is "US".
         * we have an array of string defined in xml file that lists all the countries.
         * Each array element in the array is separated by a comma, for example:
         * <array name="test_array">
         *    <item>US,United States</item>
         * </array>
         * 
         * @param countries
         *             array that keeps all the countries in the format "country code,country name"
         */
       private void createHashTable(String[] countries) {
            for (String element : countries) {
                // Splits at the first comma only, so a name may contain commas. For example,
                // "US,United States" gives code "US" and name "United States". An item with no
                // comma throws. A duplicate name is listed twice but maps to the last code.
                String[] temp = element.split(",", 2);
                add(temp[1]);
                countryNametoCode.put(temp[1], temp[0]);
            }
        }
    }
}
