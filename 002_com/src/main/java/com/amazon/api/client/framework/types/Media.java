package com.amazon.api.client.framework.types;

import java.util.Objects;

/**
 * A media object such as: image, video, video still from playlist, etc.
 *
 */
public final class Media {

    private String url;
    private String extension;
    private Dimensions dimensions;

    /**
     * Takes extension before url; both are Strings, so swapped arguments still compile.
     */
    private Media(String extension, int width, int height, String url) {
        this.url = url;
        this.extension = extension;
        this.dimensions = new Dimensions(width, height);
    }

    /**
     * Media object image URL
     * @return String
     */
    public String url() {
        return url;
    }

    /**
     * Builder method
     * @return {@link Media} builder
     */
    public static Builder builder() {
        return new Builder();
    }

    public static final class Dimensions {
        private int width;
        private int height;


        private Dimensions(int width, int height) {
            this.width = width;
            this.height = height;
        }

        private Dimensions() {
        }
    }

    /**
     * Builder for Media objects
     */
    public static class Builder {
        private String url;
        private String extension;
        /**
         * Boxed so build() can tell an unset size from an explicit zero.
         */
        private Integer height;
        private Integer width;

        /**
         * Build the media object
         * @return {@link Media} object
         */
        public Media build() {
            // Checks run in the order url, extension, height, width; the first missing one throws
            // NullPointerException with its message.
            Objects.requireNonNull(url, "Media must have a url");
            Objects.requireNonNull(extension, "Media must have an extension");
            Objects.requireNonNull(height, "Media must have a height");
            Objects.requireNonNull(width, "Media must have a width");
            // Unboxing width and height is safe only because the checks above passed; a size of 0
            // is still accepted.
            return new Media(extension, width, height, url);
        }

        /**
         * Set this media object file extension
         * @param extension file extension
         * @return Builder
         */
        public Builder withExtension(String extension) {
            this.extension = extension;
            return this;
        }

        /**
         * Set the media object height
         * @param height height integer
         * @return Builder
         */
        public Builder withHeight(int height) {
            // Any int is stored as given, including zero or negative values.
            this.height = height;
            return this;
        }

        /**
         * Set the media object width
         * @param width width integer
         * @return Builder
         */
        public Builder withWidth(int width) {
            this.width = width;
            return this;
        }

        /**
         * Set the media object url
         * @param url string
         * @return Builder
         */
        public Builder withUrl(String url) {
            this.url = url;
            return this;
        }
    }

}
