/*
 * Builds the purchase password challenge as an AlertDialog and reacts to the outcome of password
 * validation. The constructor injects its dependencies, inflates the layout, fills each label from
 * ResourceCache keys, and then chooses the title, the reason text and which views show, based on
 * origin, challengeReason and productType. Listeners built by ChallengeDialogHelper are attached
 * to the password box and the buttons, with this dialog passed as the ValidatePasswordListener.
 * Validation later calls onValidateFinished, which stores the outcome for getResult and then
 * either dismisses or asks for the password again.
 */
package com.amazon.mas.client.parentalcontrols.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.iap.IAP;
import com.amazon.mas.client.account.summary.AccountSummaryProvider;
import com.amazon.mas.client.iap.challenge.IapChallengeProvider;
import com.amazon.mas.client.iap.challenge.R;
import com.amazon.mas.client.parentalcontrols.ParentalControlsHelper;
import com.amazon.mcc.resources.ResourceCache;

import javax.inject.Inject;

public class PasswordChallengeDialog extends android.app.AlertDialog implements ValidatePasswordHelper.ValidatePasswordListener {

    @Inject
    AccountSummaryProvider accountSummaryProvider;
    @Inject
    IAP iap;
    @Inject
    ParentalControlsHelper parentalControls;
    @Inject
    ResourceCache resourceCache;

    private TextView title;
    private Button closeButton;
    private TextView itemDescription;
    private TextView enterPasswordLabel;
    private TextView invalidPasswordLabel;
    private EditText passwordBox;
    private Button continueButton;
    private TextView forgotPasswordLabel;
    private TextView challengeReasonLabel;
    private TextView afterNoticeLabel;

    private final String itemTitle;
    private final String displayPrice;
    private final String origin;
    private final IapChallengeProvider.ChallengeReason challengeReason;
    private final IapChallengeProvider.ProductType productType;

    private final ChallengeDialogHelper dialogHelper;
    Activity activity;
    ChallengeDialogHelper.PasswordChallengeDialogListener listener;
    private boolean result = false;

    public PasswordChallengeDialog(Context context,
                                   ChallengeDialogHelper.PasswordChallengeDialogListener listener,
                                   String itemTitle,
                                   String displayPrice,
                                   String origin,
                                   IapChallengeProvider.ChallengeReason challengeReason,
                                   IapChallengeProvider.ProductType productType) {

        super(context);
        // Injection must come before the helper is built and before any resourceCache or
        // accountSummaryProvider use below, or those fields would still be null.
        DaggerAndroid.inject(this);

        // The cast requires the given context to be an Activity, because onValidateFinished later
        // sets that activity's result.
        this.activity = (Activity) context;
        this.listener = listener;
        this.itemTitle = itemTitle;
        this.displayPrice = displayPrice;
        this.origin = origin;
        this.challengeReason = challengeReason;
        this.productType = productType;
        dialogHelper = new ChallengeDialogHelper(resourceCache, parentalControls, activity);

        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.password_challenge, null);
        // The view must be set before the lookups below, which search this inflated tree for each
        // widget.
        setView(dialogView);

        title = (TextView) dialogView.findViewById(R.id.title);
        closeButton = (Button) dialogView.findViewById(R.id.close_button);
        itemDescription = (TextView) dialogView.findViewById(R.id.item_description);
        enterPasswordLabel = (TextView) dialogView.findViewById(R.id.enter_password_label);
        invalidPasswordLabel = (TextView) dialogView.findViewById(R.id.invalid_password_label);
        passwordBox = (EditText) dialogView.findViewById(R.id.password_box);
        continueButton = (Button) dialogView.findViewById(R.id.continue_button);
        forgotPasswordLabel = (TextView) dialogView.findViewById(R.id.forgot_password_label);
        challengeReasonLabel = (TextView) dialogView.findViewById(R.id.challenge_reason_label);
        afterNoticeLabel = (TextView) dialogView.findViewById(R.id.after_notice_label);

        dialogHelper.setHtmlText(forgotPasswordLabel,resourceCache.getText("PasswordChallengeDialog_label_ForgotPassword").toString(),
                ChallengeDialogHelper.LinkCode.FORGOT_PASSWORD);

        ChallengeDialogHelper.setFlagsForSoftKeyboard(this);
        // The prompt resource is a format string whose single placeholder receives the account
        // first name, wrapped by setBold, and the result is parsed as HTML.
        enterPasswordLabel.setText(Html.fromHtml(String.format(resourceCache.getText("PasswordChallengeDialog_label_ChallengePrompt").toString(),
                ChallengeDialogHelper.setBold(accountSummaryProvider.getAccountSummary().getFirstName()))));

