package com.amazon.mShop.sunsetting.control.upgrade;

public class UpgradeUtil {

    /**
     * Prompts the user to upgrade her application to its latest available version.
     * The upgrade url (deep-link / html link) is maintained in the raw <code>update</code> resource file.
     *
     * Sample deep-link
     * <p>
     *   <code>market://details?id=<PACKAGE_NAME></code>
     *
     *  The update file should be of the format:
     *
     *  <code>distribution_market::UPGRADE_URL::DEEP_LINK</code>
     *  <ul>
     *      <li> The <i>distribution_market</i> can take the values <code>googleplay</code> or <code>appstore</code>. </li>
     *      <li> If the entry is matching any of the above values, the appropriate handler will be used. </li>
     *      <li> Otherwise the <code>UPGRADE_URL</code> and <code>DEEP_LINK</code> specified in the file will be used. </li>
     *  </ul>
     *
     */
    public static void upgrade() {
        // getInstance returns the cached path after the first call, so both links come from one
        // instance, fixed when it was created.
        new DistributionMarket(AppUpgradePath.getInstance().getUpgradeDeepLink(), AppUpgradePath.getInstance().getUpgradeHtmlLink()).openDistribution();
    }
}
