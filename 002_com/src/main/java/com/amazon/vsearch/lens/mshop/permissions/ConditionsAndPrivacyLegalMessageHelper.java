package com.amazon.vsearch.lens.mshop.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.amazon.mShop.util.WebUtils;
import com.amazon.mobile.mash.api.NavigationParameters;
import com.amazon.platform.navigation.api.NavigationService;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.shopkit.service.marketplaceresources.MarketplaceResources;
import com.amazon.vsearch.lens.mshop.help.LensHelpFragmentGenerator;
import com.amazon.vsearch.lens.ui.R;
import com.amazon.vsearch.util.SpannableStringUtil;

/**
 * Wires the Conditions of Use and Privacy Notice phrases in a legal notice TextView to open their
 * pages in the app.
 */
public class ConditionsAndPrivacyLegalMessageHelper {
    /**
     * Static, so it outlives a single call: the manager passed last stays in effect for every span
     * built later, and its presence decides both link colour and whether a tap closes the camera
     * prompt.
     */
    private static LensCameraPermissionInterface lensCameraPermissionInterface;
    private static MarketplaceResources getMarketplaceResources() {
        return ShopKitProvider.getService(MarketplaceResources.class);
    }

    /**
     * Used to setup Legal notice view with clickable spans
     * @param modesCameraPermissionInterface permissions manager to notify when a link is clicked; null when the
     *                                       notice is not on a camera prompt
     */
    public static void initLegalNoticeMessage(final Context context,
                                              LensPermissionsManager modesCameraPermissionInterface,
                                              final TextView legalMessage) {

        // A null argument clears the stored interface, so an earlier screen's prompt is not kept.
        lensCameraPermissionInterface = modesCameraPermissionInterface;
        // Kept in the same order as the phrase array passed to addLink below: index 0 is the
        // Conditions of Use link, index 1 the Privacy Notice link.
        final ClickableSpan[] clickables = new ClickableSpan[2];
        clickables[0] = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                gotoUrl(context, getMarketplaceResources().getString("com.amazon.vsearch:string/modes_tutorial_conditions_of_use_link"));
                if (lensCameraPermissionInterface != null){
                    //on click of TOS, close camera legal prompt
                    lensCameraPermissionInterface.closeLegalDisclaimerPrompt();
                }
                // The cast requires the TextView text to be Spannable; clearing the selection
                // drops the highlight left on the tapped link.
                Selection.removeSelection((Spannable) legalMessage.getText());
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Without a camera interface this link keeps the default link colour from super,
                // unlike the privacy link, which turns white.
                if (lensCameraPermissionInterface != null) {
                    //Camera disclaimer TOS style
                    ds.setColor(Color.BLACK);
                }
                ds.setFakeBoldText(true);
                ds.setUnderlineText(true);
            }
        };
        clickables[1] = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                gotoUrl(context, getMarketplaceResources().getString("com.amazon.vsearch:string/modes_tutorial_privacy_policy_link"));
                if (lensCameraPermissionInterface != null){
                    //on click of Privacy-policy, close camera legal prompt
                    lensCameraPermissionInterface.closeLegalDisclaimerPrompt();
                }
                Selection.removeSelection((Spannable) legalMessage.getText());
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                if (lensCameraPermissionInterface != null) {
                    //Camera disclaimer Links style
                    ds.setColor(Color.BLACK);
                } else {
                    ds.setColor(Color.WHITE);
                }
                ds.setFakeBoldText(true);
                ds.setUnderlineText(true);
            }
        };

        // Add links to Legal Notice to open Conditions of Use & Privacy Notice
        SpannableStringUtil.addLink(
                legalMessage,
                new String[]{context.getResources().getString(R.string.style_snap_legal_notice_2),
                        context.getResources().getString(R.string.style_snap_legal_notice_3)},
                clickables
        );
    }

    /**
     * Used to load the webpage for legal tos
     */
    private static void gotoUrl(Context context, String url) {
        // Both paths use request code 1001, so the caller's result handling is the same either
        // way; the context must be an Activity or the cast throws.
        if (ShopKitProvider.getService(NavigationService.class).isEnabled()){
            Intent resultIntent = new Intent();
            Bundle data = new Bundle();
            // The fragment generator receives the target page under the modes_help_url key.
            data.putString("modes_help_url", url);
            LensHelpFragmentGenerator lensHelpFragmentGenerator=new LensHelpFragmentGenerator(data);
            ShopKitProvider.getService(NavigationService.class).navigateForResult((Activity)context,resultIntent,1001,lensHelpFragmentGenerator);

        } else {
            WebUtils.openWebviewForResult((Activity) context, NavigationParameters.get(url),
                    1001);
        }
    }
}
