package com.amazon.mShop.chrome.extensions;

import com.amazon.mShop.chrome.extensions.rules.ChromeContextRules;
import com.amazon.mShop.menu.rdc.model.VersionNumber;

import java.util.List;

/**
 * Identifies which chrome experience, and which page type, a navigation leads to.
 */
public class ChromeExperienceIdentificationServiceImpl {

    /**
     * @return the item id of the first rules that match, or "default"
     */
    public String ingressMatchForNavigationContext(final ChromeNavigationContext navigationContext,
                                                   final List<ChromeContextRules> chromeRules,
                                                   final VersionNumber currentAppVersion) {
        return ChromeRuleEngine.findExperience(navigationContext, chromeRules, currentAppVersion);
    }

    /**
     * @return true if the navigation leaves the experience that the egress rules belong to
     */
    public boolean egressMatchForNavigationContext(final ChromeNavigationContext navigationContext,
                                                   final ChromeContextRules egressRules,
                                                   final VersionNumber currentAppVersion) {
        return ChromeRuleEngine.egressMatch(navigationContext, egressRules, currentAppVersion);
    }

    public String getPageType(final ChromeNavigationContext navigationContext) {
        return ChromePageTypeHelper.getPageType(navigationContext.getUrl());
    }
}
