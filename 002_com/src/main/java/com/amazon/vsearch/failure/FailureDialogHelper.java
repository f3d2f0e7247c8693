/*
 * Implements FailureView by forwarding each request to one of three presenters given at
 * construction. Every forward is null-checked, so a call whose presenter was not supplied does
 * nothing. Type-your-search requests reuse the international failure dialog. The network dialog is
 * also told whether an upload-photo presenter exists.
 */
package com.amazon.vsearch.failure;

import com.amazon.vsearch.failure.failurelanding.FailureLandingPagePresenter;
import com.amazon.vsearch.modes.dialog.ModesCommonDialogPresenter;
import com.amazon.vsearch.uploadphoto.failure.UploadPhotoFailurePresenter;

/* A cross point to call the specific failure UI.
 */
public class FailureDialogHelper implements FailureView {

    private final ModesCommonDialogPresenter mModesCommonDialogPresenter;
    private final FailureLandingPagePresenter mFlpPresenter;
    private final UploadPhotoFailurePresenter mUploadPhotoFailurePreseter;

    public FailureDialogHelper(final ModesCommonDialogPresenter modesCommonDialogPresenter,
                               final FailureLandingPagePresenter flpPresenter,
                               final UploadPhotoFailurePresenter upfPresenter) {

        mModesCommonDialogPresenter = modesCommonDialogPresenter;
        mFlpPresenter = flpPresenter;
        mUploadPhotoFailurePreseter = upfPresenter;
    }

    /**
     * No-object-found is a no-op for every combination of presenters.
     */
    @Override
    public void showNoObjectFoundDialog() {
        // Intentionally does nothing.
    }

    @Override
    public void showTypeYourSearchDialog() {
        // Gives the same result as the international dialog, including doing nothing when no
        // landing-page presenter was given.
        showInternationalFailureDialog();
    }

    @Override
    public void showFailureLandingPage() {
        if (mFlpPresenter != null) {
            mFlpPresenter.show();
        }
    }

    @Override
    public void showInternationalFailureDialog() {
        if (mFlpPresenter != null) {
            mFlpPresenter.showInternationalFailureDialog();
        }
    }

    @Override
    public void showUploadPhotoFailureDialog() {
        if (mUploadPhotoFailurePreseter != null) {
            mUploadPhotoFailurePreseter.showUploadPhotoFailure();
        }
    }

    @Override
    public void showNetworkErrorDialog() {
        if (mModesCommonDialogPresenter != null) {
            // The flag is true exactly when an upload-photo presenter was supplied, so one helper
            // built for photo upload and one built without it pass different values.
            mModesCommonDialogPresenter.showNoNetworkConnectionDialog(mUploadPhotoFailurePreseter != null);
        }
    }
}
