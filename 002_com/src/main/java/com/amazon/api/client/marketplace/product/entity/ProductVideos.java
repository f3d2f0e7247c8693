/*
 * Models a product's videos as read-only interfaces, each with a nested builder. A caller builds
 * VideoByQuality and SlateImage values first, passes them to Video.Builder, then passes the
 * resulting list of videos to ProductVideos.Builder. Each build() creates a fresh Simple* instance
 * and copies the builder's field references into it, so a list handed to a builder is shared with
 * the built object rather than copied. List getters return an empty list when nothing was set,
 * while the other getters return null. No builder validates its input, so any field may stay null.
 */
package com.amazon.api.client.marketplace.product.entity;

import com.amazon.api.client.framework.types.Media;
import com.amazon.api.client.marketplace.product.type.VideoCategoryType;

import java.util.Collections;
import java.util.List;

/**
 * Represents videos associated with a product.
 */
public interface ProductVideos {

    /**
     * Each call gives an independent, empty builder; the built ProductVideos reports no videos
     * until videos(...) is set.
     */
    static Builder builder() {
        return new Builder();
    }

    /**
     * SimpleProductVideos never returns null here; an unset list becomes an empty list.
     */
    List<Video> videos();

    /**
     * Represents a video associated with a product.
     */
    interface Video {

        /**
         * A fresh builder per call, so settings from one video never leak into another.
         */
        static Builder builder() {
            return new Builder();
        }

        /**
         * Available video files along with related information such as bitrate and playBack url.
         *
         * @return collection of video by qualities
         */
        List<VideoByQuality> byQualities();

        /**
         * Slate image shown before video play
         *
         * @return slate image
         */
        SlateImage slateImage();


        /**
         * Represents the slate image of a video
         */
        interface SlateImage {

            /**
             * Starts an empty SlateImage builder; properties stays null unless set.
             */
            static Builder builder() {
                return new Builder();
            }

            /**
             * An image which is shown before the video starts playing
             *
             * @return media
             */
            Media properties();

            /**
             * Builder for a {@link SlateImage}
             */
            class Builder {

                private Integer offsetInMilliseconds;
                private Media properties;

                public Builder offsetInMilliseconds(Integer offsetInMilliseconds) {
                    this.offsetInMilliseconds = offsetInMilliseconds;
                    return this;
                }

                public Builder properties(Media properties) {
                    this.properties = properties;
                    return this;
                }

                /**
                 * Builds a new SimpleSlateImage on every call, copying both fields. Calling build
                 * twice yields two distinct images that reference the same Media object.
                 */
                public SlateImage build() {
                    SimpleSlateImage slateImage = new SimpleSlateImage();

                    slateImage.offsetInMilliseconds = offsetInMilliseconds;
                    slateImage.properties = properties;

                    return slateImage;
                }


            }

            /**
             * A Simple Implementation of a {@link SlateImage}
             */
            class SimpleSlateImage implements SlateImage {

                private Integer offsetInMilliseconds;
                private Media properties;

                /**
                 * Unlike the list getters, this returns null when properties was never set, so
                 * callers must check before use.
                 */
                @Override
                public Media properties() {
                    return properties;
                }
            }

        }


        /**
         * Represents the video information specific to a quality.
         */
        interface VideoByQuality {

            /**
             * Returns an empty builder; every VideoByQuality field defaults to null.
             */
            static Builder builder() {
                return new Builder();
            }

            /**
             * Canonical playback url for the video.
             *
             * @return playback url
             */
            String playbackUrl();

            /**
             * Resource id of the video.
             *
             * @return resource id
             */
            String resourceId();

            /**
             * Builder for a {@link VideoByQuality}
             */
            class Builder {

                private Integer bitrateInKbps;
                private String extension;
                private Integer height;
                private String playbackUrl;
                private Media properties;
                private String resourceId;
                private Integer width;

                /**
                 * Setters store the value and return this, so calls can be chained in any order
                 * before build().
                 */
                public Builder bitrateInKbps(Integer bitrateInKbps) {
                    this.bitrateInKbps = bitrateInKbps;
                    return this;
                }

                public Builder extension(String extension) {
                    this.extension = extension;
                    return this;
                }

                public Builder height(Integer height) {
                    this.height = height;
                    return this;
                }

                public Builder playbackUrl(String playbackUrl) {
                    this.playbackUrl = playbackUrl;
                    return this;
                }

                public Builder properties(Media properties) {
                    this.properties = properties;
                    return this;
                }

                public Builder resourceId(String resourceId) {
                    this.resourceId = resourceId;
                    return this;
                }

                public Builder width(Integer width) {
                    this.width = width;
                    return this;
                }

