/*
 * Groups a product's alt text with a list of images, each image holding an optional
 * high-resolution Media, a low-resolution Media and a variant string. The outer and inner Builders
 * copy their fields into fresh Simple objects on build. The accessors handle absent values in two
 * ways: a null list becomes an empty one, and a null hiRes becomes an empty Optional.
 */
package com.amazon.api.client.marketplace.product.entity;

import com.amazon.api.client.framework.types.Media;

import java.util.Collections;
import java.util.List;
import java.util.Optional;

public interface ProductImagesV2 {

    static Builder builder() {
        return new Builder();
    }

    String altText();

    List<Image> images();

    class Builder {
        private String altText;
        private List<Image> images;

        public Builder altText(String altText){
            this.altText=altText;
            return this;
        }

        public Builder images(List<Image> images){
            this.images=images;
            return this;
        }

        public ProductImagesV2 build(){
            SimpleProductImagesV2 simpleProductImagesV2=new SimpleProductImagesV2();
            simpleProductImagesV2.altText=altText;
            simpleProductImagesV2.images=images;
            return simpleProductImagesV2;
        }
    }

    class SimpleProductImagesV2 implements ProductImagesV2{
        private String altText;
        private List<Image> images;

        @Override
        public String altText() {
            return altText;
        }

        @Override
        public List<Image> images() {
            // Collections.emptyList() is immutable, so a caller that adds to the result gets
            // UnsupportedOperationException when no list was set, while a list that was set is
            // returned as is.
            return images == null? Collections.emptyList() : images;
        }
    }

    interface Image {

        static Builder builder() {
            return new Builder();
        }

        Optional<Media> hiRes();

        Media lowRes();

        class Builder {
            private Media hiRes;
            private Media lowRes;
            private String variant;

            public Builder hiRes(Media hiRes) {
                this.hiRes = hiRes;
                return this;
            }

            public Builder lowRes(Media lowRes) {
                this.lowRes = lowRes;
                return this;
            }

            public Builder variant(String variant) {
                this.variant = variant;
                return this;
            }

            public Image build() {
                SimpleImage image = new SimpleImage();
                image.hiRes = this.hiRes;
                image.lowRes = this.lowRes;
                image.variant = this.variant;
                return image;
            }
        }

        class SimpleImage implements Image {
            private Media hiRes;
            private Media lowRes;
            private String variant;

            @Override
            public Optional<Media> hiRes() {
                // ofNullable turns a missing hiRes into Optional.empty() instead of throwing.
                return Optional.ofNullable(hiRes);
            }

            @Override
            public Media lowRes() {
                // Unlike hiRes, lowRes is returned raw and may be null, so callers must check it.
                return lowRes;
            }
        }

    }
}
