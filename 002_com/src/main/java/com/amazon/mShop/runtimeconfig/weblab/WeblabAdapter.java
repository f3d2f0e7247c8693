/*
 * Puts the static Weblabs.getWeblab lookup behind an injectable instance, so callers receive it as
 * a dependency.
 */
package com.amazon.mShop.runtimeconfig.weblab;

import com.amazon.platform.extension.weblab.Weblab;
import com.amazon.platform.extension.weblab.Weblabs;

import javax.inject.Inject;

public class WeblabAdapter {

    @Inject
    WeblabAdapter() {

    }

    public Weblab getWeblab(final int weblabId) {
        return Weblabs.getWeblab(weblabId);
    }
}
