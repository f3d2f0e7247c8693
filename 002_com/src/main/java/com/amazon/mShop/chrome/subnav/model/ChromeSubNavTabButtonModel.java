/*
 * Keeps one sub-navigation tab's label, target URI, text colour, underline state and minimum
 * width, and pushes each value to tab-button listeners. A click listener built in the constructor
 * navigates according to the tab's sub-nav type. Each navigation context decides whether the
 * underline shows by evaluating the tab's rule expressions against the current URL and app
 * version. updateResources replays every value to the listeners in a fixed order: label,
 * underline, width, layout params, colour.
 */
package com.amazon.mShop.chrome.subnav.model;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.amazon.mShop.AmazonActivity;
import com.amazon.mShop.actionBar.AppChromeNexusMetricsLogger;
import com.amazon.mShop.chrome.actionbar.WidgetAttributes;
import com.amazon.mShop.chrome.actionbar.model.ChromeWidgetModel;
import com.amazon.mShop.chrome.extensions.ChromeNavigationContext;
import com.amazon.mShop.chrome.extensions.rules.BooleanExpression;
import com.amazon.mShop.chrome.extensions.rules.ChromeContextRules;
import com.amazon.mShop.chrome.subnav.SubNavCommons;
import com.amazon.mShop.chrome.subnav.SubNavTabButtonAttrs;
import com.amazon.mShop.gno.LogMetricsUtil;
import com.amazon.mShop.menu.rdc.model.VersionNumber;
import com.amazon.mShop.navigation.AppNavigator;
import com.amazon.mShop.util.Maps;
import com.amazon.mShop.web.MShopWebMigrationContext;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * The AppChrome SubNavTabButton model.
 */
public class ChromeSubNavTabButtonModel extends ChromeWidgetModel {
    /**
     * Backed by a WeakHashMap, so a listener referenced nowhere else can be garbage-collected and
     * drop out of the set without removeListener.
     */
    private Set<ChromeSubNavTabButtonModelListener> tabButtonModelListeners =
            Collections.newSetFromMap(new WeakHashMap<>());
    private String uri;
    private String buttonLabel;
    private String textColor;
    private SubNavCommons.SubNavType subNavType;
    /**
     * Holds the value computed by the last navigation context, while defaultUnderlineVisibility
     * holds the attribute default used only when there are no rules.
     */
    private int underlineVisibility;
    private int defaultUnderlineVisibility;
    private List<ChromeContextRules> rules;
    /**
     * Kept so updateResources can replay the width last set by the container model.
     */
    private int minimumWidth;

    public ChromeSubNavTabButtonModel(final AmazonActivity amazonActivity,
                                      final ViewGroup view,
                                      final SubNavTabButtonAttrs subNavTabButtonAttrs) {
        super(amazonActivity, view, subNavTabButtonAttrs);
        this.uri = subNavTabButtonAttrs.getUri();
        this.buttonLabel = subNavTabButtonAttrs.getLabel();
        this.refMarker = subNavTabButtonAttrs.getRefMarker();
        this.subNavType = subNavTabButtonAttrs.getSubNavType();
        // The lambda reads the uri and subNavType fields when clicked. Sibling-based tabs navigate
        // only when the activity is an MShopWebMigrationContext; otherwise, and for any other type
        // besides quick links, a click does nothing.
        this.onClickListener = v -> {
            if (subNavType.equals(SubNavCommons.SubNavType.SIBLING_BASED_SUBNAV)) {
                if (amazonActivity instanceof MShopWebMigrationContext) {
                    SubNavCommons.siblingBasedSubnavWebviewNavigation(amazonActivity,
                            (MShopWebMigrationContext) amazonActivity, uri);
                }
            } else if (subNavType.equals(SubNavCommons.SubNavType.QUICK_LINK_SUBNAV)) {
                AppNavigator.navigate(amazonActivity,
                        AppNavigator.Target.webview,
                        Maps.of("url", uri));
            }
        };
        // Runs after the fields above are set, so textColor, rules and the default underline come
        // from the same attributes.
        updateWithNewWidgetAttrs(subNavTabButtonAttrs);
    }

    @Override
    public void updateWithNewWidgetAttrs(WidgetAttributes attributes) {
        super.updateWithNewWidgetAttrs(attributes);
        if (attributes instanceof SubNavTabButtonAttrs) {
            SubNavTabButtonAttrs subNavTabButtonAttrs = (SubNavTabButtonAttrs) attributes;
            this.textColor = subNavTabButtonAttrs.getTextColor();
            this.rules = subNavTabButtonAttrs.getRules();
            // The boolean maps to VISIBLE or GONE, and GONE also removes the underline's layout
            // space.
            this.defaultUnderlineVisibility =
                    subNavTabButtonAttrs.getUnderlineVisibility() ? View.VISIBLE : View.GONE;
        }
    }

