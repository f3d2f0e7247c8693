package com.amazon.shopkit.service.applicationinformation;

/**
 * The Accessor for information about the Application.
 *
 * @deprecated
 */
@Deprecated public interface ApplicationInformation
    extends com.amazon.core.services.applicationinformation.ApplicationInformation {

    /**
     * @return whether this is a beta build
     */
    boolean isBeta();
}
