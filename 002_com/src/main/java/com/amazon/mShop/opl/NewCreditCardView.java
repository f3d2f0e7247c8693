/*
 * Shows a scrollable form for adding a credit card, validates it, and submits it through the
 * activity's PurchaseController. The constructor records the current month and year, inflates the
 * layout, and shows a card-type spinner only when a config flag is on. It also registers this view
 * as the text, focus, selection and click listener. Three checkers handle the number, the
 * expiration and the name. They run when a field loses focus, when a spinner selection changes,
 * and together on save, which submits only when all three pass. Controller callbacks either show
 * the controller's error message or offer a retry for the add-payment call.
 */
package com.amazon.mShop.opl;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.amazon.mShop.FormattingArrayAdapter;
import com.amazon.mShop.TitleProvider;
import com.amazon.mShop.android.lib.R;
import com.amazon.mShop.control.opl.PaymentUtils;
import com.amazon.mShop.control.opl.PurchaseController;
import com.amazon.mShop.error.AmazonErrorBox.AmazonErrorBoxActionListener;
import com.amazon.mShop.util.AmazonErrorUtils;
import com.amazon.mShop.util.ConfigUtils;
import com.amazon.mShop.util.UIUtils;
import com.amazon.rio.j2me.client.services.ServiceCall;
import com.amazon.rio.j2me.client.services.mShop.CreditCardType;
import com.amazon.rio.j2me.client.services.mShop.PaymentType;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

public class NewCreditCardView extends ScrollView implements TextWatcher, AdapterView.OnItemSelectedListener, View.OnFocusChangeListener, View.OnClickListener, TitleProvider, OPLView 
{
	protected final PurchaseActivity mPurchaseActivity;
	private final PaymentType mPaymentType;

	protected final Spinner mTypeSpinner;
	protected final TextView mNumberText;
	private Spinner mExpirationMonthSpinner;
	private Spinner mExpirationYearSpinner;
	protected final TextView mExpirationDateErrorText;
	protected final TextView mNameText;
	protected Button mSaveButton;
  protected final TextView mErrorText;

	/**
	 * Captured once at construction, with the month 1-based; expiry checks compare against these
	 * values even if the form stays open into a new month.
	 */
	protected final int mCurrentYear;
	protected final int mCurrentMonth;
	/**
	 * Hold the last values parsed from the spinners and are updated only by checkExpirationDate.
	 * These are the values sent to the controller, including on a retry.
	 */
	protected int mExpirationDateMonth;
	protected int mExpirationDateYear;

	public NewCreditCardView(PurchaseActivity activity, PaymentType paymentType) 
	{
		super(activity);
		
		mPurchaseActivity = activity;
		mPaymentType = paymentType;
		
		final Calendar now = new GregorianCalendar();
		// Calendar.MONTH is zero-based, so January gives 0 + 1 = 1, which matches the "01" spinner
		// entry.
		mCurrentMonth = now.get(Calendar.MONTH) + 1;
		mCurrentYear = now.get(Calendar.YEAR);
		
		LayoutInflater inflater = LayoutInflater.from(activity);

		ViewGroup creditCardView = initView(inflater);
        
    mErrorText = (TextView) creditCardView.findViewById(R.id.opl_error_text);

		// The card types are fetched even when the picker is hidden.
		List<CreditCardType> creditCardTypes = activity.getPurchaseController().getCreditCardTypes();
		mTypeSpinner = (Spinner) creditCardView.findViewById(R.id.opl_credit_card_type);
		TextView typeLabelTextView = (TextView) creditCardView.findViewById(R.id.opl_credit_card_type_label);
		// When the flag is off, the spinner gets no adapter or listener. checkNumber and
		// addNewCreditCard test the same flag, so they read the spinner only when it is shown.
		if ( !ConfigUtils.isEnabled(activity, R.string.config_opl_has_credit_card_type_picker) ) {
		  typeLabelTextView.setVisibility(View.GONE);
			mTypeSpinner.setVisibility(View.GONE);	
		} else {
		  typeLabelTextView.setVisibility(View.VISIBLE);
			mTypeSpinner.setVisibility(View.VISIBLE);
		  FormattingArrayAdapter<CreditCardType> adapter = new FormattingArrayAdapter<CreditCardType>(activity, creditCardTypes) {
  			
  			@Override
  			public CharSequence format(CreditCardType creditCardType) {
  				return creditCardType.getName();
  			}
  		};
  		mTypeSpinner.setAdapter(adapter);
  		mTypeSpinner.setOnItemSelectedListener(this);
		}
		
		mNumberText = (TextView) creditCardView.findViewById(R.id.opl_credit_card_number);
		UIUtils.setMaxLengthFromRule(mNumberText, R.string.opl_credit_card_number_rule);
		// This one object watches both text fields; afterTextChanged tells them apart by comparing
		// Editable identity.
		mNumberText.addTextChangedListener(this);
		mNumberText.setOnFocusChangeListener(this);
		
		setupExpirationSelection(creditCardView);
		
		mExpirationDateErrorText = (TextView) creditCardView.findViewById(R.id.opl_credit_card_expiration_date_error);
		
		mNameText = (TextView) creditCardView.findViewById(R.id.opl_credit_card_name);
		UIUtils.setMaxLengthFromRule(mNameText, R.string.opl_credit_card_name_rule);
		mNameText.addTextChangedListener(this);
		mNameText.setOnFocusChangeListener(this);

		setupSaveCancelButton(creditCardView);
		
		addView(creditCardView);
	}
    
