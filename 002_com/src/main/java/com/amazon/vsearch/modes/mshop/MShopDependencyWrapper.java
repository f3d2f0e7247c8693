/*
 * Gives the modes the host app's help page access and its URL check.
 */
package com.amazon.vsearch.modes.mshop;

import com.amazon.vsearch.modes.url.UrlValidationResult;

public interface MShopDependencyWrapper {
    ModesHelpPageInterface getModesHelpPageInterfaceImpl();
    UrlValidationResult validateUrl(String url);
}
