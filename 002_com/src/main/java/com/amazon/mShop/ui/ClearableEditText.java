package com.amazon.mShop.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * An EditText with a button at its end that clears the text. The button shows only while there
 * is text to clear.
 */
public class ClearableEditText extends EditText {
    private final Drawable mClearIcon;
    /** The button as shown: the icon with the padding set around it. */
    private Drawable mClearButton;

    public ClearableEditText(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        mClearIcon = context.getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
        mClearButton = mClearIcon;
        mClearButton.setBounds(0, 0, mClearButton.getIntrinsicWidth(), mClearButton.getIntrinsicHeight());
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
            }

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
                updateClearButton();
            }

            @Override
            public void afterTextChanged(final Editable s) {
            }
        });
        updateClearButton();
    }

    private void updateClearButton() {
        setCompoundDrawablesRelative(null, null, mClearTextButtonEnabled && getText().length() > 0 ? mClearButton : null, null);
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        if (mClearTextButtonEnabled && event.getAction() == MotionEvent.ACTION_UP && getText().length() > 0
                && (getLayoutDirection() == LAYOUT_DIRECTION_RTL
                        ? event.getX() <= getPaddingEnd() + mClearButton.getBounds().width()
                        : event.getX() >= getWidth() - getPaddingEnd() - mClearButton.getBounds().width())) {
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Whether the clear button is offered at all; it is unless turned off.
     */
    private boolean mClearTextButtonEnabled = true;

    public void enableClearTextButton(final boolean enabled) {
        mClearTextButtonEnabled = enabled;
        updateClearButton();
    }

    /**
     * Sets the space, in pixels, left and right of the clear button; it belongs to the button's touch area.
     */
    public void setClearTextButtonPadding(final int left, final int right) {
        mClearButton = new InsetDrawable(mClearIcon, left, 0, right, 0);
        mClearButton.setBounds(0, 0, mClearButton.getIntrinsicWidth(), mClearButton.getIntrinsicHeight());
        updateClearButton();
    }
}
