package com.amazon.mShop.weblab;

import com.amazon.platform.extension.weblab.Weblab;
import com.amazon.platform.extension.weblab.WeblabFactory;

/**
 * The app's weblab factory (the com.amazon.platform.core.weblab-factory extension): its weblabs
 * read their treatments through the {@link RedstoneWeblabController}.
 */
public class RedstoneWeblabFactory implements WeblabFactory {

    @Override
    public Weblab newWeblab(final String name, final String defaultTreatment) {
        return new RedstoneWeblab(name, defaultTreatment);
    }
}
