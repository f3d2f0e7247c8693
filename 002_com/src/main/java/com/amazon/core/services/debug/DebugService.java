package com.amazon.core.services.debug;

/**
 * Gives the app's debug variables.
 */
public interface DebugService {

    /**
     * @param type The type of the variable's value.
     * @param name The name of the variable.
     * @return The variable, or null if no variable of that name and type is declared.
     */
    <T> Variable<T> getVariable(Class<T> type, String name);
}