    protected ViewGroup initView(LayoutInflater layoutInflater)
    {
        return (ViewGroup)layoutInflater.inflate(R.layout.opl_add_new_credit_card, null);
    }
    
    protected void setupExpirationSelection(ViewGroup creditCardView)
    {
		// expiration date months
		// First set a default for the month display
		mExpirationDateMonth = 1;
		// The entries are zero-padded, and checkExpirationDate parses them back, so "09" becomes
		// 9.
		String[] monthStrings = { "01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12" };
		ArrayAdapter<String> adapterMonths = new ArrayAdapter<String>(mPurchaseActivity,
				android.R.layout.simple_spinner_item, monthStrings);
		adapterMonths
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mExpirationMonthSpinner = ((Spinner) creditCardView
				.findViewById(R.id.opl_credit_card_expiration_month));
		mExpirationMonthSpinner.setAdapter(adapterMonths);
		mExpirationMonthSpinner.setOnItemSelectedListener(this);

		// expiration date year
		// First set a default for the year display
		mExpirationDateYear = mCurrentYear;
		// Offers 21 years starting at the current one: if the current year is Y, the choices run
		// from Y to Y+20, so past years cannot be picked.
		String[] yearStrings = new String[21];
		for (int idx = 0; idx < yearStrings.length; ++idx) {
			yearStrings[idx] = Integer.toString(mCurrentYear + idx);
		}
		ArrayAdapter<String> adapterYears = new ArrayAdapter<String>(mPurchaseActivity,
				android.R.layout.simple_spinner_item, yearStrings);
		adapterYears
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mExpirationYearSpinner = ((Spinner) creditCardView
				.findViewById(R.id.opl_credit_card_expiration_year));
		mExpirationYearSpinner.setAdapter(adapterYears);
		mExpirationYearSpinner.setOnItemSelectedListener(this);	    	
    }
    
    protected void setupSaveCancelButton(ViewGroup new_credit_card_view)
    {
		// Only the save button is looked up and wired here.
		mSaveButton = (Button) new_credit_card_view
				.findViewById(R.id.opl_credit_card_save);
		mSaveButton.setOnClickListener(this);
    }
    
