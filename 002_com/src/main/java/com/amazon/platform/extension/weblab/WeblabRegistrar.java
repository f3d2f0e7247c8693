package com.amazon.platform.extension.weblab;

/**
 * Takes the weblabs of a {@link WeblabProvider}.
 */
public interface WeblabRegistrar {

    /**
     * Adds a weblab whose alias is its name.
     */
    void addWeblab(String name, String defaultTreatment);

    /**
     * Adds a weblab.
     * @param name The name of the weblab.
     * @param alias The alias, a name or a resource reference, that it is also found under.
     * @param defaultTreatment The treatment to use until another is known.
     */
    void addWeblab(String name, String alias, String defaultTreatment);
}
