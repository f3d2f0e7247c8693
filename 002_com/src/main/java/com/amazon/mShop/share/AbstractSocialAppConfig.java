/*
 * Builds and caches a lookup from app package identifiers to per-app share settings (a reference
 * tag and a priority), using parallel arrays that a subclass fills in. getConfig builds the map
 * once and keeps it for later calls. buildWechatTimelineInfo reads the timeline entry from that
 * cached map, so getConfig must run first. The remaining getters expose the defaults, this entry's
 * own values and fixed package identifiers.
 */
package com.amazon.mShop.share;

import android.content.Context;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

import com.amazon.mShop.android.socialshare.R;
import com.amazon.mShop.util.ResourcesUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Provide base social app configurations.
 *
 */
public abstract class AbstractSocialAppConfig {

    protected String[] STATIC_CONFIG_PACKAGE_IDS;

    protected int[] STATIC_CONFIG_PRIORITIES;

    protected String[] STATIC_CONFIG_REFTAGS;

    protected String DEFAULT_REFTAG;

    protected int DEFAULT_PRIORITY;

    protected String mRefTag;

    protected int mPriority;

    protected Map<String, AbstractSocialAppConfig> mAppConfigMap;

    /**
     * Built lazily on first call and cached, so later calls return the same map even if the arrays
     * change. All three arrays must be set before the first call.
     */
    public Map<String, AbstractSocialAppConfig> getConfig() {
        if (mAppConfigMap == null) {
            mAppConfigMap = new HashMap<String, AbstractSocialAppConfig>();
            // Entries are paired by index up to the shortest array. For example, lengths 3, 2 and
            // 3 give two entries, and the extra items are ignored.
            final int configLength = Math.min(Math.min(STATIC_CONFIG_PACKAGE_IDS.length,
                    STATIC_CONFIG_PRIORITIES.length), STATIC_CONFIG_REFTAGS.length);
            for (int i = 0; i < configLength; i++) {
                final String appPackageName = STATIC_CONFIG_PACKAGE_IDS[i];
                final SocialAppConfigCN appConfig = new SocialAppConfigCN(STATIC_CONFIG_REFTAGS[i],
                        STATIC_CONFIG_PRIORITIES[i]);
                // A repeated package id overwrites the earlier entry, so the last index wins.
                mAppConfigMap.put(appPackageName, appConfig);
            }
        }
        return mAppConfigMap;
    }

   // Returns null when the config map has not been built yet or has no timeline entry
   public SharableAppInfo buildWechatTimelineInfo(final Context context, final ResolveInfo resolveInfo) {
        final boolean hasTimeline;
        try {
            hasTimeline = mAppConfigMap.containsKey("com.tencent.mm.timeline");
        } catch (NullPointerException e) {
            e.printStackTrace();
            return null;
        }
        if (!hasTimeline) {
            return null;
        }
        // Present because containsKey passed, and getConfig never stores a null value.
        final AbstractSocialAppConfig timelineConfig = mAppConfigMap.get("com.tencent.mm.timeline");
        // The display name comes from a marketplace-specific string resource, and the icon from a
        // bundled drawable.
        final String timelineAppName = ResourcesUtils.getMarketplaceSpecificString("com.amazon.mShop.android.lib:string/sharing_friends");
        final Drawable timelineIcon = context.getResources().getDrawable(R.drawable.tencent_timeline);
        // The timeline key acts as the package identifier, and the reference tag and priority come
        // from the entry stored under that key.
        final SharableAppInfo wechatTimelineInfo = new SharableAppInfo(timelineAppName, timelineIcon, "com.tencent.mm.timeline", timelineConfig.getRefTag(), timelineConfig.getPriority(), resolveInfo);
        return wechatTimelineInfo;
    }

    /**
     * The default values are whatever the subclass assigned and are separate from the per-entry
     * mRefTag and mPriority.
     */
    public int getDefaultPriority() {
        return DEFAULT_PRIORITY;
    }

    public String getDefaultRefTag() {
        return DEFAULT_REFTAG;
    }

    public String getRefTag() {
        return mRefTag;
    }

    public int getPriority() {
        return mPriority;
    }

    public String getEmailPackageId() {
        return "email";
    }
    public String getWechatPackageName() {
        return "com.tencent.mm";
    }

    public String getWechatAddFavoriteActivityName() {
        return "com.tencent.mm.ui.tools.AddFavoriteUI";
    }

    public String getWechatTimelinePackageName() {
        return "com.tencent.mm.timeline";
    }
}
