/*
 * Builds and drives a bottom navigation bar. setupBottomNav inflates one tab view per
 * BottomTabValue into the tab container and stores them in mTabsList, so it must run before
 * selectTab or setNotificationBadgeVisibility. selectTab records the choice, slides the indicator
 * under that tab's view and refreshes every tab's icon. While attached to a window, the bar
 * listens for local broadcast events and hides or shows itself in response.
 */
package com.amazon.mShop.bottomTabs;

import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.VisibleForTesting;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.PathInterpolator;
import android.widget.LinearLayout;

import com.amazon.mShop.chrome.R;
import com.amazon.mobile.mash.event.AmazonMASHNotificationReceiver;

import java.util.ArrayList;

/**
 * Bottom navigation bar holding the tabs and a selection indicator.
 */
public class BottomTabNavBar extends LinearLayout {

    /**
     * Null until setupBottomNav or initializeTabs runs. Entries follow BottomTabValue declaration
     * order.
     */
    private ArrayList<BottomTab> mTabsList;

    private BottomTabValue mSelected;

    private View mIndicator;

    private LinearLayout mBottomTabContainer;

    public BottomTabNavBar(Context context) {
        this(context, null);
    }

    public BottomTabNavBar(@NonNull Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomTabNavBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Prepare the bottom tabs: inflates one {@link BottomTab} per {@link BottomTabValue}
     * into the tab container and sets the given click listener on each of them.
     */
    public void setupBottomNav(View.OnClickListener tabOnClickListener) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setElevation(getResources().getDimension(R.dimen.bottom_tab_elevation));
        }

        mIndicator = findViewById(R.id.bottom_tabs_indicator);
        mBottomTabContainer = (LinearLayout)findViewById(R.id.bottom_tabs_container);
        // Clearing first keeps a repeated setup from appending a second set of tabs. It also makes
        // each child's position line up with the inflation order that prepareBottomTab relies on.
        mBottomTabContainer.removeAllViews();

        ArrayList<BottomTab> tabs = new ArrayList<>();
        for (BottomTabValue bottomTab : BottomTabValue.values()) {
            tabs.add(prepareBottomTab(bottomTab, tabOnClickListener));
        }

        initializeTabs(tabs);
    }

    @VisibleForTesting
    void initializeTabs(ArrayList<BottomTab> tabsList) {
        mTabsList = tabsList;
    }

    /**
     * Selects the corresponding {@link BottomTab}, moves the indicator to it
     * and updates the icons of all tabs.
     * @param value - the identifier of the {@link BottomTab}
     *
     */
    public void selectTab(BottomTabValue value) {
        mSelected = value;

        animateIndicator(value);
        // The loop runs once per enum value, so mTabsList must hold at least that many tabs.
        for (int i = 0 ; i < BottomTabValue.values().length; i++) {
            BottomTab bottomTab = mTabsList.get(i);
            // Each tab passes true only when its own value matches the newly selected one.
            bottomTab.setIcon(value == bottomTab.getTabValue());
        }
    }

    /**
     * Return the currently selected tab.
     *
     * @return BottomTabValue
     */
    public BottomTabValue getSelectedTab() {
        return mSelected;
    }

    @VisibleForTesting
    void animateIndicator(BottomTabValue value) {
        // The target is computed from the current layout when this is called. Before the tabs are
        // laid out, getX and getWidth are zero and the indicator moves toward the left edge.
        ObjectAnimator animation = ObjectAnimator.ofFloat(mIndicator,
                    "translationX", getIndicatorPosForTab(value));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The interpolator is applied only on API 21 and above. Older devices keep the
            // animator's default easing.
            PathInterpolator pathInterpolator = new PathInterpolator(0.4f, 0, 0.2f, 1);
            animation.setInterpolator(pathInterpolator);
        }
        animation.start();
    }

    private float getIndicatorPosForTab(BottomTabValue value) {
        View tab = mBottomTabContainer.getChildAt(value.getIndex());
        // For a tab at x=200 with width 100, the center is 250. With an indicator 40 wide, the
        // half-width is 20 and translationX becomes 230, which centers the indicator under the
        // tab.
        float tabCenter = tab.getX() + (float) tab.getWidth() / 2;
        float indicatorCenter = getResources().getDimension(R.dimen.bottom_tab_indicator_width) / 2;
        return tabCenter - indicatorCenter;
    }

    private BottomTab prepareBottomTab(BottomTabValue bottomTabValue, View.OnClickListener tabOnClickListener) {
        int index = bottomTabValue.getIndex();

        switch (bottomTabValue) {
            case HOME:
                // Each inflate appends the tab layout as the container's last child.
                View.inflate(getContext(), R.layout.appnav_bottom_tab, mBottomTabContainer);
                break;

            case ME:
                View.inflate(getContext(), R.layout.appnav_bottom_tab_me, mBottomTabContainer);
                break;

            case CART:
                View.inflate(getContext(), R.layout.appnav_bottom_tab_cart, mBottomTabContainer);
                break;

            case MORE:
                View.inflate(getContext(), R.layout.appnav_bottom_tab, mBottomTabContainer);
                break;

            default:
                View.inflate(getContext(), R.layout.appnav_bottom_tab, mBottomTabContainer);
                break;
        }

        // This lookup assumes getIndex equals the number of children already present. That holds
        // when tabs are inflated in order 0, 1, 2 and so on into an emptied container.
        BottomTab bottomTab = (BottomTab)mBottomTabContainer.getChildAt(index);
        bottomTab.prepareBottomTab(bottomTabValue);
        // The enum constant's name becomes the accessibility label.
        bottomTab.setContentDescription(bottomTabValue.name());
        bottomTab.setOnClickListener(tabOnClickListener);

        return bottomTab;
    }

    private BroadcastReceiver appOverlaysMASHEventReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the two appOverlays event types change visibility. Any other type, or a missing
            // extra, leaves the bar unchanged.
            String eventType = intent.getStringExtra("type");

            if ("appOverlays.Hide".equals(eventType)) {
                setVisibility(GONE);
            } else if ("appOverlays.Show".equals(eventType)) {
                setVisibility(View.VISIBLE);
            }
        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        LocalBroadcastManager broadcaster = LocalBroadcastManager.getInstance(getContext());
        // The receiver is registered here and unregistered on detach. This pairing stops events
        // from reaching the bar while it is off screen.
        broadcaster.registerReceiver(appOverlaysMASHEventReceiver, AmazonMASHNotificationReceiver.MASH_EVENT_INTENT_FILTER);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        LocalBroadcastManager broadcaster = LocalBroadcastManager.getInstance(getContext());
        broadcaster.unregisterReceiver(appOverlaysMASHEventReceiver);
    }

    /**
     * Shows or hides the notification dot of the Me tab.
     */
    public void setNotificationBadgeVisibility(final int visibility) {
        for (BottomTab bottomTab : mTabsList) {
            // Only tabs of type BottomTabMe receive the visibility value; other tabs are
            // untouched.
            if (bottomTab instanceof BottomTabMe) {
                ((BottomTabMe) bottomTab).setBadgeVisibility(visibility);
            }
        }
    }
}
