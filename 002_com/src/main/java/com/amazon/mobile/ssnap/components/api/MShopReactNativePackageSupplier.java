package com.amazon.mobile.ssnap.components.api;

import com.facebook.react.ReactPackage;

/**
 * A React package that a plug-in registers under the "com.amazon.mobile.ssnap.components.api.shared-component"
 * extension point. Ssnap adds every such package to each React instance that it builds.
 */
public interface MShopReactNativePackageSupplier extends ReactPackage {
}