                /**
                 * Copies all seven fields into a new SimpleVideoByQuality. The builder keeps its
                 * state afterwards, so it can be reused to build a second quality that differs
                 * only in the fields changed in between.
                 */
                public VideoByQuality build() {
                    SimpleVideoByQuality byQualities = new SimpleVideoByQuality();

                    byQualities.bitrateInKbps = bitrateInKbps;
                    byQualities.extension = extension;
                    byQualities.height = height;
                    byQualities.playbackUrl = playbackUrl;
                    byQualities.properties = properties;
                    byQualities.resourceId = resourceId;
                    byQualities.width = width;

                    return byQualities;
                }

            }

            /**
             * A Simple Implementation of a {@link VideoByQuality}
             */
            class SimpleVideoByQuality implements VideoByQuality {

                private Integer bitrateInKbps;
                private String extension;
                private Integer height;
                private String playbackUrl;
                private Media properties;
                private String resourceId;
                private Integer width;

                /**
                 * Returns null if the builder never received a playback url.
                 */
                @Override
                public String playbackUrl() {
                    return playbackUrl;
                }

                /**
                 * Returns null if no resource id was set.
                 */
                @Override
                public String resourceId() {
                    return resourceId;
                }

            }

        }

        /**
         * Builder for a {@link Video}
         */
        class Builder {

            private List<VideoByQuality> byQualities;
            private Boolean canAutoPlay;
            private VideoCategoryType category;
            private String categorySubType;
            private String channel;
            private Double durationInSeconds;
            private Integer minimumAge;
            private SlateImage slateImage;
            private String synopsis;
            private String title;
            private String variant;

            /**
             * Stores the caller's list itself, not a copy. Later changes to that list show through
             * byQualities() on every Video built from this builder.
             */
            public Builder byQualities(List<VideoByQuality> byQualities) {
                this.byQualities = byQualities;
                return this;
            }

            public Builder durationInSeconds(Double durationInSeconds) {
                this.durationInSeconds = durationInSeconds;
                return this;
            }

            public Builder minimumAge(Integer minimumAge) {
                this.minimumAge = minimumAge;
                return this;
            }

            /**
             * Takes a SlateImage that is normally produced by SlateImage.builder().build()
             * beforehand.
             */
            public Builder slateImage(SlateImage slateImage) {
                this.slateImage = slateImage;
                return this;
            }

            public Builder title(String title) {
                this.title = title;
                return this;
            }

            public Builder variant(String variant) {
                this.variant = variant;
                return this;
            }

            /**
             * Creates a new SimpleVideo and copies every builder field, including those that have
             * no setter here and therefore stay null.
             */
            public Video build() {
                SimpleVideo video = new SimpleVideo();
                video.byQualities = byQualities;
                video.canAutoPlay = canAutoPlay;
                video.category = category;
                video.categorySubType = categorySubType;
                video.channel = channel;
                video.durationInSeconds = durationInSeconds;
                video.minimumAge = minimumAge;
                video.slateImage = slateImage;
                video.synopsis = synopsis;
                video.title = title;
                video.variant = variant;
                return video;
            }
        }

        /**
         * A Simple Implementation of a {@link Video}
         */
        class SimpleVideo implements Video {

            private List<VideoByQuality> byQualities;
            private Boolean canAutoPlay;
            private VideoCategoryType category;
            private String categorySubType;
            private String channel;
            private Double durationInSeconds;
            private Integer minimumAge;
            private SlateImage slateImage;
            private String synopsis;
            private String title;
            private String variant;

            /**
             * Guards against an unset list. For example, a Video built without byQualities(...)
             * returns Collections.emptyList(), which throws UnsupportedOperationException if a
             * caller tries to add to it. A list that was set is returned as the same reference.
             */
            @Override
            public List<VideoByQuality> byQualities() {
                return byQualities == null ? Collections.emptyList() : byQualities;
            }

            /**
             * Null when no slate image was supplied to the builder.
             */
            @Override
            public SlateImage slateImage() {
                return slateImage;
            }
        }
    }

    /**
     * A Simple Implementation of a {@link ProductVideos}
     */
    class SimpleProductVideos implements ProductVideos {

        private List<Video> videos;

        /**
         * Same null-to-empty rule as Video.byQualities(), so callers can iterate the result
         * without a null check.
         */
        @Override
        public List<Video> videos() {
            return videos == null ? Collections.emptyList() : videos;
        }
    }

    /**
     * Builder for a {@link ProductVideos}
     */
    class Builder {

        private List<Video> videos;

        /**
         * Keeps the caller's list reference, so the built ProductVideos reflects any later edits
         * to it.
         */
        public Builder videos(List<Video> videos) {
            this.videos = videos;
            return this;
        }

        /**
         * Each call creates a separate SimpleProductVideos, but all of them share the same videos
         * list reference.
         */
        public ProductVideos build() {
            SimpleProductVideos simpleProductVideos = new SimpleProductVideos();

            simpleProductVideos.videos = videos;

            return simpleProductVideos;
        }
    }
}
