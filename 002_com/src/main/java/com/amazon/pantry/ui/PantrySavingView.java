/*
 * Shows a savings figure as two text lines. Each constructor calls init, which inflates the
 * pantry_saving layout and keeps the amount and header TextViews and the app Localization. update
 * then fills both lines: the amount with the current locale's currency symbol in front, and the
 * header from marketplace resources when they are available.
 */
package com.amazon.pantry.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amazon.mShop.module.shopkit.PhoneLibShopKitModule;
import com.amazon.pantry.R;
import com.amazon.pantry.shopkit.PantryMobileModule;
import com.amazon.shopkit.service.localization.Localization;
import com.amazon.shopkit.service.marketplaceresources.MarketplaceResources;

import java.util.Currency;

/**
 * This class is the view of the savings in pantry
 */
public class PantrySavingView extends RelativeLayout {

    private static final String TAG = PantrySavingView.class.getSimpleName();

    private TextView mSavingAmount;
    private TextView mSavingText;

    private Localization mLocalization;

    public PantrySavingView(Context context) {
        super(context);
        init();
    }

    public PantrySavingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PantrySavingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Inflating with this view as the root attaches the layout's children straight to it and
     * returns this view, so the cast to RelativeLayout holds and the TextViews exist before update
     * is called.
     */
    protected void init() {
        LayoutInflater layoutInflator = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        RelativeLayout inflatedRoot = (RelativeLayout) layoutInflator.inflate(R.layout.pantry_saving, this);

        mSavingAmount = (TextView) inflatedRoot.findViewById(R.id.saving_amount);
        mSavingText = (TextView) inflatedRoot.findViewById(R.id.saving_text);

        mLocalization = PhoneLibShopKitModule.getComponent().getLocalization();
    }

    public void update(String pantrySavedAmount) {
        // Stays empty when no marketplace resources are available, so the header line is cleared
        // rather than left with old text.
        String staticPantrySavingHeader = "";
        try {
            MarketplaceResources marketplaceResources =
                    PantryMobileModule.getSubcomponent().getMarketplaceResources();
            if (marketplaceResources != null) {
                staticPantrySavingHeader = marketplaceResources
                        .getString("com.amazon.pantry:string/pantry_total_savings_header");
            }
            // The symbol is looked up for the locale current at call time and put before the
            // amount string without any parsing; e.g. a "$" symbol and "12.50" give "$12.50".
            String currency = Currency.getInstance(mLocalization.getCurrentApplicationLocale()).getSymbol();
            String savingAmountWithCurrency = currency.concat(pantrySavedAmount);
            mSavingAmount.setText(savingAmountWithCurrency);
            mSavingText.setText(staticPantrySavingHeader);
        } catch (ArithmeticException e) {
            Log.d(TAG, "format  number error, savingAmount : " + pantrySavedAmount);
        }
    }
}
