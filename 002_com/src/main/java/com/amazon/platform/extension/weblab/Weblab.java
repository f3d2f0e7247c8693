package com.amazon.platform.extension.weblab;

import com.amazon.weblab.mobile.IMobileWeblab;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

/**
 * Interface which combines mShop Weblabs
 */
@SuppressFBWarnings("NM_SAME_SIMPLE_NAME_AS_INTERFACE")
public interface Weblab extends com.amazon.core.services.weblab.Weblab {

    /**
     * Access the underlying mobile weblab.
     *
     * @return The mobile weblab.
     */
    IMobileWeblab getWeblab();
}
