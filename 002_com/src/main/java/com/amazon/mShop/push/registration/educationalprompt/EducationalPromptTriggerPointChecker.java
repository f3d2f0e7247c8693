/*
 * Maps a loaded page to a trigger point by its URL alone. A page without a URL, or one that
 * neither check recognises, is Invalid and never null.
 */
package com.amazon.mShop.push.registration.educationalprompt;

import com.amazon.mShop.mash.PageTypeHelper;
import com.amazon.mShop.mash.urlrules.TYPHandler;
import com.amazon.platform.extension.web.PageLoadEvent;

/**
 * Tells which trigger point a loaded page is: the order thank-you page, the gateway, or neither.
 */
public class EducationalPromptTriggerPointChecker {

    public static EducationalPromptTriggerPoint checkTriggerPoint(final PageLoadEvent pageLoadEvent) {
        final String url = pageLoadEvent.getUrl();
        if (url == null) {
            return EducationalPromptTriggerPoint.Invalid;
        }
        // Checked before the page type, so a URL that also counts as "Gateway" still yields
        // ThankYouPage.
        if (TYPHandler.isThankYouPage(url)) {
            return EducationalPromptTriggerPoint.ThankYouPage;
        }
        if ("Gateway".equals(PageTypeHelper.getPageType(url))) {
            return EducationalPromptTriggerPoint.Gateway;
        }
        return EducationalPromptTriggerPoint.Invalid;
    }
}
