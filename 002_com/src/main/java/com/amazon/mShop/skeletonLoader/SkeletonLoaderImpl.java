/*
 * Shows a placeholder skeleton view over a web view while its page loads, for page types that
 * SkeletonLoaderUtils allows. init clears any old views and, for an eligible page, triggers the
 * Minerva logging weblab and asks the shared SkeletonLoaderViewProvider to prepare a view. show
 * checks the page again, triggers the page's weblabs and displays whatever view the provider
 * returns for that page, so it relies on a view having been prepared, as init requests. hide
 * resets the provider.
 */
package com.amazon.mShop.skeletonLoader;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.amazon.mShop.skeletonLoader.utils.SkeletonLoaderUtils;
import com.amazon.mShop.skeletonLoader.utils.WebLabUtils;
import com.amazon.mShop.skeletonLoader.view.SkeletonLoaderView;
import com.amazon.mShop.skeletonLoader.view.SkeletonLoaderViewProvider;
import com.amazon.mobile.mash.MASHWebView;

import java.util.Optional;

@Keep
public class SkeletonLoaderImpl implements SkeletonLoader {

    private static final String TAG = "SkeletonLoaderImpl";

    @Override
    public void init(@NonNull final Context context, @NonNull final MASHWebView webView) {

        if (context == null) {
            return;
        }

        if (webView == null) {
            return;
        }

        // Clears views left from an earlier page before deciding anything, so a page that is not
        // eligible still ends with nothing shown.
        hide();

        Optional<String> page = SkeletonLoaderUtils.getPageTypeForWebView(webView);
        if (page.isPresent() && SkeletonLoaderUtils.canShowSkeletonLoader(page.get())) {
            // The returned treatment is dropped; the call is made only so that exposure to the
            // logging weblab is recorded.
            WebLabUtils.getMinervaLoggingWeblabTreatment(true /*should expose the weblab*/);
            SkeletonLoaderViewProvider.getInstance().initSkeletonLoaderView(context, page.get());
        }
    }

    @Override
    public void show(@NonNull final ViewGroup viewGroup, @NonNull final MASHWebView webView) {

        if (viewGroup == null) {
            return;
        }

        if (webView == null) {
            return;
        }

        Optional<String> page = SkeletonLoaderUtils.getPageTypeForWebView(webView);
        if (page.isPresent() && SkeletonLoaderUtils.canShowSkeletonLoader(page.get())) {
            final String pageType = page.get();
            // The page weblab is only triggered when the generic weblab is not in a generic bucket
            if (!WebLabUtils.isGenericWeblabTreatmentBucket(WebLabUtils.getGenericWeblabTreatmentAndTriggerForPage(pageType))) {
                // The returned treatment is unused; this only triggers the page weblab. For
                // example, a generic treatment of "T3" skips it, while "C" triggers it.
                WebLabUtils.getWeblabTreatmentAndTriggerForPage(pageType);
            }
            Optional<SkeletonLoaderView> skeletonLoaderView = SkeletonLoaderViewProvider.getInstance().getSkeletonLoaderView(pageType);
            // When the provider holds no view for this page, nothing is shown and no error is
            // raised.
            skeletonLoaderView.ifPresent(view -> view.showInViewGroup(viewGroup, webView));
        }
    }

    @Override
    public void hide() {
        SkeletonLoaderViewProvider.getInstance().hideViewsAndReset();
    }
}
