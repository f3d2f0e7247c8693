package com.amazon.mShop.scope;

import java.util.Optional;

/**
 * A container of dependencies shared by the components that live in it. A scope may create child
 * scopes of the types it knows.
 */
public abstract class Scope {

    /**
     * @param type of scope to be created.
     * @return a new child scope of the given type, or empty when this scope creates none of it
     */
    public <T extends Scope> Optional<T> createScope(Class<T> type) {
        return Optional.empty();
    }
}
