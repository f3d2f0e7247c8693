/*
 * Picks one upgrade path per process from the raw update resource and caches it. The resource text
 * is split on "::" into fields. The first field selects the subclass. The whole array is kept in a
 * static field, and the custom path reads its other fields from there. Each constructor fetches
 * marketplace resources, then calls the subclass hooks once and stores the deep link and html
 * link. The getters return those stored links from then on.
 */
package com.amazon.mShop.sunsetting.control.upgrade;

import android.util.Log;

import com.amazon.mShop.sunsetting.R;
import com.amazon.mShop.sunsetting.SunsetShopKitModule;
import com.amazon.mShop.util.ResourcesUtils;
import com.amazon.shopkit.service.marketplaceresources.MarketplaceResources;

/**
 * Base class for Upgrade paths for different marketplaces.
 */
abstract public class AppUpgradePath {

    /**
     * Created on the first getInstance call and reused afterwards, so the update file is read only
     * once.
     */
    private static AppUpgradePath sInstance;

    protected final MarketplaceResources mMarketplaceResources;

    private String upgradeDeepLink = "";
    private String upgradeHtmlLink = "";
    private static String[] sUpgradeTextContent;
    private static final String TAG = AppUpgradePath.class.getCanonicalName();

    /**
     * The abstract hooks are called from here, before any subclass constructor body runs.
     * Implementations can rely only on mMarketplaceResources and the static text content already
     * being set.
     */
    AppUpgradePath() {

        mMarketplaceResources = SunsetShopKitModule.getSubcomponent().getMarketplaceResources();
        setUpgradeDeepLink(doGetDeepLink());
        setUpgradeHtmlLink(doGetHtmlLink());
    }

    /**
     * Get the appropriate AppUpgradePath instance.
     * The instance returned is based on the first "<code>::</code>"-separated field of the update file.
     */
    public static AppUpgradePath getInstance() {

        if (sInstance == null) {

            // This must run before the switch and the constructors, because the custom path reads
            // this array while it is being built. For example, "googleplay::A::B" yields three
            // fields and selects the Google Play path.
            setUpgradeTextContent(getContentFromUpgradeFile().split("::"));

            switch (getUpgradeTextContent()[0]) {
                case "googleplay":
                    sInstance = new GooglePlayUpgradePath();
                    break;
                case "appstore":
                    sInstance = new AmazonAppstoreUpgradePath();
                    break;
                default:
                    sInstance = new CustomUpgradePath();
            }
        }
        return sInstance;
    }

    private static String getContentFromUpgradeFile() {
        String upgradeContent = ResourcesUtils.getStringFromResourceFile(R.raw.update);
        Log.d(TAG, "The upgrade text details : " + upgradeContent);
        return upgradeContent;
    }

    public String getUpgradeDeepLink() {
        return upgradeDeepLink;
    }

    public String getUpgradeHtmlLink() {
        return upgradeHtmlLink;
    }

    static String[] getUpgradeTextContent() {
        return sUpgradeTextContent;
    }

    private static void setUpgradeTextContent(final String[] upgradeTextContent) {
        sUpgradeTextContent = upgradeTextContent;
    }

    private void setUpgradeDeepLink(final String upgradeDeepLink) {
        this.upgradeDeepLink = upgradeDeepLink;
    }

    private void setUpgradeHtmlLink(final String upgradeHtmlLink) {
        this.upgradeHtmlLink = upgradeHtmlLink;
    }

    protected abstract String doGetDeepLink();

    protected abstract String doGetHtmlLink();

}
