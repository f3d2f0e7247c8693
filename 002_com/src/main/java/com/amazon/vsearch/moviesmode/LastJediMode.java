/*
 * Runs a camera scanning mode as a fragment with a header title, a tap-to-start control and a
 * one-time onboarding dialog, and passes scanning to a flow state engine built by
 * getFlowStateEngineProvider. onActivityCreated sets things up in a fixed order: it logs the
 * session start, finds the views and fills the header, may show onboarding, and then registers
 * this class for result accumulation along with a drawer listener that onDestroy removes. Tapping
 * start swaps the title to the searching text, hides the hint and starts scanning. Stopping, final
 * results, resume and the drawer all lead back to resetTitleAndTapToSearchUI, which restores the
 * default title and shows the control again.
 */
package com.amazon.vsearch.moviesmode;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.amazon.vsearch.modes.BaseModesFragment;
import com.amazon.vsearch.modes.fse.BaseFSEMode;
import com.amazon.vsearch.modes.listeners.ModesCommonListeners;
import com.amazon.vsearch.modes.results.ResultsAccumulationListener;
import com.amazon.vsearch.modes.results.ResultsDrawerListener;
import com.amazon.vsearch.modes.results.ResultsView;
import com.amazon.vsearch.modes.ui.ModesHeaderView;
import com.amazon.vsearch.modes.ui.taptostart.TapToStartButtonClickListener;
import com.amazon.vsearch.modes.ui.taptostart.TapToStartButtonLayout;
import com.amazon.vsearch.modes.util.ModesDialogUtil;
import com.amazon.vsearch.modes.views.InterestPointsOverlayView;
import com.amazon.vsearch.moviesmode.dialogs.LastJediSharedPreference;
import com.amazon.vsearch.moviesmode.metrics.LastJediMetricsLogger;
import com.valrorel.android.engine.library.FlowStateEngineProvider;

/**
 * This class represents the Last Jedi movies mode, with a header title and a Tap to Start control.
 */

public class LastJediMode extends BaseFSEMode  implements ResultsAccumulationListener, TapToStartButtonClickListener {
    private static final int DEFAULT_SCREEN_HEIGHT = 500;
    public static int AUTH_DIALOG_POS_Y = 200;
    public static int AUTH_DIALOG_MIN_HEIGHT = 300;
    private TapToStartButtonLayout mTapToStartButtonLayout;
    // Title view in the header
    private TextView mModeTitle;
    // Title string when Tap to Start button is tapped
    private String mSearchTitle;
    // Title string shown by default
    private String mLastJediModeTitle;

    private TextView mTapToSearchText;

    /**
     * Each call builds a new, unconfigured fragment; setup happens later in the lifecycle
     * callbacks.
     */
    public static BaseModesFragment getInstance() {
        return new LastJediMode();
    }

    @Override
    public int getBitmapIconId() {
        return R.drawable.a9_vs_movies_mode_last_jedi;
    }

