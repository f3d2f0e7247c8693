package aapi.client.core.types;

/**
 * An entity of a typed resource, whose content is of the type T.
 */
public interface Entity<T> extends HasResource {
}
