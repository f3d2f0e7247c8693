package com.amazon.retailsearch.android.api.display.results.item;

import android.widget.ImageView;

/**
 * A search result that was selected: its product, the path of its detail page, and what the
 * results display knew of it when it was clicked.
 */
public class RetailSearchResultItem {
    private final String asin;
    private final String detailPageUrlPath;
    private final String productGroup;
    private final String clickTime;
    private final ImageView imageView;
    private final String imageUrl;
    private final String iexMetadata;

    private RetailSearchResultItem(Builder builder, String asin, String detailPageUrlPath, String productGroup) {
        this.asin = asin;
        this.detailPageUrlPath = detailPageUrlPath;
        this.productGroup = productGroup;
        this.clickTime = builder.clickTime;
        this.imageView = builder.imageView;
        this.imageUrl = builder.imageUrl;
        this.iexMetadata = builder.iexMetadata;
    }

    public String getAsin() {
        return asin;
    }

    public String getDetailPageUrlPath() {
        return detailPageUrlPath;
    }

    public String getProductGroup() {
        return productGroup;
    }

    /**
     * @return when the result was clicked, in milliseconds as text, or null
     */
    public String getClickTime() {
        return clickTime;
    }

    /**
     * @return the image of the result that was clicked, or null
     */
    public ImageView getImageView() {
        return imageView;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * @return the base64 metadata of the detail page for the image transition, or null
     */
    public String getIexMetadata() {
        return iexMetadata;
    }

    public static class Builder {
        private String clickTime;
        private ImageView imageView;
        private String imageUrl;
        private String iexMetadata;

        public Builder setClickTime(String clickTime) {
            this.clickTime = clickTime;
            return this;
        }

        public Builder setImageView(ImageView imageView) {
            this.imageView = imageView;
            return this;
        }

        public Builder setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }

        public Builder setIexMetadata(String iexMetadata) {
            this.iexMetadata = iexMetadata;
            return this;
        }

        public RetailSearchResultItem build(String asin, String detailPageUrlPath, String productGroup) {
            return new RetailSearchResultItem(this, asin, detailPageUrlPath, productGroup);
        }
    }
}
