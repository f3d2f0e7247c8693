/*
 * Callbacks a presenter uses to show each kind of failure UI; an implementation may do nothing for
 * some of them.
 */
package com.amazon.vsearch.failure;

/**
 * Interface for failure display
 *
 */
public interface FailureView {

    void showNoObjectFoundDialog();

    /**
     * Shows type-your-search dialog.
     *
     */
    void showTypeYourSearchDialog();

    void showFailureLandingPage();

    void showInternationalFailureDialog();

    void showUploadPhotoFailureDialog();

    void showNetworkErrorDialog();
}
