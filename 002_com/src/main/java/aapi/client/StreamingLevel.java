package aapi.client;

/**
 * How a response may be streamed: NONE sends the whole entity at once; NESTED sends the entity first and then
 * each nested resource that it promises as a part of its own.
 */
public enum StreamingLevel {
    NONE,
    NESTED;

    /** The value of the media type's "streaming" parameter. */
    @Override
    public String toString() {
        return name().toLowerCase(java.util.Locale.ROOT);
    }
}
