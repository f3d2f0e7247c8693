/*
 * Holds the field names that reference extraction reads from resource and promise nodes; it cannot
 * be instantiated.
 */
package aapi.client.core.untyped;

public class EntityConstants {

    public static final String KEY_RESOURCE = "resource";
    public static final String KEY_TYPE = "type";
    public static final String KEY_TYPES = "types";
    public static final String KEY_URL = "url";
    public static final String KEY_PROMISES = "promises";
    public static final String KEY_IDENTITY = "identity";

    private EntityConstants() {}
}