        continueButton.setText(resourceCache.getText("PasswordChallengeDialog_button_Continue"));
        // Continue starts disabled; the text watcher attached below gets this button together with
        // the invalid-password label.
        ChallengeDialogHelper.disableView(continueButton);
        closeButton.setText(resourceCache.getText("label_IAPClose"));

        invalidPasswordLabel.setText(resourceCache.getText("PasswordChallengeDialog_label_Invalid"));

        dialogHelper.setHtmlText(afterNoticeLabel,resourceCache.getText("PasswordChallengeDialog_label_ChallengeParentalControls").toString(),
                ChallengeDialogHelper.LinkCode.PARENTAL_CONTROLS);

        // The color resource takes four arguments in this order: item color, item title, price
        // color and display price.
        itemDescription.setText(Html.fromHtml(String.format(resourceCache.getText("PasswordChallengeDialog_label_PurchaseSummary_Color").toString(),
                dialogHelper.getItemTextColor(),
                itemTitle, dialogHelper.getPriceTextColor(),
                displayPrice)));

        // The constant is on the left of equals, so a null productType simply leaves the
        // description visible.
        if (IapChallengeProvider.ProductType.PHYSICAL.equals(productType)){
            // Physical orders don't have an item description
            itemDescription.setVisibility(View.GONE);
        }        

        boolean showReason = false;
        // The reason label can only be shown for PRICE, FREQUENCY or HIGH_RISK. Any other reason,
        // including null, leaves it as the layout defines it.
        if (IapChallengeProvider.ChallengeReason.PRICE.equals(challengeReason) ||
                IapChallengeProvider.ChallengeReason.FREQUENCY.equals(challengeReason) ||
                IapChallengeProvider.ChallengeReason.HIGH_RISK.equals(challengeReason)){
            showReason = true;
        }

        // Constant-first comparison sends a null origin to the final branch, the same as any
        // unknown origin.
        if ("iap".equals(origin)) {
            title.setText(resourceCache.getText("PasswordChallengeDialog_title_IAP"));
            if (showReason){
                challengeReasonLabel.setText(resourceCache.getText("PasswordChallengeDialog_label_ChallengeReason"));
                challengeReasonLabel.setVisibility(View.VISIBLE);
            }
        } else if ("coins".equals(origin)) {
            title.setText(resourceCache.getText("PasswordChallengeDialog_title_Coins"));
            if (showReason){
                challengeReasonLabel.setText(resourceCache.getText("PasswordChallengeDialog_label_ChallengeReasonCoins"));
                challengeReasonLabel.setVisibility(View.VISIBLE);
            }
        } else {
            // Any other origin: plain password prompt without purchase details
            title.setText(resourceCache.getText("PasswordChallengeDialog_title"));
            // This overrides the formatted prompt set earlier with a plain one.
            enterPasswordLabel.setText(resourceCache.getText("PasswordChallengeDialog_label_EnterPassword"));
            itemDescription.setVisibility(View.GONE);
            afterNoticeLabel.setVisibility(View.GONE);
        }

        // The editor action and the continue click both receive the box, this dialog and iap, so
        // either path can start a validation that reports back to onValidateFinished.
        passwordBox.setOnEditorActionListener(ChallengeDialogHelper.createPasswordBoxEditorListener(passwordBox, this, iap));
        passwordBox.addTextChangedListener(ChallengeDialogHelper.createPasswordBoxTextWatcher(invalidPasswordLabel, continueButton));
        closeButton.setOnClickListener(ChallengeDialogHelper.createCloseButtonListener(listener));
        continueButton.setOnClickListener(ChallengeDialogHelper.createContinueButtonListener(passwordBox, this, iap));
        // The dismiss listener receives both the caller's listener and this dialog, so it can read
        // getResult after dismissal.
        setOnDismissListener(ChallengeDialogHelper.createDialogDismissListener(listener, this));
    }

    @Override
    public void onValidateFinished(Boolean result) {
        // The value is stored before branching, so getResult always returns the latest outcome.
        // For example, a failed attempt followed by a correct one returns true.
        this.result = result;

        if (result) {
            // RESULT_OK is set on the hosting activity before the dialog is dismissed.
            activity.setResult(Activity.RESULT_OK);
            dismiss();

        } else {
            // On failure the box is cleared and the error shown. Focusing the label for
            // accessibility lets screen readers announce the error.
            passwordBox.setText("");
            invalidPasswordLabel.setVisibility(View.VISIBLE);
            invalidPasswordLabel.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
        }
    }

    @Override
    public boolean getResult() {
        return result;
    }

    @Override
    public boolean getRequirePassword(){
        // This dialog always reports that no password requirement is enforced through this flag.
        return false;
    }
}
