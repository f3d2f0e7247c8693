package com.amazon.mShop.error;

import android.content.Context;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A box that tells the user of an error: a message, and numbered buttons (1 first) for what the
 * user can do next.
 */
public class AmazonErrorBox extends LinearLayout {

    /**
     * Told which button of an error box the user pressed.
     */
    public interface AmazonErrorBoxActionListener {
        void onActionButtonClick(int buttonId);
    }

    private final TextView mMessage;
    private final SparseArray<Button> mButtons = new SparseArray<>();

    public AmazonErrorBox(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        mMessage = new TextView(context);
        mMessage.setGravity(Gravity.CENTER);
        addView(mMessage, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setMessage(CharSequence message) {
        mMessage.setText(message);
    }

    /**
     * Sets the text of the given button, adding the button when the box has none of that number.
     */
    public void setButtonText(int buttonId, CharSequence text) {
        getButton(buttonId).setText(text);
    }

    public void setButtonOnClick(int buttonId, View.OnClickListener listener) {
        getButton(buttonId).setOnClickListener(listener);
    }

    /**
     * @return the button of the given number, added in order of number when the box has none yet.
     */
    private Button getButton(int buttonId) {
        Button button = mButtons.get(buttonId);
        if (button == null) {
            button = new Button(getContext());
            int index = getChildCount();
            for (int i = 0; i < mButtons.size(); i++) {
                if (mButtons.keyAt(i) > buttonId) {
                    index = Math.min(index, indexOfChild(mButtons.valueAt(i)));
                }
            }
            mButtons.put(buttonId, button);
            addView(button, index, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        return button;
    }
}
