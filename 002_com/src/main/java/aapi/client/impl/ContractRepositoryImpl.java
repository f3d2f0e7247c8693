/*
 * This is a single empty contract, the one that Globals.fromServiceLoader falls back on when
 * ServiceLoader finds no ContractRepository; every lookup answers as if nothing is known.
 */
package aapi.client.impl;

import aapi.client.io.IO;
import aapi.client.spi.ContractRepository;

import java.util.Collection;
import java.util.Collections;

/**
 * The contract of a client that is given none: it knows no entity type, error or resource.
 */
enum ContractRepositoryImpl implements ContractRepository {
    INSTANCE;

    private static final Entities NO_ENTITIES = new Entities() {
        @Override
        public <T> IO.Parser<T> parser(String entityType) {
            // Any entity type gets null here rather than a parser or an exception.
            return null;
        }
    };

    private static final Exceptions NO_EXCEPTIONS = new Exceptions() {
        @Override
        public Factory byEntityType(String entityType) {
            return null;
        }

        @Override
        public boolean contains(String entityType) {
            // No entity type is ever counted as an error type.
            return false;
        }
    };

    @Override
    public Entities entities() {
        return NO_ENTITIES;
    }

    @Override
    public Exceptions exceptions() {
        return NO_EXCEPTIONS;
    }

    @Override
    public Resources resources() {
        // The resources are a lambda that returns an empty list each time it is asked.
        return Collections::emptyList;
    }
}
