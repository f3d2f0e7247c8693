package com.amazon.mShop.chrome.extensions;

import com.amazon.mShop.actionBar.AppChromeNexusMetricsLogger;
import com.amazon.mShop.chrome.extensions.rules.BooleanExpression;
import com.amazon.mShop.chrome.extensions.rules.ChromeContextRules;
import com.amazon.mShop.gno.LogMetricsUtil;
import com.amazon.mShop.menu.rdc.model.VersionNumber;

import java.util.List;

/**
 * Static helpers only; the private constructor keeps it from being created.
 */
class ChromeRuleEngine {

    private ChromeRuleEngine() {
    }

    /**
     * Method uses the rule engine to find the appropriate config item id.
     *
     * @return the config item Id.
     */
    static String findExperience(final ChromeNavigationContext navigationContext,
                                 final List<ChromeContextRules> chromeRules,
                                 final VersionNumber currentAppVersion) {
        // A null rule list falls through to "default".
        if (chromeRules != null) {
            final String inputURL = navigationContext.getUrl();
            // Rules are tried in list order. The first one that evaluates true wins, and later
            // rules are not evaluated.
            for (ChromeContextRules chromeContextRules : chromeRules) {
                if (chromeContextRules.getRules() != null) {
                    final BooleanExpression rules = chromeContextRules.getRules();
                    // since we are not sure if the rules are valid or can be evaluated,
                    // catch the exception and continue
                    try {
                        // A rule that throws is logged and counted as not matching, and the scan
                        // goes on to the next rule.
                        if (rules.evaluate(inputURL, currentAppVersion)) {
                            return chromeContextRules.getItemId();
                        }
                    } catch (Exception e) {
                        LogMetricsUtil.getInstance().logMetrics("cc_fail_engine_eval", AppChromeNexusMetricsLogger.MetricType.UNDEFINED, AppChromeNexusMetricsLogger.Category.CHROME);
                    }
                }
            }
        }
        // return the default experience if chrome rules are not set or if we have not found a matching rule
        return "default";
    }

    /**
     * @param egressRules - rules to be considered
     * @return true - URL matches these rules
     * false - URL does not match these rules
     */
    static boolean egressMatch(final ChromeNavigationContext navigationContext,
                               final ChromeContextRules egressRules,
                               final VersionNumber currentAppVersion) {
        // Null egress rules, null inner rules or a rule that throws all give false.
        if (egressRules != null) {
            final String inputURL = navigationContext.getUrl();

            if (egressRules.getRules() != null) {
                final BooleanExpression rules = egressRules.getRules();
                try {
                    if (rules.evaluate(inputURL, currentAppVersion)) {
                        return true;
                    }
                } catch (Exception e) {
                    LogMetricsUtil.getInstance().logMetrics("cc_fail_engine_eval", AppChromeNexusMetricsLogger.MetricType.UNDEFINED, AppChromeNexusMetricsLogger.Category.CHROME);
                }
            }
        }
        return false;
    }
}
