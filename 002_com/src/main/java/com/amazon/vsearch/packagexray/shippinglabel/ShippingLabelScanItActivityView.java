/*
 * Sits between the scan screen and its dialog layer. It holds the FSE event-handling flag that the
 * decode listener checks before it processes a decode. It routes errors, info messages and the
 * scan timeout message to a ShippingLabelDialogPresenter, and it uses PackageXRayMode to keep
 * dialogs from covering the results or an expanded drawer. The dialog helper and presenter are
 * created once in the constructor, and every dialog method relies on them. Enabling event handling
 * clears dialogs, and disabling it schedules a delayed pause dialog.
 */
package com.amazon.vsearch.packagexray.shippinglabel;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.amazon.mShop.util.WebUtils;
import com.amazon.vsearch.packagexray.PackageXRayMode;
import com.amazon.vsearch.packagexray.shippinglabel.dialog.ShippingLabelDialogHelper;
import com.amazon.vsearch.packagexray.shippinglabel.dialog.ShippingLabelDialogPresenter;
import com.amazon.vsearch.packagexray.shippinglabel.views.ShippingLabelScanItView;

/**
 * Handles the dialogs and error display for the Shipping Label Scan It screens.
 */
public class ShippingLabelScanItActivityView {

    private ShippingLabelDialogPresenter mDialogPresenter;
    private ShippingLabelDialogHelper mDialogHelper;
    protected final PackageXRayMode mPackageXRayMode;
    /**
     * Starts as true, is toggled by enableFseEventHandling and disableFseEventHandling, and gates
     * decodes in ShippingLabelObjectDecodeListener.
     */
    protected boolean mIsFseEventHandlingEnabled;
    private ShippingLabelScanItView mShippingLabelScanItView;
    private static final String TAG = ShippingLabelScanItActivityView.class.getSimpleName();
    private Context mContext;


    public ShippingLabelScanItActivityView(final ShippingLabelScanItView scanItActivity,
                                           final PackageXRayMode packageXRayMode,
                                           final View baseView, Context context) {
        mPackageXRayMode = packageXRayMode;
        mIsFseEventHandlingEnabled = true;
        mShippingLabelScanItView = scanItActivity;
        mContext = context;
        // Runs last because the helper is built from the scan view, mode and context, so those
        // fields must already be set.
        initDialogHelpers(baseView);
    }

    public boolean isFseEventHandlingEnabled() {
        return mIsFseEventHandlingEnabled;
    }

    public void onNoSearchResults() {
        Log.d(TAG, "No Results returned");
    }

    public ShippingLabelDialogPresenter getDialogPresenter() {
        return mDialogPresenter;
    }

    public void onCancelled() {
        Log.d(TAG, "onCancelled called");
    }

    /**
     * Any override must still set mDialogPresenter, because the other methods call it with no null
     * check.
     */
    protected void initDialogHelpers(final View baseView) {
        mDialogHelper = new ShippingLabelDialogHelper(mShippingLabelScanItView, this, mPackageXRayMode, mContext);
        mDialogPresenter = new ShippingLabelDialogPresenter(mDialogHelper);
    }

    /**
     * Unlike the ShippingLabelError overload, this path shows the dialog without checking the
     * drawer state.
     */
    public void onError(Exception e) {
        mDialogPresenter.showErrorDialog(e);
    }

    /**
     * Shows the timeout error when the scanning screen is showing without results, dialogs or an expanded drawer
     */
    public void displayOnScanBoringMessage() {
        // The timeout shows only when no results fragment and no dialog are showing, the scanning
        // screen is visible and the drawer is collapsed; with the drawer expanded, for example,
        // nothing appears.
        if (!mPackageXRayMode.isResultsFragmentShowing()) {
            if (!mDialogHelper.isAnyDialogShowing()) {
                if (mPackageXRayMode.isScanningScreenShowing() &&
                        !mPackageXRayMode.isDrawerExpanded()) {
                    // Goes through the typed onError, which checks the drawer again before it maps
                    // the error to a dialog.
                    onError(ShippingLabelError.ERROR_TIMEOUT);
                }
            }
        }
    }

    public void enableFseEventHandling() {
        mIsFseEventHandlingEnabled = true;
        // Turning event handling back on also removes any dialog left over from the disabled
        // state.
        mDialogPresenter.clearAllDialogs();
    }

    public void disableFseEventHandling() {
        mIsFseEventHandlingEnabled = false;
        // The pause dialog is delayed rather than shown at once.
        mDialogPresenter.triggerDelayedPauseDialog();
    }

    public void onPause() {
    }

    public void onDestroy() {

    }

    public void clearAllDialogs() {
        mDialogPresenter.clearAllDialogs();
    }

    public boolean isFlashOn() {
        // Always reports the flash as off.
        return false;
    }

    public void showInfo(final String infoMessage) {
        mDialogPresenter.showInfoDialog(infoMessage);
    }

    public void openWebView(String url, String refMarker, long delayMilliSeconds) {
        WebUtils.openWebview(mContext, url, refMarker);
    }

    public void onObjectDecode() {
        if (isFseEventHandlingEnabled()) {
        }
    }

    public void onError(ShippingLabelError error) {
        // While the drawer is expanded, every error is dropped without a dialog.
        if (!mPackageXRayMode.isDrawerExpanded()) {
            ShippingLabelError dialogType = null;
            // Four kinds map to a dialog of the same kind; for example,
            // ERROR_SHIP_LABEL_DECRYPT_FAILURE falls to default, leaves dialogType null, and
            // nothing is shown.
            switch (error) {
                case ERROR_TIMEOUT:
                    dialogType = ShippingLabelError.ERROR_TIMEOUT;
                    break;
                case ERROR_NETWORK:
                    dialogType = ShippingLabelError.ERROR_NETWORK;
                    break;
                case ERROR_CODE_MISMATCH_FAILURE:
                    dialogType = ShippingLabelError.ERROR_CODE_MISMATCH_FAILURE;
                    break;
                case ERROR_SHIP_NO_ORDER_FOUND:
                    dialogType = ShippingLabelError.ERROR_SHIP_NO_ORDER_FOUND;
                    break;
                default:
                    break;
            }
            if (dialogType != null) {
                mDialogPresenter.showErrorDialog(dialogType);
            }
        }
    }

    public boolean isAnyDialogShowing() {
        return mDialogPresenter.isAnyDialogShowing();
    }

    public void onResultsReset() {
        // Resets in the same way as disabling event handling, but leaves the event-handling flag
        // unchanged.
        mDialogPresenter.clearAllDialogs();
        mDialogPresenter.triggerDelayedPauseDialog();
    }
}
