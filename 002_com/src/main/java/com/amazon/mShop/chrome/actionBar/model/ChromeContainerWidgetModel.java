/*
 * Decides a container chrome widget's visibility by evaluating context rules against the current
 * navigation URL and app version. Rules come from the widget attributes when they supply any; each
 * navigation update then recomputes visibility and pushes it to listeners.
 */
package com.amazon.mShop.chrome.actionbar.model;

import android.view.View;

import com.amazon.mShop.AmazonActivity;
import com.amazon.mShop.actionBar.AppChromeNexusMetricsLogger;
import com.amazon.mShop.chrome.actionbar.WidgetAttributes;
import com.amazon.mShop.chrome.extensions.ChromeNavigationContext;
import com.amazon.mShop.chrome.extensions.rules.BooleanExpression;
import com.amazon.mShop.chrome.extensions.rules.ChromeContextRules;
import com.amazon.mShop.gno.LogMetricsUtil;
import com.amazon.mShop.menu.rdc.model.VersionNumber;

import java.util.ArrayList;
import java.util.List;

/**
 * Multiple widgets may be displayed together based on certain rule set.
 */
public class ChromeContainerWidgetModel extends ChromeWidgetModel {
    protected List<ChromeWidgetModel> childWidgetModels = new ArrayList<ChromeWidgetModel>();
    /**
     * Stays empty when the attributes give no rules, which makes updates fall back to
     * defaultVisibility.
     */
    protected List<ChromeContextRules> rules = new ArrayList<ChromeContextRules>();

    public ChromeContainerWidgetModel(final AmazonActivity amazonActivity, final View widgetView,
            final WidgetAttributes widgetAttrs) {

        super(amazonActivity, widgetView, widgetAttrs);

        if(widgetAttrs != null && widgetAttrs.getRules() != null) {
            this.rules = widgetAttrs.getRules();
        }
    }

    public void addChildWidgetModel(ChromeWidgetModel childWidget) {
        childWidgetModels.add(childWidget);
    }

    @Override
    public void updateWithNavigationContext(final ChromeNavigationContext navigationContext, final VersionNumber versionNumber) {
        if (this.rules.isEmpty()) {
            this.visibility = defaultVisibility;
        } else {
            // With any rules present, the widget starts hidden and shows if at least one rule
            // matches, so rules combine as OR: with two rules where only the second is true, the
            // result is VISIBLE.
            this.visibility = View.GONE;
        }
        for (ChromeContextRules chromeContextRules : this.rules) {
            if (chromeContextRules.getRules() != null) {
                BooleanExpression expression = chromeContextRules.getRules();
                try {
                    if (expression.evaluate(navigationContext.getUrl(), versionNumber)) {
                        this.visibility = View.VISIBLE;
                    }
                } catch (Exception e) {
                    // A failing evaluation is logged and treated as no match, and the loop still
                    // checks the remaining rules.
                    LogMetricsUtil.getInstance().logMetrics("cc_fail_engine_eval",
                            AppChromeNexusMetricsLogger.MetricType.UNDEFINED, AppChromeNexusMetricsLogger.Category.CHROME);
                }
            }
        }
        // Listeners are told only the final visibility, once all rules have been checked.
        this.updateListenerVisibility(this.visibility);
    }
}
