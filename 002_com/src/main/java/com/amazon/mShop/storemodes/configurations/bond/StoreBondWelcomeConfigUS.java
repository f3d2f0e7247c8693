/*
 * Fills the inherited storeConfig map with fixed settings for one store mode, one group of keys
 * per overridden hook, and supplies the mode's entry and exit checks. There are two entry checks,
 * a URL fragment and a weblab treatment, and one exit check on the front page URL set in
 * addStoreMetaData.
 */
package com.amazon.mShop.storemodes.configurations.bond;

import com.amazon.mShop.storemodes.R;
import com.amazon.mShop.storemodes.configurations.StoreConfig;
import com.amazon.platform.extension.weblab.Weblabs;

public class StoreBondWelcomeConfigUS extends StoreConfig {
    @Override
    public void addStoreMetaData() {
        storeConfig.put("storeName", "bondWelcome");
        storeConfig.put("storeRefmarker", "bw");
        storeConfig.put("storeFrontPageUrl", "https://www.amazon.com/luxury/gateway");
        storeConfig.put("searchFunctionDisabled", true);
    }

    @Override
    public void addModeNavButtonMetaData() {
        storeConfig.put("modeNavBackgroundColor", "#111111");
        storeConfig.put("modeNavLogoImage", "bond_logo");
        storeConfig.put("modeNavLogoHighlightColor", "#111111");
        storeConfig.put("modeNavCloseIconColor", "#A59069");
        storeConfig.put("modeNavBackIconColor", "#111111");
    }

    @Override
    public void addModalModeNavMetaData() {
        storeConfig.put("modalModeNavBackgroundColor", "#111111");
        storeConfig.put("modalModeNavButtonIconColor", "#111111");
        storeConfig.put("modalModeNavTextColor", "#111111");
    }

    @Override
    public void addOneTapIngressBarMetadata() {
        storeConfig.put("reIngressBarEnabled", false);
        storeConfig.put("reIngressAccessibilityLabel", "Return to Luxury Stores");
    }

    @Override
    public void addTabletMetadata() {
        storeConfig.put("enableOnTablets", false);
    }

    @Override
    public void addGlowBarMetaData() {
        storeConfig.put("glowBarFunctionDisabled", true);
    }

    @Override
    public void addBottomNavBarMetaData() {
        storeConfig.put("bottomNavFunctionDisabled", true);
    }

    /*
    Ingress matching for bond welcome store mode:
    - If URL contains lux/welcome -> true
    - Weblab: BOND_CXI_BOTTOM_TAB_ANDROID in treatment T1 -> true
     */

    @Override
    public boolean ingressUrlMatch(String urlString) {
        // Plain substring test, so both "/lux/welcome" and "/lux/welcome?ref=x" match; a null
        // urlString throws NullPointerException.
        return urlString.contains("lux/welcome");
    }

    @Override
    public boolean ingressWeblabMatch() {
        // Comparing from the literal side makes a null treatment give false instead of throwing;
        // only the exact value "T1" matches.
        return "T1".equals(Weblabs.getWeblab(R.id.BOND_CXI_BOTTOM_TAB_ANDROID).triggerAndGetTreatment());
    }

    /*
    Egress matching for bond welcome store mode:
    - If URL contains https://www.amazon.com/luxury/gateway -> true
    */
    @Override
    public boolean egressUrlMatch(String urlString) {
        return urlString.contains("https://www.amazon.com/luxury/gateway");
    }
}
