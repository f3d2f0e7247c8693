package com.amazon.mShop.wonderland.util;

import androidx.viewpager.widget.ViewPager;

import com.amazon.mShop.actionBar.AppChromeNexusMetricsLogger;
import com.amazon.mShop.gno.LogMetricsUtil;

import java.lang.ref.WeakReference;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Joins the chevrons of the Wonderland drawer to its pager: the pager registers itself here, and a
 * chevron, or a menu item that carries one, moves the pager to the next or previous page.
 */
@Singleton
public class WonderlandChevronUtil {
    static final String CHEVRON_NEXT_METRIC = "wnd_chevron_next";
    static final String CHEVRON_PREVIOUS_METRIC = "wnd_chevron_previous";

    private final LogMetricsUtil mLogMetricsUtil;
    /**
     * Weak, so a pager whose drawer is gone can be collected.
     */
    private WeakReference<ViewPager> mViewPager = new WeakReference<>(null);

    @Inject
    public WonderlandChevronUtil(LogMetricsUtil logMetricsUtil) {
        mLogMetricsUtil = logMetricsUtil;
    }

    public void setViewPager(ViewPager viewPager) {
        mViewPager = new WeakReference<>(viewPager);
    }

    /**
     * @return true when a pager is registered and has a page after the current one
     */
    public boolean hasNext() {
        ViewPager pager = mViewPager.get();
        return pager != null && pager.getAdapter() != null
                && pager.getCurrentItem() < pager.getAdapter().getCount() - 1;
    }

    /**
     * @return true when a pager is registered and shows a page after the first
     */
    public boolean hasPrevious() {
        ViewPager pager = mViewPager.get();
        return pager != null && pager.getCurrentItem() > 0;
    }

    /**
     * Moves the pager one page on, if it has a next page, and logs the click.
     */
    public void onNextClicked() {
        if (hasNext()) {
            ViewPager pager = mViewPager.get();
            pager.setCurrentItem(pager.getCurrentItem() + 1, true);
            mLogMetricsUtil.logMetrics(CHEVRON_NEXT_METRIC, AppChromeNexusMetricsLogger.MetricType.CLICK,
                    AppChromeNexusMetricsLogger.Category.MAIN_MENU);
        }
    }

    /**
     * Moves the pager one page back, if it shows a page after the first, and logs the click.
     */
    public void onPreviousClicked() {
        if (hasPrevious()) {
            ViewPager pager = mViewPager.get();
            pager.setCurrentItem(pager.getCurrentItem() - 1, true);
            mLogMetricsUtil.logMetrics(CHEVRON_PREVIOUS_METRIC, AppChromeNexusMetricsLogger.MetricType.CLICK,
                    AppChromeNexusMetricsLogger.Category.MAIN_MENU);
        }
    }
}
