package com.amazon.mShop.bottomTabs;

import com.amazon.mShop.business.api.BusinessFeatureService;
import com.amazon.mobile.ssnap.api.SsnapService;
import com.amazon.platform.navigation.api.NavigationService;
import com.amazon.shopkit.service.localization.Localization;

import java.util.Optional;

/**
 * interface for Dependency injection to reduce coupling with expensive to add members
 */
public interface CXINavigationGroupDependencies {
    SsnapService ssnapService();

    Localization localization();

    NavigationService navigationService();

    /**
     * Optional; an empty value makes the business hamburger check return false and the default
     * hamburger module is used.
     */
    Optional<BusinessFeatureService> businessFeatureService();

}
