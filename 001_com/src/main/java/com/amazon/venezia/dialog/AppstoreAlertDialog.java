package com.amazon.venezia.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

/**
 * The app store's one-button dialog: a title, a message and a button (R.id.dialogButton), to which the
 * caller gives its click listener.
 */
public class AppstoreAlertDialog extends Dialog {

    public AppstoreAlertDialog(final Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.appstore_alert_dialog);
    }

    public void setText(final String title) {
        ((TextView) findViewById(R.id.dialogTitle)).setText(title);
    }

    public void setMessage(final String message) {
        ((TextView) findViewById(R.id.dialogMessage)).setText(message);
    }

    public void setButton(final String text) {
        ((Button) findViewById(R.id.dialogButton)).setText(text);
    }
}
