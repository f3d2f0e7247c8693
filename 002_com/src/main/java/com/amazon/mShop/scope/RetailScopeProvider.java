package com.amazon.mShop.scope;

import com.amazon.platform.extension.ConfigurationException;

import java.util.Optional;

/**
 * A provider that would dispense the initialized instance of the RetailScope. The provider can be
 * invoked using a static method, that would internally check and return the instance of the
 * RetailScope.
 * Only a single instance of RetailScope can be initialized.
 */
public class RetailScopeProvider {
    private static Scope retailScope;

    /**
     * Initializes the singleton and unique instance of the RetailScope for the retail feature.
     *
     * @param scope the scope to be modeled as a RetailScope.
     *
     * @throws ConfigurationException if not a valid retailScope or retailScope already exists.
     */
    public static void initialize(Scope scope) {
        // The already-exists check runs first, so a second call fails with that message even when
        // its argument is also invalid.
        if (isRetailScopeAvailable()) {
            throw new ConfigurationException("RetailScope already exists!");
        }

        if (!isValidRetailScope(scope)) {
            throw new ConfigurationException("Provided scope must be RetailScope!");
        }

        retailScope = scope;
    }

    /**
     * Creates a child scope of the given type from the RetailScope.
     *
     * @param type of scope to be created.
     *
     * @return the created {@link Scope}, or empty if no RetailScope is initialized
     */
    public static <T extends Scope> Optional<T> createScope(Class<T> type) {
        // Read once into a local so the null check and the call use the same reference.
        Scope scope = retailScope;
        return scope != null ? scope.createScope(type) : Optional.empty();
    }

    /**
     * Validates the given {@code scope}'s type against the known-type - {@code RetailScope}.
     */
    static boolean isValidRetailScope(Scope scope) {
        // Matches the exact runtime class name, ignoring case, so a subclass or any other scope
        // class is rejected.
        return scope != null &&
                scope.getClass().getName().equalsIgnoreCase("com.amazon.mShop.scope.RetailScope");
    }

    /**
     * @return boolean if {@code retailScope} is available. To avoid re-creation
     */
    static boolean isRetailScopeAvailable() {
        return retailScope != null;
    }
}
