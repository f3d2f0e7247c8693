package com.amazon.mShop.bottomTabs;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import com.amazon.android.oma.badging.api.AppIconBadgingService;
import com.amazon.android.oma.hub.api.NotificationHubService;
import com.amazon.mShop.chrome.ChromeShopkitModule;
import com.amazon.shopkit.runtime.OptionalService;

import javax.inject.Inject;

/**
 * The Me tab of the {@link BottomTabNavBar}: a dot on the tab tells that the notification hub
 * has updates the user has not seen.
 */
public class BottomTabMe extends BottomTab {
    private static final int BADGE_SIZE_DP = 8;

    @Inject
    OptionalService<NotificationHubService> notificationHub;
    @Inject
    OptionalService<AppIconBadgingService> appIconBadging;

    private final View mBadge;

    public BottomTabMe(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        final int size = Math.round(BADGE_SIZE_DP * getResources().getDisplayMetrics().density);
        mBadge = new View(context);
        final GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(0xFFFF9900);
        mBadge.setBackground(dot);
        addView(mBadge, new LayoutParams(size, size, Gravity.TOP | Gravity.END));
        ChromeShopkitModule.getSubcomponent().inject(this);
        updateBadge();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        updateBadge();
    }

    /**
     * Shows the dot only when the notification hub is there and asks for a badge.
     */
    void updateBadge() {
        final boolean badged = notificationHub != null && notificationHub.isPresent()
                && notificationHub.get().isBadgingRequired();
        mBadge.setVisibility(badged ? VISIBLE : GONE);
    }

    /**
     * Shows or hides the dot whatever the notification hub says, until the next update.
     */
    void setBadgeVisibility(final int visibility) {
        mBadge.setVisibility(visibility);
    }
}