    /**
     * Returns whether the number is valid. When onlyErrorOnInvalidCardType is true, only the
     * type-mismatch error is displayed and other failures return false without changing the
     * field's error. For example, an empty number with a type change returns false and shows
     * nothing.
     */
    protected boolean checkNumber(boolean onlyErrorOnInvalidCardType)
    {
		boolean success = false;

		String number = mNumberText.getText().toString();

		int errorResourceId = 0;
		// An empty number is reported before any validity check runs.
		if (number.length() == 0) {
			errorResourceId = R.string.opl_new_payment_credit_card_number_empty_error;
		} else {
			if (ConfigUtils.isEnabled(mPurchaseActivity, R.string.config_opl_has_credit_card_type_picker)) {
  			// With the picker on, general validity is checked first, then the match with the
  			// selected type, and a null selection counts as a mismatch.
  			if (!PaymentUtils.isValidCreditCardNumber(number)) {
  				errorResourceId = R.string.opl_new_payment_credit_card_number_invalid_error;
  			} else {
  				CreditCardType type = (CreditCardType) mTypeSpinner.getSelectedItem();
  				if (type == null || !PaymentUtils.creditCardNumberMatchesType(number, type)) {
  					errorResourceId = R.string.opl_new_payment_credit_card_number_type_error;
  				}
  			}
			} else {
			  if (!PaymentUtils.isValidCreditCardNumber(number)) {
          errorResourceId = R.string.opl_new_payment_credit_card_number_invalid_error;
        }
			}
		}

		if (errorResourceId != 0) {
			if (!onlyErrorOnInvalidCardType
					|| R.string.opl_new_payment_credit_card_number_type_error == errorResourceId)
				mNumberText.setError(getContext().getString(errorResourceId));
		} else {
			// Success always clears any shown error, regardless of the flag.
			mNumberText.setError(null);
			success = true;
		}

		return success;
	}
    
    /**
     * Parses both spinners into the stored fields as a side effect. A date counts as expired only
     * in the current year with an earlier month, because earlier years are not offered. For
     * example, with the current month 5 in year Y, 03/Y is expired while 05/Y passes.
     */
    protected boolean checkExpirationDate(boolean onlyErrorOnValidDate)
    {		
		int oldExpirationDateMonth = mExpirationDateMonth;
		int oldExpirationDateYear = mExpirationDateYear;
		int errorResourceId = 0;

		try {
			mExpirationDateMonth = Integer.parseInt((String) mExpirationMonthSpinner.getSelectedItem());
			mExpirationDateYear = Integer.parseInt((String) mExpirationYearSpinner.getSelectedItem());
		} catch (NumberFormatException e) {
			// The spinners hold only the numeric strings built in setupExpirationSelection, so a
			// parse failure means the adapters were changed.
			throw new IllegalStateException("Invalid numbers in date spinners");
		}
		if (mCurrentYear == mExpirationDateYear
				&& mCurrentMonth > mExpirationDateMonth) {
			errorResourceId = R.string.opl_new_payment_credit_card_expiration_date_expired_error;
		}

		// Reset the error if the spinners have changed value
		if (!onlyErrorOnValidDate
				|| (mExpirationDateMonth != oldExpirationDateMonth || mExpirationDateYear != oldExpirationDateYear)) {
			if (errorResourceId != 0) {
				mExpirationDateErrorText.setText(errorResourceId);
				mExpirationDateErrorText.setVisibility(View.VISIBLE);
			} else {
				mExpirationDateErrorText.setVisibility(View.GONE);
			}
		}

		// The return value reflects validity even when the label was not updated.
		return (errorResourceId == 0);
	}
    
    protected boolean checkName()
    {
		boolean success;

		// The name is checked only for emptiness; its length is already capped by the rule set in
		// the constructor.
		if (mNameText.getText().length() == 0) {
			mNameText
					.setError(getContext().getString(R.string.opl_new_payment_credit_card_name_empty_error));
			success = false;
		} else {
			mNameText.setError(null);
			success = true;
		}

		return success;
	}
	
	// TextWatcher.
	public void afterTextChanged(Editable edit) 
	{
		// Errors are cleared while the user types and shown again only on focus loss or save.
		if ( mNumberText.getEditableText() == edit )
		{
			// Clear the error as the user edits the number
			mNumberText.setError(null);
		} 
		else if ( mNameText.getEditableText() == edit )
		{
			// Clear the error as the user edits the name
			mNameText.setError(null);
		}
	}

	public void beforeTextChanged(CharSequence cs, int start, int before,
			int after) {
	}

	public void onTextChanged(CharSequence cs, int start, int before,
			int count) {
	}

