/*
 * Web activity for the product detail page. It reports the "product_detail" content type and
 * prompts sign-in only when launched from a public URL. It marks new intents to keep the history
 * stack. Pages whose click-stream origin is the fling phone are pushed unanimated under a
 * memory-cache rule, and all other origins use the base push.
 */
package com.amazon.mShop.details.web;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.amazon.mShop.control.item.ClickStreamTag;
import com.amazon.mShop.sso.SSOUtil;
import com.amazon.mShop.web.MShopWebActivity;
import com.amazon.mShop.web.MShopWebFragment;
import com.amazon.mobile.mash.api.NavigationParameters;
import com.amazon.mobile.mash.navigate.FragmentStack;
import com.amazon.mobile.mash.navigate.MemoryCacheExactMatchRule;

/**
 * Activity for Details page.
 */
@Deprecated
public class WebProductDetailsActivity extends MShopWebActivity {

    @Override
    protected void handleForceSignIn() {
        if (isLaunchedFromPublicUrl()) {
            SSOUtil.handleSigninPrompt(this);
        }
    }

    @Override
    public String getContentType() {
        return "product_detail";
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The flag must be put on the intent before super.onNewIntent runs so the base handling
        // sees it.
        intent.putExtra("KeepHistoryStack", true);
        super.onNewIntent(intent);
    }

    @Override
    protected void pushFragment(Uri pageUri, String referrerUrl) {
        String clickStreamOrigin = getClickStreamOrigin();
        // Calling equals on the constant keeps a null origin on the else branch instead of
        // throwing.
        if (ClickStreamTag.ORIGIN_FLING_PHONE.getTag().equals(clickStreamOrigin)) {
            pushFragmentUsingCacheMode(pageUri.toString(), getFragmentStack());
        } else {
            super.pushFragment(pageUri, referrerUrl);
        }
    }

    public static void pushFragmentUsingCacheMode(String pageUri, FragmentStack fragmentStack) {
        // Get NavigationParameters for this page Uri...
        NavigationParameters pendingLoad = NavigationParameters.get(pageUri);

        // Create bundle for pendingLoad.
        Bundle launchParams = new Bundle();
        launchParams.putParcelable("pendingLoad", pendingLoad);

        // Saves the current animation setting so this push can run without a transition and the
        // stack's previous setting is put back afterwards.
        boolean wasTransitionAnimationEnabled = fragmentStack.isTransitionAnimationEnabled();

        fragmentStack.setTransitionAnimationEnabled(false);
        // Pushes an MShopWebFragment under a MemoryCacheExactMatchRule, with the page's
        // NavigationParameters carried in the bundle under "pendingLoad".
        fragmentStack.pushFragment(new MemoryCacheExactMatchRule(),
                MShopWebFragment.class.getName(),
                launchParams);
        fragmentStack.setTransitionAnimationEnabled(wasTransitionAnimationEnabled);
    }
}
