/*
 * A horizontal container that inflates the flash-button layout into itself and forwards a click on
 * the whole row to the inner view with id vision_common_btn_flash, so tapping anywhere in the row
 * acts like tapping that button.
 */
package com.amazon.mShop.vision.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.amazon.mShop.vision.R;

public class CameraFlashButtonLayout extends LinearLayout {

    public CameraFlashButtonLayout(Context context) {
        this(context, null);
    }

    public CameraFlashButtonLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CameraFlashButtonLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.vision_common_btn_flash_t1, this, true);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The lookup starts from the clicked view, which is this layout. performClick then
                // runs whatever click listener the inner button has.
                View button = v.findViewById(R.id.vision_common_btn_flash);
                button.performClick();
            }
        });
    }
}
