package com.amazon.mshop.arm.fps;

import a.ArmState;

import android.app.Activity;
import android.webkit.WebView;

import androidx.annotation.Keep;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.amazon.core.services.context.ContextService;
import com.amazon.mShop.rendering.FragmentGenerator;
import com.amazon.mShop.rendering.api.WebFragmentGenerator;
import com.amazon.mobile.mash.MASHWebFragment;
import com.amazon.mobile.mash.MASHWebView;
import com.amazon.mobile.ssnap.SsnapFragmentGenerator;
import com.amazon.platform.extension.web.NoOpPageLoadListener;
import com.amazon.platform.extension.web.PageLoadEvent;
import com.amazon.platform.navigation.api.state.Navigable;
import com.amazon.platform.navigation.api.state.NavigationLocationsRemovedEvent;
import com.amazon.platform.navigation.api.state.NavigationStateChangeEvent;
import com.amazon.platform.navigation.api.state.NavigationStateChangeEventListener;
import com.amazon.platform.service.ShopKitProvider;

import java.util.WeakHashMap;

/**
 * Keeps the current experience in ArmState up to date.
 *
 * SSNAP fragments are identified by their content type. Web fragments are identified by the
 * experience last reported by their WebView, which WebViewLoadListener queries through JavaScript
 * whenever a page loads or fails. Other navigables are identified by their string form.
 */
@Keep
public class NavigationStateEventListener implements NavigationStateChangeEventListener {
    // Last known experience of each WebView.
    private static final WeakHashMap<WebView, String> sWebFragmentExperienceCache = new WeakHashMap<>();
    
    // Javascript code which is used to find a current experience in a Web View.
    private static final String JS_EVALUATION = "window.ue_pty + \"_\" + window.ue_spty";
    
    /**
     * Null when the current activity is not a FragmentActivity or holds no fragment with this tag.
     */
    private Fragment getFragmentByTag(String fragmentTag) {
        Activity currentContext = ShopKitProvider.getService(ContextService.class).getCurrentActivity();
        if (currentContext instanceof FragmentActivity) {
            FragmentActivity currentActivity = (FragmentActivity) currentContext;
            FragmentManager fragmentManager = currentActivity.getSupportFragmentManager();
            return fragmentManager.findFragmentByTag(fragmentTag);
        }
        return null;
    }

    /**
     * This check repeats the caller's, so a non-SSNAP generator leaves the current experience
     * untouched.
     */
    private void onEnterSSNAPFragment(FragmentGenerator fragmentGenerator) {
        if (fragmentGenerator instanceof SsnapFragmentGenerator) {
            SsnapFragmentGenerator ssnapFragmentGenerator = (SsnapFragmentGenerator) fragmentGenerator;
            ArmState.currentExperience = ssnapFragmentGenerator.getContentType();
        }
    }
    
    /**
     * Only MASH web fragments are handled; for any other fragment, or none, the current experience
     * keeps its previous value.
     */
    private void onEnterWebFragment(FragmentGenerator fragmentGenerator) {
        Fragment fragment = getFragmentByTag(fragmentGenerator.getFragmentTag());
        if (fragment instanceof MASHWebFragment) {
            MASHWebView webView = ((MASHWebFragment) fragment).getWebView();
            // The experience of this web view is not known yet.
            String fragmentExperience;
            if (webView == null || !sWebFragmentExperienceCache.containsKey(webView)) {
                fragmentExperience = "invalid";
            }
            // This covers the case where this Unified Nav Fragment has been found in cache.
            else {
                fragmentExperience = sWebFragmentExperienceCache.get(webView);
            }
            ArmState.currentExperience = fragmentExperience;
        }
    }

    @Override
    public void onCurrentLocationChanged(NavigationStateChangeEvent event) {
        // Each branch below either returns after its handler sets the experience, or falls through
        // to the single assignment at the end.
        Navigable navigable = event.getFinalNavigationState().getLocation().getNavigable();
        String ueExperience;
        if (navigable instanceof FragmentGenerator) {
            FragmentGenerator fragmentGenerator = (FragmentGenerator) navigable;
            // SSNAP and web fragments set the current experience themselves. If one adds a new
            // experience which is using the same generator as currently used by these, a
            // condition will need to be added to capture such experiences.
            if (navigable instanceof SsnapFragmentGenerator) {
                onEnterSSNAPFragment(fragmentGenerator);
                return;
            } else if (navigable instanceof WebFragmentGenerator) {
                onEnterWebFragment(fragmentGenerator);
                return;
            }
            // Other fragment generators are reported by their string form.
            else {
                ueExperience = fragmentGenerator.toString();
            }
        }
        // A navigable without a fragment is reported by its string form.
        else {
            ueExperience = navigable.toString();
        }
        ArmState.currentExperience = ueExperience;
    }

    @Override
    public void onNavigationLocationsRemoved(NavigationLocationsRemovedEvent navigationLocationsRemovedEvent) {}
    
    /**
     * Each loaded or failed page triggers a new query, so the cache follows the page currently
     * shown in every WebView.
     */
    @Keep
    public static class WebViewLoadListener extends NoOpPageLoadListener {
        
        private void queryWebViewExperience(final WebView webView) {
            // The result arrives later through the callback as a JSON-encoded value, so a string
            // comes back wrapped in quotes.
            webView.evaluateJavascript(JS_EVALUATION, 
                    (jsResult) -> onEvaluateJavascript(jsResult, webView));
        }

        /**
         * Entries in excludedExperiences only match when written in that same encoded form.
         */
        public void onEvaluateJavascript(String jsResult, final WebView webView) {
            // A missing or excluded result is reported as is, without being cached.
            if (jsResult == null || ArmState.excludedExperiences.contains(jsResult)) {
                // A null result becomes "invalid", the same value used for a web view with no
                // cached experience.
                ArmState.currentExperience = jsResult != null ? jsResult : "invalid";
                return;
            }

            // Update the current experience only when the web view has not been cached yet; cached
            // web views are picked up when their fragment is entered.
            if (!sWebFragmentExperienceCache.containsKey(webView)) {
                ArmState.currentExperience = jsResult;
            }
            // Runs after the check above, so a view's first result is reported at once; later
            // results only refresh the cache.
            sWebFragmentExperienceCache.put(webView, jsResult);
        }

        @Override
        public void onPageError(PageLoadEvent pageLoadEvent) {
            WebView webView = pageLoadEvent.getView();
            // A page event without a view is ignored.
            if (webView != null) {
                queryWebViewExperience(webView);
            }
        }

        @Override
        public void onPageLoaded(PageLoadEvent pageLoadEvent) {
            WebView webView = pageLoadEvent.getView();
            if (webView != null) {
                queryWebViewExperience(webView);
            }
        }
    }
    
}
