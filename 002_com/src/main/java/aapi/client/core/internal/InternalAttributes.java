package aapi.client.core.internal;

import aapi.client.StreamingLevel;
import aapi.client.core.Attributes;

/**
 * The attributes that the client itself sets on its requests.
 */
public final class InternalAttributes {

    public static final Attributes.Key<StreamingLevel> STREAMING_LEVEL =
            new Attributes.Key<>("aapi.streamingLevel", StreamingLevel.class);

    public static final Attributes.Key<String> OPERATION_NAME =
            new Attributes.Key<>("aapi.operationName", String.class);

    private InternalAttributes() {
    }
}
