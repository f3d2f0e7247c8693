package com.amazon.mShop.wonderland;

import android.content.Context;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.amazon.mShop.actionBar.AppChromeNexusMetricsLogger;
import com.amazon.mShop.chrome.ChromeShopkitModule;
import com.amazon.mShop.gno.LogMetricsUtil;
import com.amazon.mShop.wonderland.util.WonderlandChevronUtil;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import javax.inject.Inject;

/**
 * The pager of the Wonderland drawer: page 0 is the main menu, the pages after it are the
 * campaign's cards. It tells its listeners when it has been opened and dismissed, and follows the
 * data manager's changes of the cards.
 */
public class WonderlandViewPager extends ViewPager
        implements WonderlandDataManager.OnWonderlandDataChangeListener {
    static final long DISMISS_DURATION_MS = 200;

    /**
     * Told when the pager has opened or has been dismissed.
     */
    public interface WonderlandViewPagerEventListener {
        void onWonderlandPagerDismissed();

        void onWonderlandPagerOpened();
    }

    @Inject
    WonderlandDataManager mWonderlandDataManager;
    @Inject
    LogMetricsUtil mLogMetricsUtil;
    @Inject
    WonderlandChevronUtil mWonderlandChevronUtil;

    private final Set<WonderlandViewPagerEventListener> mListeners = new CopyOnWriteArraySet<>();

    public WonderlandViewPager(Context context) {
        this(context, null);
    }

    public WonderlandViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        ChromeShopkitModule.getSubcomponent().inject(this);
        mWonderlandChevronUtil.setViewPager(this);
    }

    public void addWonderlandViewPagerEventListeners(WonderlandViewPagerEventListener listener) {
        mListeners.add(listener);
    }

    /**
     * Shows the pager on its main menu page, follows the cards' changes and tells the listeners
     * that it is open.
     */
    public void onViewWillAppear() {
        setCurrentItem(0, false);
        onViewWillAppearAfterDragging();
    }

    /**
     * Like {@link #onViewWillAppear()}, but keeps the page the user dragged the drawer open on.
     */
    public void onViewWillAppearAfterDragging() {
        translateAndHideWonderlandCards(View.VISIBLE);
        mWonderlandDataManager.addDataChangeListener(this);
        mLogMetricsUtil.logMetrics(WonderlandEvent.WND_START.toString(),
                AppChromeNexusMetricsLogger.MetricType.UNDEFINED, AppChromeNexusMetricsLogger.Category.MAIN_MENU);
        for (WonderlandViewPagerEventListener listener : mListeners) {
            listener.onWonderlandPagerOpened();
        }
    }

    /**
     * Sets the visibility of the card pages, that is of every page but the one shown, and moves
     * hidden cards back to their place.
     */
    public void translateAndHideWonderlandCards(int visibility) {
        for (int i = 0; i < getChildCount(); i++) {
            View page = getChildAt(i);
            if (visibility != View.VISIBLE) {
                page.setTranslationX(0);
            }
            if (page != getFocusedPage()) {
                page.setVisibility(visibility);
            }
        }
    }

    /**
     * Stops following the cards and tells the listeners that the pager is dismissed: after a
     * fade out when animated, at once otherwise.
     */
    public void dismissViewPager(boolean animated) {
        mWonderlandDataManager.removeDataChangeListener(this);
        if (animated) {
            animate().alpha(0f).setDuration(DISMISS_DURATION_MS).withEndAction(new Runnable() {
                @Override
                public void run() {
                    onDismissed();
                }
            });
        } else {
            onDismissed();
        }
    }

    private void onDismissed() {
        setAlpha(1f);
        for (WonderlandViewPagerEventListener listener : mListeners) {
            listener.onWonderlandPagerDismissed();
        }
    }

    private View getFocusedPage() {
        // Pages are laid out side by side, so the shown page is the one at the scroll position.
        for (int i = 0; i < getChildCount(); i++) {
            View page = getChildAt(i);
            if (page.getLeft() == getScrollX()) {
                return page;
            }
        }
        return null;
    }

    @Override
    public void beforeWonderlandDataChange() {
    }

    @Override
    public void onWonderlandDataChanged() {
        if (getAdapter() != null) {
            getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void onWonderlandDataFailed() {
    }
}
