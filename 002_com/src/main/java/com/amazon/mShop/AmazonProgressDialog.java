package com.amazon.mShop;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The app's progress dialog: a spinning wheel shown while an action is carried out.
 */
public class AmazonProgressDialog extends ProgressDialog {

    public AmazonProgressDialog(final Context context) {
        super(context);
    }
}
