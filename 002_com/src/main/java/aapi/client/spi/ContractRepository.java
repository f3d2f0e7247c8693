package aapi.client.spi;

import aapi.client.APIException;
import aapi.client.core.ErrorType;
import aapi.client.io.IO;

import java.util.Collection;

/**
 * The contract of the API that a client knows: how to read each entity type, which types are errors, and the
 * paths of its resources. A client loads one through {@link java.util.ServiceLoader}, or is given one.
 */
public interface ContractRepository {

    Entities entities();

    Exceptions exceptions();

    Resources resources();

    /** Readers of entity types. */
    interface Entities {
        /** The reader of the type, or null for a type that the contract lacks. */
        <T> IO.Parser<T> parser(String entityType);
    }

    /** Entity types that are errors, with the exceptions that they become. */
    interface Exceptions {
        /** The factory of the error type's exceptions, or null when the type is no error of the contract. */
        Factory byEntityType(String entityType);

        boolean contains(String entityType);

        interface Factory {
            APIException create(ErrorType errorPayload);
        }
    }

    /** The resources of the contract. */
    interface Resources {
        Collection<Meta> allResources();

        /** One resource: the paths it answers at, with ":name" for a path variable. */
        interface Meta {
            Collection<String> validPaths();
        }
    }
}
