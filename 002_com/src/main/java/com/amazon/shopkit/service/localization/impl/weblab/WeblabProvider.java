package com.amazon.shopkit.service.localization.impl.weblab;

import com.amazon.platform.extension.weblab.Weblab;
import com.amazon.platform.extension.weblab.Weblabs;

/**
 * Looks up the weblabs that localization depends on, as an instance so callers can be given
 * another one.
 */
public class WeblabProvider {

    /**
     * @return The weblab with the given resource id.
     */
    public Weblab getWeblab(final int id) {
        return Weblabs.getWeblab(id);
    }
}
