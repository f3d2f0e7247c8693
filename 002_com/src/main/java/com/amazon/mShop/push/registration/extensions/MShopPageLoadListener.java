/*
 * Watches web page loads and, when isOS13Plus holds, decides whether to show the educational push
 * permission prompt. Each loaded page is matched against trigger points, and a valid match waits
 * for the weblab treatment. A validator built from the app context and the current activity then
 * checks for a deeplink launch and the show rules. When the prompt is shown, the validator's
 * last-shown time and per-trigger count are updated before launch, and the delay since the page
 * loaded is recorded as a metric.
 */
package com.amazon.mShop.push.registration.extensions;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.SystemClock;
import android.util.Log;

import androidx.annotation.Keep;

import com.amazon.core.services.context.ContextService;
import com.amazon.mShop.push.registration.educationalprompt.EducationalPromptLauncher;
import com.amazon.mShop.push.registration.educationalprompt.EducationalPromptMetrics;
import com.amazon.mShop.push.registration.educationalprompt.EducationalPromptTriggerPoint;
import com.amazon.mShop.push.registration.educationalprompt.EducationalPromptTriggerPointChecker;
import com.amazon.mShop.push.registration.educationalprompt.EducationalPromptUtil;
import com.amazon.mShop.push.registration.educationalprompt.EducationalPromptValidator;
import com.amazon.mShop.push.registration.educationalprompt.EducationalPromptWeblab;
import com.amazon.platform.extension.web.PageLoadEvent;
import com.amazon.platform.extension.web.PageLoadListener;
import com.amazon.platform.service.ShopKitProvider;

@Keep
public class MShopPageLoadListener implements PageLoadListener {
    /**
     * Tag for the debug log of each loaded page URL.
     */
    private static final String TAG = MShopPageLoadListener.class.getSimpleName();

    /**
     * Only onPageLoaded does any work; the other page callbacks are left empty.
     */
    @Override
    public void onPageStarted(PageLoadEvent pageLoadEvent) {
        // Do nothing
    }

    @Override
    public void onPageError(PageLoadEvent pageLoadEvent) {
        // Do nothing
    }

    @Override
    public void onPageReload(PageLoadEvent pageLoadEvent) {
        // Do nothing
    }

    @Override
    public void onJavascriptReady(PageLoadEvent pageLoadEvent) {
        // Do nothing
    }

    @Override
    public void onJSRPainted(PageLoadEvent pageLoadEvent) {
        // Do nothing
    }

    @Override
    public void onPageLoaded(PageLoadEvent pageLoadEvent) {
        // Captured before trigger matching and the weblab wait, so PromptShowDelay covers both.
        // For example, a page loaded at 10000 ms and a prompt launched at 10350 ms records 350.
        final long now = SystemClock.elapsedRealtime();
        final Uri uri = Uri.parse(pageLoadEvent.getUrl());

        Log.d(TAG, String.format("Page loaded: %s", uri));

        if (EducationalPromptUtil.isOS13Plus()) {
            EducationalPromptTriggerPoint triggerPoint = EducationalPromptTriggerPointChecker.checkTriggerPoint(pageLoadEvent);

            if (triggerPoint.isValid()) {
                // The callback may run later than the page load, so the context and activity are
                // read inside it and reflect the moment the treatment is ready.
                EducationalPromptWeblab.onWeblabReady(treatment -> {
                    Context context = ShopKitProvider.getService(ContextService.class).getAppContext();
                    Activity activity = ShopKitProvider.getService(ContextService.class).getCurrentActivity();
                    EducationalPromptValidator validator = new EducationalPromptValidator(context, activity);
                    // Because of short-circuit evaluation, shouldShowPrompt is never called for a
                    // deeplink launch, and nothing is updated or shown in that case.
                    if (!validator.isLaunchedFromDeeplink() && validator.shouldShowPrompt(treatment, triggerPoint)) {
                        // Update related states
                        validator.updateLastShownTimestamp();
                        validator.incrementShowCount(triggerPoint);
                        // Launch and record metrics
                        EducationalPromptLauncher.launchEducationalPrompt(context, triggerPoint);
                        // Uses the elapsed-realtime clock from the top of onPageLoaded, so the
                        // value is unaffected by wall-clock changes.
                        EducationalPromptMetrics.recordDurationWithWeblabAndTriggerPoint("PromptShowDelay",
                                SystemClock.elapsedRealtime() - now, treatment, triggerPoint);
                    }
                });
            }
        }
    }
}
