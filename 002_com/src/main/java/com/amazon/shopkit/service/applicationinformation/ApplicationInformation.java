package com.amazon.shopkit.service.applicationinformation;

/**
 * The Accessor for information about the Application.
 *
 * @deprecated
 */
@Deprecated public interface ApplicationInformation {

    /**
     * @return the version name of the installed app
     */
    String getVersionName();

    /**
     * @return the revision number of the build
     */
    String getBrazilRevisionNumber();

    /**
     * @return whether this is a beta build
     */
    boolean isBeta();
}
