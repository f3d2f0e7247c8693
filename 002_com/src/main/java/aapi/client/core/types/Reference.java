package aapi.client.core.types;

import aapi.client.core.untyped.Entity;

import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;

/**
 * A reference to a resource, with the entities of it that an answer promises to bring.
 */
public interface Reference<T> {

    /** The value that describes the referenced resource. */
    T referenced();

    /** The promised entity of the given type, as it arrives; empty when none of that type is promised. */
    Optional<CompletableFuture<Entity>> promised(String entityType);

    /** A promise of an entity of a type, under the identity that its part of the answer carries. */
    final class Promise {
        private final String identity;
        private final String entityType;

        public Promise(String identity, String entityType) {
            this.identity = Objects.requireNonNull(identity);
            this.entityType = Objects.requireNonNull(entityType);
        }

        public String identity() {
            return identity;
        }

        public String entityType() {
            return entityType;
        }
    }
}
