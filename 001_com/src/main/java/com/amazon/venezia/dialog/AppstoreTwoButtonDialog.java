/*
 * Builds a title-less dialog from appstore_two_button_dialog and sends both button clicks to one
 * DialogInterface.OnClickListener, with BUTTON_POSITIVE for the first button and BUTTON_NEGATIVE
 * for the second. Each click reads the listener field when it happens, so the listener may be set
 * or replaced at any time after construction.
 */
package com.amazon.venezia.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

/**
 * The app store's two-button dialog: a title, a message, a first button that answers
 * {@link DialogInterface#BUTTON_POSITIVE} and a second that answers {@link DialogInterface#BUTTON_NEGATIVE}.
 */
public class AppstoreTwoButtonDialog extends Dialog {

    private DialogInterface.OnClickListener listener;

    public AppstoreTwoButtonDialog(final Context context, final ButtonLayoutType layoutType) {
        super(context);
        // Android requires window features to be requested before setContentView, so this order
        // must stay.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.appstore_two_button_dialog);
        answer(R.id.dialogButton1, DialogInterface.BUTTON_POSITIVE);
        answer(R.id.dialogButton2, DialogInterface.BUTTON_NEGATIVE);
    }

    private void answer(final int button, final int which) {
        findViewById(button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Clicks before a listener is set do nothing. Neither button dismisses the dialog,
                // so the listener has to.
                if (listener != null) {
                    listener.onClick(AppstoreTwoButtonDialog.this, which);
                }
            }
        });
    }

    public void setText(final String title) {
        ((TextView) findViewById(R.id.dialogTitle)).setText(title);
    }

    public void setMessage(final String message) {
        ((TextView) findViewById(R.id.dialogMessage)).setText(message);
    }

    public void setButton1(final String text) {
        ((Button) findViewById(R.id.dialogButton1)).setText(text);
    }

    public void setButton2(final String text) {
        ((Button) findViewById(R.id.dialogButton2)).setText(text);
    }

    public void setOnClickListener(final DialogInterface.OnClickListener listener) {
        // Passing null clears the listener, and both buttons then do nothing.
        this.listener = listener;
    }
}
