/*
 * Base screen for a four-digit PIN challenge. onCreate injects the helper, inflates the layout,
 * binds the views and gives each digit box its own listener. Typing a digit moves focus forward,
 * and a digit typed in the last box joins all four boxes and passes the result to the subclass
 * through onPinEntered. The close button ends the activity with RESULT_CANCELED, and clearPin lets
 * a subclass restart entry.
 */
package com.amazon.mas.client.parentalcontrols;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.logging.Logger;
import com.amazon.mas.client.iap.challenge.R;

import javax.inject.Inject;

abstract class AbstractPinActivity extends Activity {

    protected TextView title;

    protected TextView itemDescription;

    protected View pinView;

    protected Button closeButton;

    protected TextView enterPinLabel;

    protected TextView invalidPinLabel;

    protected TextView afterNoticeLabel;

    protected Button forgotPinButton;

    protected View confirmView;

    protected TextView confirmLabel;

    protected Button okButton;

    /**
     * The box count sets both the listener indexes and the point at which onTextChanged stops
     * advancing and submits the PIN.
     */
    protected EditText pinBox[] = new EditText[4];

    private static final Logger LOG = Logger.getLogger(AbstractPinActivity.class);

    @Inject
    ParentalControlsHelper parentalControls;

    /** {@inheritDoc} */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fills parentalControls through the generated adapter, so subclasses can rely on that
        // field only after this call.
        DaggerAndroid.inject(this);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.pin_challenge);

        title = (TextView) findViewById(R.id.title);
        closeButton = (Button) findViewById(R.id.close_button);
        itemDescription = (TextView) findViewById(R.id.item_description);
        pinView = findViewById(R.id.pin_view);
        enterPinLabel = (TextView) findViewById(R.id.enter_pin_label);
        invalidPinLabel = (TextView) findViewById(R.id.invalid_pin_label);
        afterNoticeLabel = (TextView) findViewById(R.id.after_notice_label);
        pinBox[0] = (EditText) findViewById(R.id.pin_box0);
        pinBox[1] = (EditText) findViewById(R.id.pin_box1);
        pinBox[2] = (EditText) findViewById(R.id.pin_box2);
        pinBox[3] = (EditText) findViewById(R.id.pin_box3);
        forgotPinButton = (Button) findViewById(R.id.forgot_pin_button);
        confirmView = findViewById(R.id.confirm_view);
        confirmLabel = (TextView) findViewById(R.id.confirm_label);
        okButton = (Button) findViewById(R.id.ok_button);

        // Each listener knows its own box position. Because of that, text typed in box i can move
        // focus to box i+1.
        for (int i = 0; i < pinBox.length; ++i) {
            final PinBoxListener listener = new PinBoxListener(i);
            pinBox[i].setOnFocusChangeListener(listener);
            pinBox[i].addTextChangedListener(listener);
        }

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });

        // Keeps the keyboard shown, then starts entry at the first box.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        pinBox[0].requestFocus();
    }

    abstract protected void onPinEntered(String pin);

    protected void clearPin() {
        // Setting empty text reports zero added characters to onTextChanged, so no focus move or
        // PIN check is triggered. The focus request that follows clears box 0 again through its
        // focus listener.
        for (final EditText pin : pinBox) {
            pin.setText("");
        }
        pinBox[0].requestFocus();
    }


    class PinBoxListener implements TextWatcher, View.OnFocusChangeListener {
        final int index;

        PinBoxListener(int index) {
            this.index = index;
        }

        // Clear the box whenever it gains focus.
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Clearing on focus lets the user redo a digit by tapping its box. Because the empty
            // text adds no characters, focus does not advance.
            if (hasFocus) {
                final EditText editText = (EditText) v;
                editText.setText("");
            }
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        /**
         * The fourth argument is the number of characters just added, so deletions and clears
         * (zero) do nothing. Example: a digit typed in box 1 hides the invalid label and focuses
         * box 2. Digits 1, 2, 3, 4 ending in box 3 join into "1234", which goes to onPinEntered.
         */
        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int charAdded) {
            // if a character is added, move to next box, or initiate pin check
            if (charAdded > 0) {
                invalidPinLabel.setVisibility(View.GONE);
                if (index + 1 < pinBox.length) {
                    pinBox[index + 1].requestFocus();
                } else {
                    String pin = "";
                    for (final EditText pinDigit : pinBox) {
                        pin += pinDigit.getText().toString();
                    }
                    onPinEntered(pin);
                }
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    }
}
