package com.amazon.traffic.automation.notification.model.actions;

import android.text.TextUtils;

/**
 * Push notification activity response model
 */
public class ActionResponse {
    /**
     * Starts false; only setExtensionPushActionResponse changes it, and nothing resets it.
     */
    private boolean extensionPushAction = false;
    private String actionStatus;
    private String toastSuccess;
    private String redirectUrl;
    private String toastFailureNetwork;
    private String toastFailureOther;

    /**
     * Returns whether the ActionResponse instance is of a Push Action that was Extension driven.
     */
    public boolean isExtensionPushActionResponse() {
        return extensionPushAction;
    }

    /**
     * This will set the ActionResponse instance to be Extension driven
     */
    public void setExtensionPushActionResponse() {
        this.extensionPushAction = true;
    }

    public String getActionStatus() {
        return actionStatus;
    }

    public String getToastSuccess() {
        return toastSuccess;
    }

    public void setToastFailureNetwork(String toastFailureNetwork) {
        this.toastFailureNetwork = toastFailureNetwork;
    }

    public void setToastFailureOther(String toastFailureOther) {
        this.toastFailureOther = toastFailureOther;
    }


    /**
     * "Success", "Failure_Network", or any other value for other failures
     */
    public void setActionStatus(String actionStatus) {
        this.actionStatus = actionStatus;
    }

    public void setToastSuccess(String toastSuccess) {
        this.toastSuccess = toastSuccess;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }


    /**
     * Check whether to redirect the user to the URL or not based on toastSuccess & actionStatus
     */
    public Boolean isRedirectToUrl() {
        // Redirects only on "Success" with no success toast; when a success toast is set it is
        // shown instead, so the two checks are never both true.
        return TextUtils.isEmpty(toastSuccess) && actionStatus.equals("Success") ? Boolean.TRUE : Boolean.FALSE;
    }

    public boolean isShowSuccessToast() {
        return (!TextUtils.isEmpty(toastSuccess) && actionStatus.equals("Success"));
    }

    public String getToastFailure() {
        // Only "Failure_Network" picks the network toast; every other status, including "Success",
        // picks the other-failure toast.
        return actionStatus.equals("Failure_Network") ? toastFailureNetwork : toastFailureOther;
    }
}
