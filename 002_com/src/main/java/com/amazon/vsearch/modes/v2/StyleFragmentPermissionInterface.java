package com.amazon.vsearch.modes.v2;

public interface StyleFragmentPermissionInterface {
    void onStyleFragmentPermissionPromptDisplayed(boolean isPhotoPermissionGranted);
    void onStyleFragmentPermissionResult(boolean grantResults, boolean showRationale);
    void onRequestStylePermission(boolean isImageShareFlow, boolean isModeSwitch);
}
