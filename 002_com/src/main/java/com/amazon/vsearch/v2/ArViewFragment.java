/*
 * A camera mode fragment whose only action is a button that opens the AR view category through the
 * modes manager; its frame, camera-error and scanning callbacks do nothing. onCreateView picks one
 * of two layouts from the features provider and wires the button. A click disables the button and
 * resume re-enables it, so the category starts at most once between resumes.
 */
package com.amazon.vsearch.v2;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.a9.cameralibrary.CameraErrorReason;
import com.amazon.vsearch.R;
import com.amazon.vsearch.modes.BaseModesFragment;
import com.amazon.vsearch.modes.listeners.ModesCommonListeners;

public class ArViewFragment extends BaseModesFragment {

    private View mOpenArViewButton;

    /**
     * Inflates the layout matching the AR view transition in use.
     * @return the inflated view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The hosting activity must implement ModesCommonListeners, or this cast throws
        // ClassCastException.
        final boolean isT2 = ((ModesCommonListeners) getActivity()).getFeaturesProvider().isArViewTransitionT2();
        final int layout = (isT2) ? R.layout.ar_view_fragment_2 : R.layout.ar_view_fragment;
        final View toReturn = inflater.inflate(layout, container, false);
        initializeView(toReturn);
        return toReturn;
    }

    public static BaseModesFragment getInstance() {
        return new ArViewFragment();
    }

    /**
     * Is this mode enabled?
     */
    @Override
    public boolean isEnabled(Context context) {
        // Reports this mode as disabled for every context.
        return false;
    }

    @Override
    public boolean supportV2() {
        return true;
    }

    @Override
    protected void onReceiveFrame(byte[] image, int height, int width, int channels, int cameraPreviewFormat, int roiX, int roiY, int roiWidth, int roiHeight, long milliSecondsSinceUptime) {

    }

    @Override
    protected void onCameraError(CameraErrorReason reason, final String extraInfo) {
    }

    @Override
    public void stopScanning() {
    }

    @Override
    public void startScanning() {
    }

    @Override
    public void resume() {
        super.resume();
        // Relies on initializeView having set the button, so resume must follow onCreateView.
        mOpenArViewButton.setEnabled(true);
    }

    private void initializeView(View root) {
        mOpenArViewButton = root.findViewById(R.id.ar_view_open);
        mOpenArViewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mModesManager.startARViewCategory(null);
                // Disabling blocks repeated taps from starting the category again until resume.
                mOpenArViewButton.setEnabled(false);
            }
        });
    }
}