    @Override
    public int getStringId() {
        return R.string.last_jedi_mode_icon_text;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle
            savedInstanceState) {
        // Passes false for attachToRoot because the fragment framework adds the returned view to
        // the container.
        final View view = inflater.inflate(R.layout.movies_mode, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views and listeners are set up only here, after super, because the later steps call
        // getView() and the registered callbacks dereference mTapToStartButtonLayout and
        // mModeTitle.
        setUpMetricsElements();
        setUpUIElements();
        initOnboardingDialog();
        resultsPresenter.setOnResultAccumulationListener(this);
        mModesCommonListeners.getResultsView().registerResultsDrawerListener(mResultListener);
    }

    @Override
    protected String getMetricSubPageType() {
        return "MovieLastJedi";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onActivityCreated so the results view does not keep calling
        // this fragment after it is destroyed.
        mModesCommonListeners.getResultsView().unregisterResultsDrawerListener(mResultListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the web view flag before the reset below, because resetTitleAndTapToSearchUI
        // skips stopping the button while isWebViewShowing is true.
        mModesCommonListeners.getResultsView().resetWebViewShowingStatus();
        resetTitleAndTapToSearchUI();
    }

    @Override
    public void onFLPClosed() {

    }

    @Override
    public void onTapToStartStarted() {
        // Swaps the header to the shared searching text while a scan runs; onTapToStartStopped and
        // resetTitleAndTapToSearchUI restore the default title.
        mModeTitle.setText(mSearchTitle);
        mTapToSearchText.setVisibility(View.GONE);
        startScanning();
    }

    @Override
    public void onTapToStartStopped() {
        mModeTitle.setText(mLastJediModeTitle);
        mTapToSearchText.setVisibility(View.VISIBLE);
        stopScanning();
    }

    @Override
    public void stopScanning() {
        // Also reached from onTapToStartStopped and onDrawerTouched, so every stop path restores
        // the header and control and switches the torch off.
        super.stopScanning();
        resetTitleAndTapToSearchUI();
        mCameraFlashPresenter.torchOff();
    }

    @Override
    public void onDrawerTouched() {
        stopScanning();
    }

    /**
     * Allows the MoviesModeFSEProvider to access the InterestPointsOverlayView.
     */
    @Override
    protected void initOverlayView() {
        // The overlay found here is later passed to MoviesModeFSEProvider as its interest point
        // listener.
        dotsView = (InterestPointsOverlayView)getView().findViewById(R.id.dots_view);
    }

    /**
     * Overriding BaseFSEMode.setUpExitButton() to add logging of the close button click.
     */
    @Override
    protected void setUpExitButton() {
        ModesHeaderView modesHeaderView = mModesCommonListeners.getModesHeaderView();
        modesHeaderView.getExitImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                final Activity activity = getActivity();
                // getActivity() is null once the fragment is detached; then the click neither logs
                // nor navigates back.
                if(activity != null) {
                    LastJediMetricsLogger.getInstance().logClosed();
                    activity.onBackPressed();
                }
            }
        });
    }

    private void setUpMetricsElements() {
        logLastJediSessionStart();
    }

    private void logLastJediSessionStart() {
        LastJediMetricsLogger.getInstance().createSessionAndLogStarted();
    }

    private void setUpUIElements() {
        setUpTapToStartButton();
        setUpLastJediHeader();
    }

    private void setUpTapToStartButton() {
        mTapToStartButtonLayout = (TapToStartButtonLayout)getView().findViewById(R.id.tap_to_start_button_c);
        // Registers this fragment so that onTapToStartStarted and onTapToStartStopped fire from
        // the button.
        mTapToStartButtonLayout.attachListener(this);
        mTapToSearchText = (TextView) getView().findViewById(R.id.tap_to_search_text);
    }

    private void setUpLastJediHeader() {
        setUpLastJediTitle();
        setUpHelpButton();
        setUpCameraFlashUI();
    }

    private void setUpLastJediTitle() {
        mLastJediModeTitle = getLastJediTitle();
        // The searching text comes from the shared modes library resources, not this module's R,
        // while the default title comes from getLastJediTitle.
        mSearchTitle = getResources().getString(com.amazon.vsearch.modes.R.string.camera_search_modes_searching);
        mModeTitle = (TextView) mModesCommonListeners.getModesHeaderView().getModeTitleView();
        mModeTitle.setText(mLastJediModeTitle);
    }

    private void setUpHelpButton() {
        final ImageView helpButton = (ImageView)mModesCommonListeners.getModesHeaderView().getHelpImageView();
        helpButton.setVisibility(View.VISIBLE);
        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                LastJediMetricsLogger.getInstance().logHelpSelected();
                // Reads the help parameter at click time from the current context and passes it to
                // the host's help page opener.
                final String helpParam = getContext().getResources().getString(R.string.last_jedi_mode_help_param);
                mMShopDependencyWrapper.getModesHelpPageInterfaceImpl().openModesHelpPage(getContext(),
                        helpParam);
            }
        });
    }

    private void setUpCameraFlashUI(){
        // The flash button is made visible only when flash is supported; this method never hides
        // it.
        if (mCameraFlashPresenter.isFlashSupported()) {
            mCameraFlashButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * @return An instance of MoviesModeFSEProvider.
     */
    @Override
    protected FlowStateEngineProvider getFlowStateEngineProvider() {
        // Passes this fragment as the results listener and the dialog presenter as the message
        // listener, so decoded results and engine messages come back into this mode.
        final MoviesModeFSEProvider moviesModeFSEProvider = new MoviesModeFSEProvider(mModesCommonListeners.getConfigProvider(),
                dotsView, this, mModesFeaturesProvider, mModesFSEDialogPresenter);
        return moviesModeFSEProvider;
    }

    @Override
    public void onResultsFinal() {
        resetTitleAndTapToSearchUI();
    }

    /**
     * On results initiated, reset the camera flash notification and hide the tap to start view button
     */
    @Override
    public void onResultsInitiated() {
        // INVISIBLE keeps the button's layout space while results load; resetTitleAndTapToSearchUI
        // makes it visible again.
        resetCameraFlashNotification();
        mTapToStartButtonLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Protected, so a subclass can supply a different default title that setUpLastJediTitle and
     * the resets then use.
     */
    protected String getLastJediTitle(){
        return getResources().getString(R.string.last_jedi_mode_title);
    }

    private void resetTitleAndTapToSearchUI() {
        mModeTitle.setText(mLastJediModeTitle);
        mTapToStartButtonLayout.setVisibility(View.VISIBLE);
        mTapToSearchText.setVisibility(View.VISIBLE);

        final ResultsView resultsView = mModesCommonListeners.getResultsView();
        // stop() runs only when the button is active and neither the result view nor the web view
        // is showing. For example, an active button with no results open gets stopped, but it
        // stays as it is while a result view is up.
        if (!(mTapToStartButtonLayout.isTapToStartButtonInInitialState() ||
                resultsView.isResultViewShowing() ||
                    resultsView.isWebViewShowing())) {
            mTapToStartButtonLayout.stop();
        }
    }

    /**
     * When the drawer closes, the button is stopped only if it has left its initial state; when
     * the drawer opens, it is stopped every time.
     */
    private ResultsDrawerListener mResultListener = new ResultsDrawerListener() {
        @Override
        public void onResultsDrawerClosed() {
            if (!mTapToStartButtonLayout.isTapToStartButtonInInitialState()) {
                mTapToStartButtonLayout.stop();
            }
        }

        @Override
        public void onResultsDrawerOpened() {
            mTapToStartButtonLayout.stop();
        }
    };

    @Override
    public void onUrlValidationFailed() {
    }

    @Override
    public void onDrawerCollapsed() {
        super.onDrawerCollapsed();
        // After the drawer collapses, the onboarding check runs again, because the dialog is
        // suppressed while the drawer is expanded.
        initOnboardingDialog();
    }

    private void initOnboardingDialog() {
        final boolean isModesDrawerExpanded = isDrawerTouched();
        final boolean hasSeenOnboardingDialog = LastJediSharedPreference.isProvisioned(getContext());
        // Shows the dialog only when the drawer is collapsed and the user has not yet confirmed
        // it, so it can appear on each activity creation and drawer collapse until confirmed.
        if (!isModesDrawerExpanded && !hasSeenOnboardingDialog) {
            showOnboardingDialog();
        }
    }

    private void showOnboardingDialog() {
        // Prevents a second onboarding dialog from opening while one is already showing.
        if (mCurrentAlertDialog == null || !mCurrentAlertDialog.isShowing()) {
            final ModesDialogUtil modesDialogUtil = new ModesDialogUtil(getContext());
            final String onBoardingString = getResources().getString(R.string.last_jedi_onboarding);
            // if clicked on "got it" then remember that use have seen onboarding dialog so we dont get
            // it in future
            modesDialogUtil.addListener(new ModesDialogUtil.AlertDialogListener() {
                @Override
                public void positiveLogic() {
                    LastJediMetricsLogger.getInstance().logGotItSelected();
                    // Persisting the flag makes initOnboardingDialog skip the dialog from then on;
                    // the negative path saves nothing, so the dialog returns.
                    LastJediSharedPreference.setProvisioned(getContext());
                }

                @Override
                public void negativeLogic() {
                    // NOOP
                }
            });
            mCurrentAlertDialog =  modesDialogUtil.makeOnboardingDialog(onBoardingString, 200, true);
            // Sets the dialog window to full width with wrap-content height.
            mCurrentAlertDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mCurrentAlertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(final DialogInterface dialog, final int keyCode, final KeyEvent event) {
                    // Only the back key's ACTION_DOWN is consumed and forwarded to the activity,
                    // so one press triggers one back navigation and all other keys go to the
                    // dialog.
                    if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK)) {
                        getActivity().onBackPressed();
                        return true;
                    }
                    return false;
                }
            });
        }
    }

    @Override
    public boolean isEnabled(final Context context) {
        // Casts the context to an Activity and then to ModesCommonListeners, so a context that is
        // not such an activity throws ClassCastException; as a side effect it also stores
        // mModesCommonListeners.
        final Activity activity = (Activity)context;
        mModesCommonListeners = (ModesCommonListeners)activity;
        return mModesCommonListeners.getFeaturesProvider().isLastJediModeEnabled();
    }
}
