/*
 * Reads the item and price from the starting intent's extras, builds the challenge provider and
 * starts the challenge with this activity as its listener. Screens that the provider opens report
 * back through onActivityResult, which passes their results on to the provider. When the provider
 * calls onResult, the outcome is packed into a result intent, and the activity finishes.
 */
package com.amazon.venezia.iap;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.amazon.mas.client.iap.challenge.IapChallengeProvider;
import com.amazon.mas.client.iap.challenge.IapChallengeProviderImpl;

/**
 * Runs the purchase challenge for one item before it is bought: the challenge provider decides
 * whether the buyer must enter a PIN or a password, and this activity hands its outcome back to the
 * purchase screen ("isSuccess", "challengeType", "challengeReason", "firstTimeAction").
 */
public class PurchaseChallengeActivity extends Activity implements IapChallengeProvider.PurchaseChallengeListener {

    /**
     * Set in onCreate and used by onActivityResult, so it is in place before any result arrives.
     */
    private IapChallengeProviderImpl challengeProvider;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent intent = getIntent();
        challengeProvider = new IapChallengeProviderImpl(this, intent.getStringExtra("appAsin"),
                intent.getStringExtra("appVersion"));
        // Enum.valueOf throws when the "productType" extra is missing or names no constant, so the
        // caller must send a constant's exact name.
        challengeProvider.doPurchaseChallenge(
                IapChallengeProvider.ProductType.valueOf(intent.getStringExtra("productType")),
                intent.getStringExtra("itemTitle"),
                intent.getStringExtra("formatPrice"),
                intent.getStringExtra("priceValue"),
                intent.getStringExtra("priceCurrency"),
                this);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so the provider sees the answer of any screen it opened, which is how it
        // reaches onResult.
        challengeProvider.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResult(final IapChallengeProvider.ChallengeType type, final IapChallengeProvider.ChallengeReason reason,
            final IapChallengeProvider.FirstTimeAction firstTimeAction, final boolean success) {
        final Intent result = new Intent();
        result.putExtra("isSuccess", success);
        // Enum names are sent so that the caller can turn each string back with valueOf.
        result.putExtra("challengeType", type.name());
        result.putExtra("challengeReason", reason.name());
        result.putExtra("firstTimeAction", firstTimeAction.name());
        // A failed challenge still carries its type, reason and first-time action; only the result
        // code and "isSuccess" differ, for example RESULT_CANCELED with "isSuccess" false.
        setResult(success ? RESULT_OK : RESULT_CANCELED, result);
        finish();
    }
}