	// OnItemSelectedListener.
	public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) 
	{
		// A type change revalidates the number but only shows a type-mismatch error.
		if (mTypeSpinner == adapterView) 
		{
			checkNumber(true);
		} 
		else if (mExpirationMonthSpinner == adapterView)
		{
			checkExpirationDate(true);
		}
		else if (mExpirationYearSpinner == adapterView)
		{
			checkExpirationDate(true);
		}
	}

	public void onNothingSelected(AdapterView<?> adapterView) 
	{
		// Runs the number check whichever spinner lost its selection.
		checkNumber(true);
	}

	// OnFocusChangeListener
	public void onFocusChange(View view, boolean focus) 
	{
		// Losing focus runs a full check that displays every error.
		if (!focus) {
			if (mNumberText == view)
				checkNumber(false);
			else if (mNameText == view)
				checkName();
		}
	}

	// OnClickListener
	public void onClick(View button) 
	{
		if (button == mSaveButton) 
		{
			// All three checks run, so every error is shown. Later failures overwrite earlier
			// ones, so focus goes to the number, then the expiration, then the name; for example,
			// an empty name plus a bad number focuses the number.
			View errorFocusView = null;
			if (!checkName())
				errorFocusView = mNameText;
			if (!checkExpirationDate(false))
				errorFocusView = mExpirationMonthSpinner;
			if (!checkNumber(false))
				errorFocusView = mNumberText;

			if (errorFocusView != null) {
				errorFocusView.requestFocus();
			} else {
				addNewCreditCard();
			}
		}
	}

	public String getTitle() {
		return mPaymentType.getName();
	}

	// OPLView
	public boolean onPurchaseUpdated(boolean active) 
	{	
		// When active and the controller has no payment plan, shows the controller's error
		// message, scrolls to the top and returns false. Otherwise it hides the error text and
		// returns true.
		boolean success = false;
	
		PurchaseController purchaseController = mPurchaseActivity.getPurchaseController();

		if ( active )
		{
			if ( purchaseController.getPaymentPlan() == null )
			{
				mErrorText.setText( purchaseController.getErrorMessage() );
				mErrorText.setVisibility( View.VISIBLE );
				fullScroll( View.FOCUS_UP );
				return success;
			}
			else
			{
				// A plan exists, so the keyboard is closed and control falls through to the
				// success path.
				UIUtils.closeSoftKeyboard(this);
				// Fall through, the payment selection has changed.
			}
		}
		
		if ( !success )
		{
			mErrorText.setVisibility( View.GONE );
			success = true;
		}

		return success;
	}

	public boolean onPurchaseUpdateError(Exception exception, ServiceCall serviceCall) 
	{
		boolean handled = false;
		
		// Only the add-payment call is handled. Its retry re-reads the name and number fields but
		// sends the stored expiration values.
		if ( "add_payment_method_v28".equals( serviceCall.getMethod() ) ) 
		{
			final AmazonErrorBoxActionListener actionListener = new AmazonErrorBoxActionListener(){
				@Override
				public void onActionButtonClick(int errorCode) {
					addNewCreditCard();
				}
			};
		
			AmazonErrorUtils.reportMShopServerError( mPurchaseActivity, actionListener, this, exception );
			handled = true;
		}
		
		return handled;
	}
	
	private void addNewCreditCard() 
	{
		String creditCardTypeKey;
		// With the picker off, an empty type key is sent; with it on, the key comes from the
		// selected type.
		if (ConfigUtils.isEnabled(mPurchaseActivity, R.string.config_opl_has_credit_card_type_picker))
		{
		  CreditCardType selectedCardType = (CreditCardType) mTypeSpinner.getSelectedItem();
		  creditCardTypeKey = selectedCardType.getTypeKey();
		} 
		else 
		{
		  creditCardTypeKey = "";
		}
		
		PurchaseController purchaseController = mPurchaseActivity.getPurchaseController();
    // A submit made while another call is running is dropped without any feedback.
    if ( !purchaseController.hasServiceCallRunning() )
    {
       purchaseController.addNewCreditCard(creditCardTypeKey,
                                           mNameText.getText().toString(),
                                  		 	 mNumberText.getText().toString(), 
                                   			 mExpirationDateMonth, 
                                  		 	 mExpirationDateYear, 
                                  		 	 mPurchaseActivity);
    }
	}
}
