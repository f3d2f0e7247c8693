/*
 * Reports whether the running build is a business build: true only when a BusinessFeatureService
 * is registered and its isBusiness returns true, so an absent service counts as false.
 */
package com.amazon.mShop.AB.utils;

import com.amazon.mShop.business.api.BusinessFeatureService;
import com.amazon.platform.service.ShopKitProvider;

import java.util.Objects;

public class BusinessBuildUtility {

    public static boolean isBusinessBuild() {
        BusinessFeatureService businessFeatureService = ShopKitProvider.getServiceOrNull(BusinessFeatureService.class);
        return Objects.nonNull(businessFeatureService) && businessFeatureService.isBusiness();
    }
}
