/*
 * A button that stores one of two tutorial states and, on each click, marks the user provisioned
 * before forwarding to a TutorialNextListener. The permission state calls requestCameraPermission
 * and the continue state calls startModesDrawer. Every constructor starts in the permission state
 * with the click listener installed, so the owner sets the listener and any other state after
 * inflation.
 */
package com.amazon.vsearch.tutorial;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.amazon.vsearch.modes.util.ModesPreference;

public class TutorialButton extends Button {
    public static final int BUTTON_STATE_REQUEST_CAMERA_PERMISSION = 0;
    public static final int BUTTON_STATE_REQUEST_CONTINUE = 2;

    private TutorialNextListener mListener;
    private int mState;

    private OnClickListener mOnClickListener = new OnClickListener() {
        @Override
        public void onClick(final View v) {
            // With no listener set, a click does nothing, not even provisioning. Otherwise
            // provisioning is saved before the action, so initializeState counts the tutorial as
            // seen on a later launch.
            if (mListener != null) {
                // Mark as provisioned once the user acts on the tutorial.
                ModesPreference.setProvisioned(getContext());

                switch (mState) {
                    case BUTTON_STATE_REQUEST_CAMERA_PERMISSION:
                        mListener.requestCameraPermission();
                        break;
                    case BUTTON_STATE_REQUEST_CONTINUE:
                        mListener.startModesDrawer();
                        break;
                    // Any other state value, including 1, is ignored.
                    default:
                        break;
                }
            }
        }
    };


    public TutorialButton(final Context context) {
        super(context);
        initialize();
    }

    public TutorialButton(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public TutorialButton(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    private void initialize() {
        setState(BUTTON_STATE_REQUEST_CAMERA_PERMISSION);
        setOnClickListener(mOnClickListener);
    }

    public void setListener(final TutorialNextListener listener) {
        mListener = listener;
    }

    public void setState(final int state) {
        mState = state;
    }
}
