/*
 * Chooses the home logo resource id from the current user's membership flags, the marketplace's
 * export mode and Smile mode. Export mode rules out the prime logo. Business users need business
 * prime or complimentary shipping for it, and other users follow their prime flag. Smile mode then
 * picks between the smile and regular logo pairs from the skin config.
 */
package com.amazon.mShop.chrome.extensions;

import com.amazon.aee.resolver.EEResolverPublicUtils;
import com.amazon.mShop.chrome.ChromeShopkitModule;
import com.amazon.mShop.model.auth.User;
import com.amazon.mShop.smile.SmileHelper;
import com.amazon.shopkit.service.localization.Localization;

/**
 * Configuration of the Home Logo chrome extension elements.
 */
public class HomeLogoConfigImpl extends GenericActionBarItemConfigImpl implements HomeLogoConfig{

    @Override
    public String getIconResourceId() {
        // Without a skin config there are no resource ids to choose from, so null is returned.
        if (getSkinConfig() == null) { return null; }

        User user = User.getUser();
        boolean isPrimeMember = user != null && user.isPrime();
        boolean isBusinessUser = user != null && user.isBusiness();
        boolean isBusinessPrimeUser = user != null && user.isBusinessPrimeShipping();
        boolean isBusinessInternalUser = user != null && user.isComplimentaryBusinessShipping();

        Localization localization = ChromeShopkitModule.getSubcomponent().localization();
        // Every step is null-checked, so a missing localization or marketplace counts as not
        // international.
        boolean isInternationalUser = localization != null &&
                localization.getCurrentMarketplace() != null &&
                EEResolverPublicUtils.isExportMode(localization.getCurrentMarketplace().isInternationalStore());

        boolean showPrimeLogo = false;

        if (isInternationalUser) {
            // international stores default to non-prime logos
            showPrimeLogo = false;
        } else if (isBusinessUser) {
            // business users see the prime logo only with business prime or complimentary shipping
            showPrimeLogo = isBusinessPrimeUser || isBusinessInternalUser;
        } else {
            showPrimeLogo = isPrimeMember;
        }

        // Example: a prime member outside export mode with Smile mode on gets the smile prime logo
        // id.
        if (SmileHelper.isSmileModeEnabled()) {
            return showPrimeLogo ? getSkinConfig().getSmilePrimeLogoResId() : getSkinConfig().getSmileLogoResId();
        } else {
            return showPrimeLogo ? getSkinConfig().getPrimeLogoResId() : getSkinConfig().getLogoResId();
        }
    }
}
