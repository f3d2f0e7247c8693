package com.amazon.mShop.sso;

import com.amazon.core.services.weblab.WeblabService;
import com.amazon.platform.service.ShopKitProvider;

/**
 * Whether the app checks, at start, if the signed-in account is a teen account.
 */
public final class TeenAccountUtil {

    private static final String TEEN_ACCOUNT_SCOPE_WEBLAB = "MSHOP_CORE_ANDROID_TEEN_ACCOUNT_SCOPE_637152";

    private TeenAccountUtil() {
    }

    /**
     * The check is on in every treatment of the teen account weblab but its control "C".
     */
    public static boolean enableTeenAccountCheck() {
        final String treatment = ShopKitProvider.getService(WeblabService.class)
                .getTreatmentAndCacheForAppStartWithTrigger(TEEN_ACCOUNT_SCOPE_WEBLAB, "C");
        return !"C".equals(treatment);
    }
}
