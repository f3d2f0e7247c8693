/*
 * Turns two phrases inside a legal notice TextView into tappable links, one for the conditions of
 * use and one for the privacy notice. A tap resolves the link URL and hands it to gotoUrl, which
 * acts only when the context is a ModesHelpListener. With a network connection the URL goes to
 * onHelp, and without one it opens in a web view. The three-argument form also closes a permission
 * prompt's dialogs after a tap.
 */
package com.amazon.vsearch.tutorial;

import android.content.Context;
import android.graphics.Color;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.amazon.mShop.util.WebUtils;
import com.amazon.shopkit.service.marketplaceresources.MarketplaceResources;
import com.amazon.vsearch.R;
import com.amazon.vsearch.dagger.A9VSDaggerModule;
import com.amazon.vsearch.modes.listeners.ModesHelpListener;
import com.amazon.vsearch.modes.util.NetworkConnectivityUtil;
import com.amazon.vsearch.util.SpannableStringUtil;
import com.amazon.vsearch.v2.ModesV2CameraPermissionInterface;

public class ConditionsAndPrivacyLegalMessageHelper {
    /**
     * Fetched from the dependency-injection subcomponent on every call instead of being kept in a
     * field.
     */
    private static MarketplaceResources getMarketplaceResources() {
        MarketplaceResources marketplaceResources = A9VSDaggerModule.getSubcomponent().getMarketplaceResources();
        return marketplaceResources;
    }

    public static void initLegalNoticeMessage(final Context context, final TextView legalMessage) {
        initLegalNoticeMessage(context, null, legalMessage);
    }

    /**
     * @param permissionDialogs the permission prompt that shows the notice, closed when a link is
     *                          tapped; null when the notice is on a screen of its own
     */
    public static void initLegalNoticeMessage(final Context context,
            final ModesV2CameraPermissionInterface permissionDialogs, final TextView legalMessage) {
        ClickableSpan conditionOfUseSpan = new ClickableSpan() {
            @Override
            public void onClick(final View widget) {
                // The URL is read from marketplace resources at tap time, so each tap uses the
                // value current at that moment.
                gotoUrl(context, getMarketplaceResources().getString("com.amazon.vsearch:string/modes_tutorial_conditions_of_use_link"));
                if (permissionDialogs != null) {
                    permissionDialogs.closeAllDialogs();
                }
                // Clears the selection so the tapped link does not stay highlighted; the cast
                // throws ClassCastException if the TextView's text is not Spannable.
                Selection.removeSelection((Spannable) legalMessage.getText());
            }

            // Starts from the default link styling via super, then forces white, fake-bold and
            // underlined text.
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.WHITE);
                ds.setFakeBoldText(true);
                ds.setUnderlineText(true);
            }
        };

        ClickableSpan privacyNoticeSpan = new ClickableSpan() {
            @Override
            public void onClick(final View widget) {
                gotoUrl(context, getMarketplaceResources().getString("com.amazon.vsearch:string/modes_tutorial_privacy_policy_link"));
                if (permissionDialogs != null) {
                    permissionDialogs.closeAllDialogs();
                }
                Selection.removeSelection((Spannable) legalMessage.getText());
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.WHITE);
                ds.setFakeBoldText(true);
                ds.setUnderlineText(true);
            }
        };

        // Index 0 of both this array and stringsToBeLinked belongs to conditions of use and index
        // 1 to the privacy notice, so the two arrays must keep the same order.
        ClickableSpan[] clickableSpans = new ClickableSpan[] {conditionOfUseSpan, privacyNoticeSpan};

        String[] stringsToBeLinked = {
                context.getResources().getString(R.string.snap_scan_legal_notice_2),
                context.getResources().getString(R.string.snap_scan_legal_notice_3),
        };

        SpannableStringUtil.addLink(legalMessage, stringsToBeLinked, clickableSpans);
    }

    private static void gotoUrl(Context context, String url) {
        // A context that is not a ModesHelpListener makes the tap do nothing, because neither
        // branch below is reached.
        if (context instanceof ModesHelpListener) {
            ModesHelpListener modesHelpListener = (ModesHelpListener) context;
            if (NetworkConnectivityUtil.isNetworkConnectionAvailable(context)) {
                modesHelpListener.onHelp(url);
            } else {
                WebUtils.openWebview(context, url);
            }
        }
    }

}
