/*
 * Reacts to each change in the search bar text. When the text is empty, it slides the camera
 * ingress list in from below and hides the search bar's camera icon; otherwise it slides the list
 * out and shows the icon. Every update is posted to the UI thread, and each slide runs after a 300
 * ms Handler delay. A static flag records whether the list counts as shown, is shared by all
 * watcher instances, and gates both slides so repeated edits don't replay an animation. When a
 * slide-in finishes, the displayed-metric events chosen by the weblab treatment are logged.
 */
package com.amazon.vsearch.v2.iss.util;

import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;

import com.amazon.vsearch.R;
import com.amazon.vsearch.v2.iss.ISSCameraIngressListView;
import com.amazon.vsearch.v2.iss.metrics.CustomIngressMetrics;
import com.amazon.vsearch.weblab.ModesWeblabHelper;

/**
 * Shows or hides the camera ingress list view as the search text changes and logs ingress metrics.
 */
public class ISSCameraIngressTextWatcher implements TextWatcher {

    private static String TAG = ISSCameraIngressTextWatcher.class.getSimpleName();

    private EditText mSearchBarText;

    private ViewGroup mSearchBar;

    private ISSCameraIngressListView issCameraIngressListView;

    /**
     * This is static, so every watcher instance reads and writes the same state. Only the two
     * slide methods, the visibility check and reset change it.
     */
    private static boolean isISSCameraIngressShown = false;

    private ModesWeblabHelper mModesWeblabHelper;

    public ISSCameraIngressTextWatcher(ISSCameraIngressListView issCameraIngressListView
            , ViewGroup searchBar, ModesWeblabHelper modesWeblabHelper) {
        this.issCameraIngressListView = issCameraIngressListView;
        this.mSearchBar = searchBar;
        this.mSearchBarText = (EditText) mSearchBar.findViewById(R.id.rs_search_src_text);
        this.mModesWeblabHelper = modesWeblabHelper;
        // Running once here makes the list and the camera icon match whatever text the bar already
        // holds.
        updateCamerIngressView();
    }

    /**
     * This clears the flag only when the style prompt weblab is enabled; otherwise the flag keeps
     * its value, and the next empty-text slide-in may be skipped.
     */
    public void reset() {
        if(mModesWeblabHelper.isStyleISSPromptEnabled()) {
            isISSCameraIngressShown = false;
            issCameraIngressListView.clearAnimation();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        updateCamerIngressView();
    }

    private void updateCamerIngressView() {
        // View visibility is changed on the UI thread
        issCameraIngressListView.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // An already visible list is marked as shown, so an empty-text update does not
                // replay the slide-in, while non-empty text will still slide it out.
                if( issCameraIngressListView.getVisibility() == View.VISIBLE) {
                    isISSCameraIngressShown = true;
                }
                final View searchCameraImage = mSearchBar.findViewById(com.amazon.mShop.android.lib.R.id.search_right_cam_img);
                // Empty text brings in the ingress list, and the camera icon is hidden while the
                // list is up.
                if ((mSearchBarText.getText().length() == 0) || (mSearchBarText.getText().toString().isEmpty())) {
                    issCameraIngressListView.getAdapter().notifyDataSetChanged();
                    if (searchCameraImage != null) {
                        searchCameraImage.setVisibility(View.INVISIBLE);
                    }
                    slideUpCameraIngress(issCameraIngressListView);
                } else {
                    if (searchCameraImage != null) {
                        searchCameraImage.setVisibility(View.VISIBLE);
                    }
                    slideDownCameraIngress(issCameraIngressListView);
                }
            }
        });
    }

    private void slideUpCameraIngress(final View view) {
        // This Handler is created inside the runOnUiThread runnable, so the delayed work is posted
        // to the UI thread's looper.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The flag is read when the delayed runnable runs, not when it was scheduled. So
                // if the text changes twice within 300 ms, the later state decides whether each
                // slide still runs.
                if (!isISSCameraIngressShown) {
                    view.clearAnimation();
                    view.setVisibility(View.VISIBLE);
                    isISSCameraIngressShown = true;
                    // The list starts one view height below its place and moves up to zero offset;
                    // setFillAfter keeps it at the end position.
                    TranslateAnimation animate = new TranslateAnimation(0, 0, view.getHeight(), 0);
                    animate.setDuration(300);
                    animate.setFillAfter(true);
                    animate.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // Example: under the T2 treatment with style snap enabled, two events
                            // are logged, "ISSInFocusStyleDisplayed" and
                            // "ISSInFocusProductSearchDisplayed". Under T1, only the product
                            // search event is logged, and in every other case only
                            // "ISSInFocusCameraDisplayed".
                            if(mModesWeblabHelper.isStyleISSPromptT2Treatment() && mModesWeblabHelper.isStyleSnapEnabled()) {
                                CustomIngressMetrics.getInstance().logCameraIngressStyleDisplayed("ISSInFocus");
                                CustomIngressMetrics.getInstance().logCameraIngressProductSearchDisplayed("ISSInFocus");
                            } else if(mModesWeblabHelper.isStyleISSPromptT1Treatment()) {
                                CustomIngressMetrics.getInstance().logCameraIngressProductSearchDisplayed("ISSInFocus");
                            } else {
                                CustomIngressMetrics.getInstance().logCameraIngressCameraDisplayed("ISSInFocus");
                            }
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                    view.startAnimation(animate);
                }
            }
        }, 300);
    }

    private void slideDownCameraIngress(final View view) {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isISSCameraIngressShown) {
                    view.clearAnimation();
                    view.setVisibility(View.INVISIBLE);

                    // This moves the view from its place down by its own height, mirroring the
                    // slide-in.
                    TranslateAnimation animate = new TranslateAnimation(0, 0, 0, view.getHeight());
                    animate.setDuration(300);
                    animate.setFillAfter(true);
                    view.startAnimation(animate);
                    // Clearing the flag lets the next empty-text update slide the list in again.
                    isISSCameraIngressShown = false;
                    view.invalidate();
                }
            }
        }, 300);
    }
}
