/*
 * Shows a form for entering a new direct debit account (bank code, account number and account
 * holder name) and submits it through the activity's PurchaseController. Each field is checked
 * when it loses focus, and all three are checked together when save is pressed. A field's error
 * mark is cleared as soon as its text changes. Length limits and format checks depend on the
 * payment type key: "directDebitDE" picks one set of rules and every other key picks the other.
 * After a submission, the activity reports back through the OPLView callbacks, which either show
 * the controller's error text or offer to retry the same request.
 */
package com.amazon.mShop.opl;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.amazon.mShop.TitleProvider;
import com.amazon.mShop.android.lib.R;
import com.amazon.mShop.control.opl.PaymentUtils;
import com.amazon.mShop.control.opl.PurchaseController;
import com.amazon.mShop.error.AmazonErrorBox;
import com.amazon.mShop.util.AmazonErrorUtils;
import com.amazon.mShop.util.UIUtils;
import com.amazon.rio.j2me.client.services.ServiceCall;
import com.amazon.rio.j2me.client.services.mShop.PaymentType;

public class NewDirectDebitView extends ScrollView implements TextWatcher,
		View.OnFocusChangeListener, View.OnClickListener, TitleProvider, OPLView {
	private final Button saveButton;
	protected final PurchaseActivity purchaseActivity;
	/**
	 * The payment type's key, read once in the constructor; it selects the length rules and is
	 * passed to validation and submission.
	 */
	private final String typeKey;
	private final TextView bankCodeText;
	private final TextView accountNumberText;
	private final TextView accountNameText;
	private final TextView errorText;
	private final PaymentType paymentType;

	public NewDirectDebitView(PurchaseActivity purchaseActivity, PaymentType paymentType) {
		super(purchaseActivity);
		this.purchaseActivity = purchaseActivity;
		this.paymentType = paymentType;
		typeKey = paymentType.getTypeKey();
		
		// initView runs inside this constructor, before any subclass field initializers have run,
		// so an override must not rely on subclass fields. The layout it returns must contain
		// every id looked up below.
		ViewGroup v = initView();

		errorText = (TextView) v.findViewById(R.id.opl_error_text);
		
    	int ruleResource;
		bankCodeText = (TextView) v.findViewById(R.id.opl_direct_debit_bank_code);
    	// Any key other than "directDebitDE" gets the AT rule, including keys this class does not
    	// otherwise expect.
    	ruleResource = typeKey.equals("directDebitDE") ?
    			R.string.opl_direct_debit_de_bank_code_rule : R.string.opl_direct_debit_at_bank_code_rule;
		UIUtils.setMaxLengthFromRule(bankCodeText, ruleResource);
		bankCodeText.addTextChangedListener(this);
		bankCodeText.setOnFocusChangeListener(this);

		accountNumberText = (TextView) v.findViewById(R.id.opl_direct_debit_account_number);
    	ruleResource = typeKey.equals("directDebitDE") ?
    			R.string.opl_direct_debit_de_account_number_rule : R.string.opl_direct_debit_at_account_number_rule;	
		UIUtils.setMaxLengthFromRule(accountNumberText, ruleResource);
		accountNumberText.addTextChangedListener(this);
		accountNumberText.setOnFocusChangeListener(this);

		accountNameText = (TextView) v.findViewById(R.id.opl_direct_debit_account_name);
    	ruleResource = typeKey.equals("directDebitDE") ?
    			R.string.opl_direct_debit_de_account_name_rule : R.string.opl_direct_debit_at_account_name_rule;
		UIUtils.setMaxLengthFromRule(accountNameText, ruleResource);
		accountNameText.addTextChangedListener(this);
		accountNameText.setOnFocusChangeListener(this);

		saveButton = (Button) v.findViewById(R.id.opl_direct_debit_save);
		saveButton.setOnClickListener(this);

		addView(v);
	}

	/**
	 * Protected so a subclass can supply a different layout. It is inflated with no parent because
	 * the constructor adds it to this ScrollView itself.
	 */
	protected ViewGroup initView() {
		final ViewGroup v = (ViewGroup) LayoutInflater.from(purchaseActivity)
				.inflate(R.layout.opl_add_new_direct_debit, null);

		return v;
	}


	/**
	 * Returns true and clears the field's error when the bank code is valid. An empty field gets
	 * the empty-field message before the per-type check runs, so PaymentUtils only ever sees
	 * non-empty text. An errorMessageId of 0 means no error was found.
	 */
	private boolean checkBankCode() {
		final String bankCode = bankCodeText.getText().toString();
		int errorMessageId = 0;
		if(bankCode.length() == 0) {
			errorMessageId = R.string.opl_new_payment_debit_bank_code_empty_error;
		} else if(!PaymentUtils.isValidDirectDebitBankCode(bankCode, typeKey)) {
        	errorMessageId = R.string.opl_new_payment_debit_bank_code_invalid_error;
        }
		if (errorMessageId != 0) {
			bankCodeText.setError(getContext().getString(errorMessageId));
			return false;
		} else {
			bankCodeText.setError(null);
			return true;
		}
	}
	
	private boolean checkAccountNumber() {
		final String accountNumber = accountNumberText.getText().toString();
		int errorMessageId = 0;
		if(accountNumber.length() == 0) {
			errorMessageId = R.string.opl_new_payment_debit_account_number_empty_error;
		} else if(!PaymentUtils.isValidDirectDebitAccountNumber(accountNumber, typeKey)) {
        	errorMessageId = R.string.opl_new_payment_debit_account_number_invalid_error;
        }
		if (errorMessageId != 0) {
			accountNumberText.setError(getContext().getString(errorMessageId));
			return false;
		} else {
			accountNumberText.setError(null);
			return true;
		}
	}

	/**
	 * Only emptiness is checked for the holder name; there is no format rule for it.
	 */
	private boolean checkAccountName() {
		final String accountName = accountNameText.getText().toString();
		int errorMessageId = 0;
		if(accountName.length() == 0) {
			errorMessageId = R.string.opl_new_payment_debit_account_name_empty_error;
        }
		if(errorMessageId == 0) {
			accountNameText.setError(null);
			return true;
		} else {
			accountNameText.setError(getContext().getString(errorMessageId));
			return false;
		}
	}

	/**
	 * Validates only the field that just lost focus (truth is false), so leaving a field shows its
	 * error without marking fields the user has not touched.
	 */
	public void onFocusChange(View view, boolean truth) {
		if(!truth) {
			if(bankCodeText == view )
				checkBankCode();
			else if(accountNumberText == view)
				checkAccountNumber();
			else if(accountNameText == view)
				checkAccountName();
		}
	}

	/**
	 * Required by TextWatcher; only afterTextChanged reacts to edits.
	 */
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}
	
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	/**
	 * All three checks always run, so every invalid field gets its error mark, but errorView keeps
	 * the last one that failed: bank code wins over account number, which wins over name. For
	 * example, an empty name and an invalid account number mark both fields, and focus moves to
	 * the account number.
	 */
	public void onClick(View v) {
		if(v == saveButton) {
			boolean firstCheck = true;
			View errorView = null;
			if(!checkAccountName()) {
				firstCheck = false;
				errorView = accountNameText;
			}
			if(!checkAccountNumber()) {
				firstCheck = false;
				errorView = accountNumberText;
			}
			if(!checkBankCode()) {
				firstCheck = false;
				errorView = bankCodeText;
			}
			if(firstCheck == false) {
				errorView.requestFocus();
			} else {
				addNewDirectDebit();
			}
		}
	}
	
	/**
	 * Compares the Editable with each field's text to find the one that changed and clears only
	 * its error. The field is not checked again until it next loses focus or save is pressed.
	 */
	public void afterTextChanged(Editable s) {
		if (bankCodeText.getEditableText() == s)
			bankCodeText.setError(null);
		else if (accountNumberText.getEditableText() == s)
			accountNumberText.setError(null);	
		else if (accountNameText.getEditableText() == s)
			accountNameText.setError(null);		
	}
	
	public String getTitle() {
		return paymentType.getName();
	}
	
	/**
	 * On the active screen, a null payment plan means the add failed: the controller's message is
	 * shown, the view scrolls to the top and false is returned. Otherwise the keyboard is closed
	 * (only when active), the error text is hidden and true is returned.
	 */
	public boolean onPurchaseUpdated(boolean activeScreen) {
		final PurchaseController purchaseController = purchaseActivity.getPurchaseController();
		if(activeScreen) {
			if(purchaseController.getPaymentPlan() == null) {
				errorText.setText(purchaseController.getErrorMessage());
				errorText.setVisibility(View.VISIBLE);
				fullScroll(View.FOCUS_UP);
				return false;
			} else {
				UIUtils.closeSoftKeyboard(this);
			}
		}
		errorText.setVisibility(View.GONE);
		return true;
	}
	
	/**
	 * Handles only failures of the add_payment_method_v28 call. The error box's action button
	 * resubmits using whatever text the fields hold at the moment of the click; failures of any
	 * other call return false.
	 */
	public boolean onPurchaseUpdateError(Exception e, ServiceCall call) {
		if ("add_payment_method_v28".equals(call.getMethod())) {
			final AmazonErrorBox.AmazonErrorBoxActionListener l = new AmazonErrorBox.AmazonErrorBoxActionListener() {
				public void onActionButtonClick(int clickID) {
					addNewDirectDebit();
				}
			};
			
			AmazonErrorUtils.reportMShopServerError(purchaseActivity, l, this, e);
			return true;
		}
		
		return false;
	}

	/**
	 * No request is started while the controller has a call running, so repeated taps or retries
	 * do not submit the account twice.
	 */
	private void addNewDirectDebit() {		
		if(!purchaseActivity.getPurchaseController().hasServiceCallRunning()) {
			purchaseActivity.getPurchaseController().addNewDirectDebit(typeKey, 
					bankCodeText.getText().toString(), accountNumberText.getText().toString(), 
					accountNameText.getText().toString(), purchaseActivity);
		}		
	}

}
