package com.amazon.mShop.searchentry.impl.display.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * The search box of the search entry. It can show a clear text button at its end while it holds
 * text, hands the text to a DoSearchListener when the enter key is pressed, and tells which text
 * watcher was added last.
 */
public class SearchEntryEditText extends EditText {

    /** Receives the keywords when the enter key is pressed in the search box. */
    public interface DoSearchListener {
        void doSearch(String keywords);
    }

    private DoSearchListener mDoSearchListener;
    private TextWatcher mTextChangedListener;
    private boolean mClearTextButtonEnabled;
    private Drawable mClearTextButton;
    private int mClearTextButtonPaddingLeft;
    private int mClearTextButtonPaddingRight;

    public SearchEntryEditText(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        super.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
            }

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
            }

            @Override
            public void afterTextChanged(final Editable s) {
                updateClearTextButton();
            }
        });
    }

    public void setDoSearchListener(final DoSearchListener listener) {
        mDoSearchListener = listener;
    }

    /** Shows the clear text button while the box holds text (true), or never (false). */
    public void enableClearTextButton(final boolean enabled) {
        mClearTextButtonEnabled = enabled;
        if (enabled && mClearTextButton == null) {
            mClearTextButton = getContext().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
            mClearTextButton.setBounds(0, 0, mClearTextButton.getIntrinsicWidth(), mClearTextButton.getIntrinsicHeight());
        }
        updateClearTextButton();
    }

    /** Widens the touch area of the clear text button by these pixels on its left and right. */
    public void setClearTextButtonPadding(final int left, final int right) {
        mClearTextButtonPaddingLeft = left;
        mClearTextButtonPaddingRight = right;
    }

    /** The text watcher added last, or null when none was added or it was removed. */
    public TextWatcher getTextChangedListener() {
        return mTextChangedListener;
    }

    @Override
    public void addTextChangedListener(final TextWatcher watcher) {
        super.addTextChangedListener(watcher);
        mTextChangedListener = watcher;
    }

    @Override
    public void removeTextChangedListener(final TextWatcher watcher) {
        super.removeTextChangedListener(watcher);
        if (watcher == mTextChangedListener) {
            mTextChangedListener = null;
        }
    }

    @Override
    public boolean onKeyUp(final int keyCode, final KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_ENTER && mDoSearchListener != null) {
            mDoSearchListener.doSearch(getText().toString());
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        if (isClearTextButtonShown() && event.getAction() == MotionEvent.ACTION_UP) {
            final int buttonStart = getWidth() - getPaddingRight() - mClearTextButton.getBounds().width()
                    - mClearTextButtonPaddingLeft;
            if (event.getX() >= buttonStart && event.getX() <= getWidth() - getPaddingRight() + mClearTextButtonPaddingRight) {
                setText("");
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    private boolean isClearTextButtonShown() {
        return mClearTextButtonEnabled && !TextUtils.isEmpty(getText());
    }

    private void updateClearTextButton() {
        final Drawable[] drawables = getCompoundDrawablesRelative();
        setCompoundDrawablesRelative(drawables[0], drawables[1],
                isClearTextButtonShown() ? mClearTextButton : null, drawables[3]);
    }
}