    @Override
    public void addListener(Listener listener) {
        // A tab-button listener is stored only in the weak tab set, not in the inherited listeners
        // collection, and a null listener is ignored.
        if (listener instanceof ChromeSubNavTabButtonModelListener) {
            tabButtonModelListeners.add((ChromeSubNavTabButtonModelListener) listener);
        } else if (listener != null) {
            listeners.add(listener);
        }
    }

    @Override
    public void removeListener(Listener listener) {
        if (listener instanceof ChromeSubNavTabButtonModelListener) {
            // Removal follows the same routing as addListener, so a listener is removed from the
            // collection it was added to.
            tabButtonModelListeners.remove(listener);
        } else if (listener != null) {
            listeners.remove(listener);
        }
    }

    public void setButtonLabel(String buttonLabel) {
        this.buttonLabel = buttonLabel;
        for (ChromeSubNavTabButtonModelListener listener : tabButtonModelListeners) {
            listener.onButtonLabelUpdated(this.buttonLabel);
        }
    }

    /**
     * Forwards the value without storing it, so updateResources replays the field last set by
     * updateWithNavigationContext.
     */
    public void setUnderlineVisibility(int underlineVisibility) {
        for (ChromeSubNavTabButtonModelListener listener : tabButtonModelListeners) {
            listener.onUnderlineVisibilityUpdated(underlineVisibility);
        }
    }

    public void setMinimumWidth(int minimumWidth) {
        this.minimumWidth = minimumWidth;
        for (ChromeSubNavTabButtonModelListener listener : tabButtonModelListeners) {
            listener.onMinimumWidthUpdated(minimumWidth);
        }
    }

    public void setLayoutParams(LinearLayout.LayoutParams layoutParams) {
        for (ChromeSubNavTabButtonModelListener listener : tabButtonModelListeners) {
            listener.onLayoutParamsUpdated(layoutParams);
        }
    }

    public void updateListenersWithTextColorChange() {
        for (ChromeSubNavTabButtonModelListener listener : tabButtonModelListeners) {
            listener.onTextColorUpdated(textColor);
        }
    }

    @Override
    protected void updateResources() {
        setButtonLabel(buttonLabel);
        setUnderlineVisibility(underlineVisibility);
        setMinimumWidth(minimumWidth);
        // The width wraps the label and the height fills the sub-nav row.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        setLayoutParams(layoutParams);
        updateListenersWithTextColorChange();
    }

    @Override
    public void updateWithNavigationContext(ChromeNavigationContext navContext, VersionNumber aappVersion) {
        // With no rules the attribute default applies. With rules the underline starts hidden, and
        // any rule that evaluates true makes it visible. A later false rule cannot hide it again;
        // for example, rules evaluating false then true end VISIBLE.
        if (rules.isEmpty()) {
            underlineVisibility = defaultUnderlineVisibility;
        } else {
            underlineVisibility = View.GONE;
        }
        for (ChromeContextRules contextRules : rules) {
            // Entries without an expression are skipped and leave the visibility unchanged.
            if (contextRules.getRules() != null) {
                BooleanExpression booleanExpression = contextRules.getRules();
                try {
                    if (booleanExpression.evaluate(navContext.getUrl(), aappVersion)) {
                        underlineVisibility = View.VISIBLE;
                        continue;
                    }
                } catch (final Exception exception) {
                    // A failing evaluation is logged as a metric and counts as a non-match; the
                    // loop goes on to the next rule.
                    LogMetricsUtil.getInstance().logMetrics(
                            "cc_fail_engine_eval",
                            AppChromeNexusMetricsLogger.MetricType.UNDEFINED,
                            AppChromeNexusMetricsLogger.Category.CHROME
                    );
                }
            }
        }
        // Pushes the result to the listeners; the value is also stored for later replays.
        setUnderlineVisibility(underlineVisibility);
    }

    /**
     * The ChromeSubNavTabButtonModel listener.
     */
    public interface ChromeSubNavTabButtonModelListener extends ChromeWidgetModel.Listener {
        /** Called when the button text color is updated. */
        void onTextColorUpdated(String textColor);

        /** Called when the button label is updated. */
        void onButtonLabelUpdated(String buttonlabel);

        /** Called when the button underline visibility is updated. */
        void onUnderlineVisibilityUpdated(int underlineVisibility);

        /** Called when the minimum width is updated. */
        void onMinimumWidthUpdated(int minimumWidth);

        /** Called when the layout params are updated. */
        void onLayoutParamsUpdated(LinearLayout.LayoutParams layoutParams);
    }
}
