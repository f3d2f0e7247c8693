package com.amazon.vsearch.lens.mshop.data;

import com.amazon.vsearch.lens.mshop.data.camerasearch.CameraSearchProperties;
import com.amazon.vsearch.lens.mshop.data.shopphoto.ShopPhotoProperties;
import com.google.gson.annotations.SerializedName;

/**
 * One feature of the lens configuration: camera search features carry camera search properties,
 * the shop photo feature its shop photo properties.
 */
public class Feature {

    @SerializedName("camera_search_properties")
    CameraSearchProperties cameraSearchProperties;

    @SerializedName("shop_photo_properties")
    ShopPhotoProperties shopPhotoProperties;

    public CameraSearchProperties getCameraSearchProperties() {
        return cameraSearchProperties;
    }

    public ShopPhotoProperties getShopPhotoProperties() {
        return shopPhotoProperties;
    }
}
