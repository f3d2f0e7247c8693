package com.amazon.platform.extension.weblab;

/**
 * Creates weblabs; the one factory in use is configured through the
 * com.amazon.platform.core.weblab-factory extension point.
 */
public interface WeblabFactory {

    /**
     * @param name The name of the weblab.
     * @param defaultTreatment The treatment to use until another is known.
     * @return The new weblab.
     */
    Weblab newWeblab(String name, String defaultTreatment);
}
