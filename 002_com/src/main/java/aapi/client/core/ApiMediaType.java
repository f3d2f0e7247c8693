package aapi.client.core;

import aapi.client.StreamingLevel;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * The media type of the API's entities: {@code application/vnd.com.amazon.api+json; type="product/v2"}, with the
 * request's experiments, expanded fields, metadata choice and streaming level as further parameters. A streamed
 * answer is {@code multipart/vnd.com.amazon.api+json} with the boundary of its parts; each part has the type of
 * its own entity.
 */
public final class ApiMediaType {

    private static final String SUBTYPE_PREFIX = "vnd.com.amazon.api+";

    private final MediaType mediaType;

    private ApiMediaType(MediaType mediaType) {
        this.mediaType = mediaType;
    }

    public static Builder builder() {
        return new Builder();
    }

    /** The API media type of a header's text; null when the text is none, or names no entity type. */
    public static ApiMediaType fromStringOrNull(String text) {
        final MediaType mediaType = MediaType.parseOrNull(text);
        if (mediaType == null || !mediaType.subtype().startsWith(SUBTYPE_PREFIX)
                || !(mediaType.type().equals("application") || mediaType.type().equals("multipart"))
                || !mediaType.parameter("type").isPresent()) {
            return null;
        }
        return new ApiMediaType(mediaType);
    }

    public String entityType() {
        return mediaType.parameter("type").get();
    }

    /** The entity's serialization, such as "json". */
    public String structure() {
        return mediaType.subtype().substring(SUBTYPE_PREFIX.length());
    }

    public MediaType mediaType() {
        return mediaType;
    }

    @Override
    public String toString() {
        return mediaType.toString();
    }

    public static final class Builder {
        private String entityType;
        private String structure = "json";
        private Set<String> experiments = Collections.emptySet();
        private Set<String> expandFields = Collections.emptySet();
        private boolean skipMetadata;
        private StreamingLevel streamingLevel = StreamingLevel.NONE;

        private Builder() {
        }

        public Builder setEntityType(String entityType) {
            this.entityType = entityType;
            return this;
        }

        public Builder setStructure(String structure) {
            this.structure = structure;
            return this;
        }

        public Builder setExperiments(Set<String> experiments) {
            this.experiments = experiments;
            return this;
        }

        public Builder setExpandFields(Set<String> expandFields) {
            this.expandFields = expandFields;
            return this;
        }

        public Builder skipMetadata(boolean skipMetadata) {
            this.skipMetadata = skipMetadata;
            return this;
        }

        public Builder streamingLevel(StreamingLevel streamingLevel) {
            this.streamingLevel = streamingLevel;
            return this;
        }

        /** Parameters that are empty, false or NONE are left out. */
        public ApiMediaType build() {
            final Map<String, String> parameters = new LinkedHashMap<>();
            parameters.put("type", entityType);
            if (!experiments.isEmpty()) {
                parameters.put("experiments", String.join(",", experiments));
            }
            if (!expandFields.isEmpty()) {
                parameters.put("expand", String.join(",", expandFields));
            }
            if (skipMetadata) {
                parameters.put("skip-metadata", "true");
            }
            if (streamingLevel != StreamingLevel.NONE) {
                parameters.put("streaming", streamingLevel.toString());
            }
            return new ApiMediaType(new MediaType("application", SUBTYPE_PREFIX + structure, parameters));
        }
    }
}
