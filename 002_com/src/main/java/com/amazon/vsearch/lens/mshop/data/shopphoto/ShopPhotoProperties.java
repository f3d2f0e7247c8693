/*
 * Groups the shop-photo settings (a length string, an image compression factor, the CardProperties
 * list, a failure page and banner metadata), set once in the constructor and read through getters.
 */
package com.amazon.vsearch.lens.mshop.data.shopphoto;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ShopPhotoProperties {
  String influencerImageDisplayLSLength;
  ImageCompressionFactor imageCompressionFactor;
  /**
   * Contiene card properties.
   */
  List<CardProperties> cardList;
  FailurePage failurePage;

  @SerializedName("banner")
  BannerMetadata bannerMetadata;

  public ShopPhotoProperties(
      final String influencerImageDisplayLSLength,
      final ImageCompressionFactor imageCompressionFactor,
      final List<CardProperties> cardList,
      final FailurePage failurePage,
      final BannerMetadata bannerMetadata) {
    this.influencerImageDisplayLSLength = influencerImageDisplayLSLength;
    this.imageCompressionFactor = imageCompressionFactor;
    // The caller's list is stored as is, and getCardList returns that same instance, so a change
    // made through either reference is seen by both.
    this.cardList = cardList;
    this.failurePage = failurePage;
    this.bannerMetadata = bannerMetadata;
  }

  public String getInfluencerImageDisplayLSLength() {
    return influencerImageDisplayLSLength;
  }

  public ImageCompressionFactor getImageCompressionFactor() {
    return imageCompressionFactor;
  }

  public List<CardProperties> getCardList() {
    return cardList;
  }

  public FailurePage getFailurePage() {
    return failurePage;
  }

  public BannerMetadata getBannerMetadata() {
    return bannerMetadata;
  }
}
