package com.amazon.mobile.error.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A button of an error view; the primary one stands out.
 */
public class AppErrorButton extends Button {

    private boolean mIsPrimary;

    public AppErrorButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param isPrimary null counts as not primary.
     */
    public void setIsPrimary(Boolean isPrimary) {
        mIsPrimary = Boolean.TRUE.equals(isPrimary);
    }

    public boolean getIsPrimary() {
        return mIsPrimary;
    }
}
