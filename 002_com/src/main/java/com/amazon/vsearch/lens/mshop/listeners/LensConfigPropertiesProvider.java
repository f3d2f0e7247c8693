package com.amazon.vsearch.lens.mshop.listeners;

import com.amazon.vsearch.lens.mshop.data.Feature;
import com.amazon.vsearch.lens.mshop.data.FeatureOrderLensLegacy;
import com.amazon.vsearch.lens.mshop.data.PrimaryFeatureOrder;
import com.amazon.vsearch.lens.mshop.data.camerasearch.CameraSearchProperties;
import com.amazon.vsearch.lens.mshop.data.shopphoto.ShopPhotoProperties;

import java.util.HashMap;

/**
 * Gives the properties of the parsed lens configuration.
 */
public interface LensConfigPropertiesProvider {
    PrimaryFeatureOrder getFeatureOrder();

    HashMap<String, Feature> getFeatureList();

    FeatureOrderLensLegacy getFeatureOrderLensLegacy();

    /**
     * @param features the feature's name; camera search when none is given
     * @return the feature's camera search properties, or null for an unknown feature
     */
    CameraSearchProperties getCameraSearchProperties(String... features);

    ShopPhotoProperties getShopPhotoProperties();
}
