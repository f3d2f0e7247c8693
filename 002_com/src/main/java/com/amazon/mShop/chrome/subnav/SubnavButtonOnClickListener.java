package com.amazon.mShop.chrome.subnav;

import android.view.View;

import com.amazon.mShop.gno.LogMetricsUtil;
import com.amazon.mShop.metrics.ChromeNexusMetricsLoggerParams;

import java.util.Collections;
import java.util.Locale;

import javax.annotation.Nonnull;

/**
 * The onClickListener for subnav buttons. It handles invoking the click handler
 * and logging metrics about clicks.
 */
public class SubnavButtonOnClickListener implements View.OnClickListener {
    private String refMarker;
    private String tabIndexMetric;
    private final LogMetricsUtil logMetricsUtil;
    private ClickHandler clickHandler;

    SubnavButtonOnClickListener(@Nonnull String barTag,
                                @Nonnull int tabIndex,
                                @Nonnull String refMarker,
                                @Nonnull LogMetricsUtil logMetricsUtil,
                                @Nonnull ClickHandler clickHandler) {
        this.logMetricsUtil = logMetricsUtil;
        this.refMarker = refMarker;
        this.clickHandler = clickHandler;

        // Create the tab ref marker from at most the first 7 chars of the bar tag,
        // lower-cased, followed by the tab index.
        barTag = barTag.length() >= 7 ? barTag.substring(0, 7): barTag;
        barTag = barTag.toLowerCase(Locale.US);
        // Example: bar tag "CartSubnav" with tab 2 gives "nav_s_cartsub_tab_2", and "Cart" with
        // tab 2 gives "nav_s_cart_tab_2". Bar tags sharing their first 7 characters give the same
        // metric. Locale.US keeps the lower-casing the same under any device locale.
        tabIndexMetric = "nav_s_" + barTag + "_tab_" + tabIndex;
    }

    /**
     * Reports metrics for the clicked subnav tab and calls the given click handler.
     * @param view The view that got clicked.
     */
    @Override
    public void onClick(View view) {
        // Metrics are logged before the handler runs. A click is therefore counted even when the
        // handler ignores it, as for the already-selected tab, or throws.
        logMetricsUtil.logMetrics(
            "nav_s_",
            ChromeNexusMetricsLoggerParams.MetricType.CLICK,
            ChromeNexusMetricsLoggerParams.Category.CHROME,
            Collections.singleton(refMarker),
            true
        );
        // This tab-position marker is logged separately from the button's own ref marker.
        logMetricsUtil.logRefMarker(tabIndexMetric);
        clickHandler.onClick();
    }

    /**
     * The click handler interface invoked by subnav buttons when clicked.
     * Implementations handle whatever navigation is relevant for this button.
     */
    public interface ClickHandler {
        void onClick();
    }
}
