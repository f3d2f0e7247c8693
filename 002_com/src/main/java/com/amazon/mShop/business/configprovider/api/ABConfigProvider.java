/*
 * Declares one lookup that returns config Data for a resource name and a flavor flag.
 */
package com.amazon.mShop.business.configprovider.api;

import com.amazon.mShop.business.configprovider.Data;

import lombok.NonNull;

public interface ABConfigProvider {

    Data getConfigData(@NonNull String resourceName, @NonNull boolean productionFlavor);
}
