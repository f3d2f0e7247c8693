/*
 * Activity that asks for the stored parental-controls PIN and reports success to its caller with
 * RESULT_OK. onCreate loads every string from the injected ResourceCache and fills the inherited
 * views. It switches the title, prompt and visibility when the intent's origin is "settings", and
 * otherwise shows a purchase summary built from the intent's item extras. onPinEntered compares
 * the input with parentalControls.getPIN(): a match finishes with RESULT_OK, and a mismatch shows
 * the invalid label and clears the entry. The forgot-PIN button starts PasswordChallengeActivity
 * with request code 0, and onActivityResult finishes with RESULT_OK when that screen returns
 * RESULT_OK.
 */
package com.amazon.mas.client.parentalcontrols;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;

import com.amazon.mas.client.account.summary.AccountSummaryProvider;
import com.amazon.mas.client.iap.challenge.IapChallengeProvider;
import com.amazon.mas.client.parentalcontrols.dialogs.ChallengeDialogHelper;
import com.amazon.mcc.resources.ResourceCache;

import javax.inject.Inject;

public class PinChallengeActivity extends AbstractPinActivity {

    @Inject
    ResourceCache resourceCache;
    @Inject
    AccountSummaryProvider accountSummaryProvider;

    private String titleText;
    private String enterPinText;
    private String invalidPinText;
    private String forgotPinText;
    private String closeButtonText;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The helper supplies the item and price colours for the summary and turns the link in
        // afterNoticeLabel into a clickable span.
        final ChallengeDialogHelper dialogHelper = new ChallengeDialogHelper(resourceCache, parentalControls,
                this);

        titleText = resourceCache.getText("PinChallengeDialog_PinChallenge").toString();

        enterPinText = resourceCache.getText("PinChallengeDialog_label_ChallengePrompt").toString();

        invalidPinText = resourceCache.getText("PinChallengeDialog_label_Invalid").toString();

        forgotPinText = resourceCache.getText("PinChallengeDialog_label_ForgotPin").toString();

        closeButtonText = resourceCache.getText("label_IAPClose").toString();

        final Intent intent = getIntent();
        // Absent extras come back as null from getStringExtra, and String.format then writes them
        // as the text "null".
        final String origin = intent.getStringExtra("origin");
        final String itemTitle = intent.getStringExtra("itemTitle");
        final String formatPrice = intent.getStringExtra("itemPrice");
        // If the extra is absent the cast yields null, so the PHYSICAL check below is false and
        // the summary is made visible.
        final IapChallengeProvider.ProductType productType =
                (IapChallengeProvider.ProductType) intent.getSerializableExtra("productType");

        title.setText(titleText);
        
        String itemDescriptionFormat = resourceCache.getText(
                "PasswordChallengeDialog_label_PurchaseSummary_Color").toString();
        // The format receives four arguments in this order: item colour, item title, price colour
        // and formatted price.
        itemDescription.setText(Html.fromHtml(String.format(itemDescriptionFormat, dialogHelper.getItemTextColor(),
                itemTitle, dialogHelper.getPriceTextColor(), formatPrice)));
        // The summary is made visible only for non-physical products. For PHYSICAL it keeps the
        // visibility the inherited view already has.
        if (!IapChallengeProvider.ProductType.PHYSICAL.equals(productType)) {
            itemDescription.setVisibility(View.VISIBLE);
        }

        // This block overrides the title and prompt chosen above and hides the summary and notice,
        // so it must stay after them. The new prompt takes effect only because enterPinLabel is
        // filled after this block.
        if ("settings".equals(origin)) {
            titleText = resourceCache.getText("PinChallengeDialog_ModifyParentalControls").toString();
            title.setText(titleText);
            enterPinText = resourceCache.getText("settings_pin_enter_existing_MASSTRING").toString();
            itemDescription.setVisibility(View.GONE);
            afterNoticeLabel.setVisibility(View.GONE);
        }

        // setBold wraps the account first name in a <b> tag before it is placed into the prompt
        // format, so Html.fromHtml shows the name in bold.
        enterPinLabel.setText(Html.fromHtml(String.format(enterPinText,
                ChallengeDialogHelper.setBold(accountSummaryProvider.getAccountSummary().getFirstName()))));

        invalidPinLabel.setText(invalidPinText);

        closeButton.setText(closeButtonText);

        forgotPinButton.setText(forgotPinText);
        // The button is made visible here, while PinChangeActivity hides the same inherited
        // button.
        forgotPinButton.setVisibility(View.VISIBLE);

        String challengeTextFormat = resourceCache.getText("PasswordChallengeDialog_label_ChallengeParentalControls")
                .toString();
        dialogHelper.setHtmlText(afterNoticeLabel, challengeTextFormat,
                ChallengeDialogHelper.LinkCode.PARENTAL_CONTROLS);

        final Activity activity = this;
        forgotPinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, PasswordChallengeActivity.class);
                // Request code 0 is the value onActivityResult checks for.
                activity.startActivityForResult(intent, 0);
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any other result, including a cancelled password challenge, leaves this activity open so
        // the user can still enter the PIN.
        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    @Override
    protected void onPinEntered(final String inputPin) {
        final String storedPin = parentalControls.getPIN();

        // When no PIN is stored, storedPin is null and every input is rejected.
        if ((storedPin != null) && storedPin.equals(inputPin)) {
            setResult(RESULT_OK);
            finish();
            return;
        }

        invalidPinLabel.setVisibility(View.VISIBLE);

        clearPin();
    }

}
