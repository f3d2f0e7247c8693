package com.a9.fez.helpers;

import com.a9.fez.R;

/**
 * Specifies an ENUM for {@link FezDialogHelper}<br>
 * Each FezDialogType specifies:
 * <ul>
 * <li>the title of the dialog</li>
 * <li>the body of the dialog</li>
 * <li>the positive button text</li>
 * <li>the negative button text</li>
 * <li>the dialog theme (dark or light)</li>
 * </ul>
 */

public enum FezDialogType {

    // R.string resources are passed as int
    // For single button, set either of the button texts to -1
    RESCAN(  R.string.ARKitRescanTitle,
            R.string.ARKitRescanBody,
            R.string.ARKitCameraPermissionOK,
            R.string.ARKitCancel, FezDialogHelper.FezDialogTheme.DARK),


    EXIT(R.string.ARKitExitTitle,
            R.string.ARKitExitBody,
            R.string.ARKitCameraPermissionOK,
            R.string.ARKitCancel, FezDialogHelper.FezDialogTheme.LIGHT),

    /**
     * The three error dialogs have a single button. FezDialogHelper hides the negative button
     * because its id is -1 and gives the positive button the single-button minimum width.
     */
    GENERAL_ERROR(R.string.ARKitGeneralErrorTitle,
            R.string.ARKitGeneralErrorBody,
            R.string.ARKitLeave,
            -1, FezDialogHelper.FezDialogTheme.LIGHT),

    NETWORK_ERROR(R.string.ARKitNetworkErrorTitle,
            R.string.ARKitNetworkErrorBody,
            R.string.ARKitLeave,
            -1, FezDialogHelper.FezDialogTheme.LIGHT),

    MEMORY_ERROR(R.string.ARKitSpaceErrorTitle,
            R.string.ARKitSpaceErrorBody,
            R.string.ARKitLeave,
            -1, FezDialogHelper.FezDialogTheme.LIGHT),

    /**
     * VTO_EXIT uses its own strings for both buttons, unlike EXIT, which reuses the
     * camera-permission OK text.
     */
    VTO_EXIT(R.string.ARKitVTOExitTitle,
            R.string.ARKitVTOExitBody,
            R.string.ARKitVTOExitCTA1,
            R.string.ARKitExit,
            FezDialogHelper.FezDialogTheme.LIGHT);


    /**
     * The title of the dialog
     */
    private final int title;

    /**
     * The body of the dialog
     */
    private final int body;

    /**
     * The text of the positive button (can be -1 for not at all)
     */
    private final int positiveButtonText;

    /**
     * The text of the negative button (can be -1 for not at all)
     */
    private final int negativeButtonText;

    /**
     * The theme of the dialog
     */
    private final FezDialogHelper.FezDialogTheme dialogTheme;

    /**
     * positiveButtonText and negativeButtonText are read with a "> 0" check, so any value of 0 or
     * below means no button.
     */
    FezDialogType(int title, int body, int positiveButtonText, int negativeButtonText, FezDialogHelper.FezDialogTheme dialogTheme) {
        this.title = title;
        this.body = body;
        this.positiveButtonText = positiveButtonText;
        this.negativeButtonText = negativeButtonText;
        this.dialogTheme = dialogTheme;
    }

    public int getTitle() {
        return title;
    }

    public int getBody() {
        return body;
    }

    public int getPositiveButtonText() {
        return positiveButtonText;
    }

    public int getNegativeButtonText() {
        return negativeButtonText;
    }

    public FezDialogHelper.FezDialogTheme getDialogTheme() {
        return dialogTheme;
    }
}
