package com.amazon.vsearch.lens.mshop.features.stylesnap.model;

/**
 * The "in this photo" entry of a style snap result: the influencer's image and how many of the
 * result's ASINs the influencer tagged.
 */
public class InThisPhotoItem {

    private final String influencerImageUrl;
    private final int influencerTaggedASINCount;

    public InThisPhotoItem(String influencerImageUrl, int influencerTaggedASINCount) {
        this.influencerImageUrl = influencerImageUrl;
        this.influencerTaggedASINCount = influencerTaggedASINCount;
    }

    public String getInfluencerImageUrl() {
        return influencerImageUrl;
    }

    public int getInfluencerTaggedASINCount() {
        return influencerTaggedASINCount;
    }
}
