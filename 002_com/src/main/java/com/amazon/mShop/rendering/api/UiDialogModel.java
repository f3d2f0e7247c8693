/*
 * Carries the four dialog texts through a Parcel. writeToParcel and CREATOR depend on the same
 * field order: title, message, confirm label, cancel label. Any of the texts may be null.
 */
package com.amazon.mShop.rendering.api;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The texts of the dialog that asks before a page is dismissed; handed on in the UI parameters
 * under "ui.dismiss.dialog".
 */
public class UiDialogModel implements Parcelable {

    private final String mTitle;
    private final String mMessage;
    private final String mConfirmLabel;
    private final String mCancelLabel;

    public UiDialogModel(final String title, final String message, final String confirmLabel,
            final String cancelLabel) {
        mTitle = title;
        mMessage = message;
        mConfirmLabel = confirmLabel;
        mCancelLabel = cancelLabel;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // This write order is the read order in createFromParcel. Adding or moving a field on only
        // one side would shift the texts into the wrong fields.
        dest.writeString(mTitle);
        dest.writeString(mMessage);
        dest.writeString(mConfirmLabel);
        dest.writeString(mCancelLabel);
    }

    public static final Creator<UiDialogModel> CREATOR = new Creator<UiDialogModel>() {
        @Override
        public UiDialogModel createFromParcel(final Parcel in) {
            // Java evaluates arguments left to right, so the four reads fill title, message,
            // confirm label and cancel label in the order they were written.
            return new UiDialogModel(in.readString(), in.readString(), in.readString(), in.readString());
        }

        @Override
        public UiDialogModel[] newArray(final int size) {
            return new UiDialogModel[size];
        }
    };
}
