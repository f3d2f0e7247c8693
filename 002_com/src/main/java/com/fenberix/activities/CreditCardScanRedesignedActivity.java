/*
 * Runs a camera screen that reads a payment card through the fragment registered under
 * credit_card_reader_fragment, and acts as that fragment's FenbeRixFragmentHolder so recognition
 * events arrive as callbacks here. The detection-region callback starts a scan timeout, and edge
 * callbacks draw the card outline on the overlay view. A recognised card is captured, shown with
 * its number and validated expiry, and returned with RESULT_OK; a timeout freezes the frame and
 * slides up an error sheet offering rescan or typing. All delayed UI work goes through one Handler
 * whose queue is cleared on pause, destroy, back and recognition. mDialogShown,
 * mCreditCardPreviewDisplayed and mFlashOn are shared by lifecycle methods, callbacks and button
 * listeners, and mForegroundExit and mCancelExit decide which cancel metric onDestroy records.
 */
package com.fenberix.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.a9.cameralibrary.CameraErrorReason;
import com.a9.cameralibrary.util.A9CameraActivityUtils;
import com.a9.cameralibrary.util.A9CameraUtils;
import com.a9.cameralibrary.util.FileUtils;
import com.a9.creditcardreaderlibrary.FenbeRixFragment;
import com.a9.creditcardreaderlibrary.FenbeRixFragmentHolder;
import com.amazon.vsearch.creditcard.creditcardreaderlibrary.CreditCardResult;
import com.a9.mobile.api.auth.ClientAccountInfo;
import com.amazon.mShop.platform.AppLocale;
import com.amazon.mShop.vision.util.VisionConfigUtils;
import com.amazon.shopkit.service.marketplaceresources.MarketplaceResources;
import com.fenberix.R;
import com.fenberix.dagger.TorriFenFenbeRixModule;
import com.fenberix.helpers.BottomSheetAnimator;
import com.fenberix.metrics.CreditCardMetricsLogger;
import com.fenberix.metrics.CreditCardMetricsRecorder;
import com.amazon.vsearch.creditcard.utils.CreditCardUtils;
import com.amazon.vsearch.creditcard.view.CreditCardScanOverlayView;
import com.fenberix.weblab.CreditCardWeblabHelper;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CreditCardScanRedesignedActivity extends FragmentActivity implements FenbeRixFragmentHolder {
    private static final String TAG = CreditCardScanRedesignedActivity.class.getSimpleName();

    /**
     * Edges are drawn only when no complete four-edge set was seen within this window, so the
     * outline is refreshed at most about once per 2000 ms of steady alignment.
     */
    private static final long EDGE_VALIDITY_THRESHOLD_MILLIS = 2 * 1000; // 2 seconds
    /**
     * Passed to BottomSheetAnimator together with FADE_IN_DURATION when the error sheet is shown.
     */
    private static  int SLIDE_UP_DURATION = 700; // 0.7 seconds
    private static int FADE_IN_DURATION = 1000; // 1 second
    /**
     * Set on the first stabilised recognition so the align metric is logged once, and cleared by
     * resetErrorDisplay so it can be logged again after a rescan from the error sheet.
     */
    private boolean mAligned;
    /**
     * Latched once per activity instance; nothing in this class resets it, so the promising metric
     * is recorded at most once.
     */
    private boolean mPromising;
    private Handler mHandler;
    private Vibrator mVibrator;
    private CreditCardScanOverlayView mCreditCardScanOverlayView;
    /**
     * Starts at 0, so the first edge callback always counts as not recently aligned.
     */
    private long mTimeOfLastAlign;
    /**
     * Mirrors the user's torch toggle and is what resumeScanning uses to turn the torch back on
     * after a pause.
     */
    private boolean mFlashOn = false;
    /**
     * Delay in milliseconds before the unreadable-card error is shown, set to 25 000 in onCreate.
     */
    private long mTimeToScan;
    /**
     * True while an error sheet is up or once a card has been recognised; the timeout runnable
     * checks it so no error sheet appears over a success.
     */
    private boolean mDialogShown;
    /**
     * Stays null on devices without flash, which is why setFlashOff null-checks it.
     */
    private ImageButton mTorchButton;

    private BottomSheetAnimator mErrorSheetAnimator;
    private View mCreditCardPreviewView;
    /**
     * Holds the recognised card so the delayed finish and the preview continue button can build
     * the success intent from it, possibly after edits.
     */
    private CreditCardResult mCreditCardResult = null;
    /**
     * Boolean to keep track if the credit card preview screen is visible or not
     */
    private boolean mCreditCardPreviewDisplayed = false;
    private CreditCardMetricsRecorder mMetricsRecorder;
    /**
     * Used to track the exit origin from the activity. True if the user exits from an explicit action
     * like a button, false otherwise (e.g. when the activity goes to the background)
     */
    private boolean mForegroundExit;

    /**
     * Indicates if leaving the activity at this point counts as a cancellation
     */
    private boolean mCancelExit;

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        // The current orientation is locked and also handed to the metrics recorder, so metrics
        // describe the orientation the scan runs in.
        super.onCreate(savedInstanceState);
        int currentOrientation = A9CameraActivityUtils.getCurrentScreenOrientation(this);
        A9CameraActivityUtils.initActivityOrientationLock(this, currentOrientation);
        A9CameraActivityUtils.initActivityWindowFlags(this);
        setContentView(R.layout.credit_card_scan_redesign);

        // Show the status bar
        enableStatusBar();
        CreditCardUtils.setResources(this.getResources());

        mHandler = new Handler();
        mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        mTimeToScan = 25 * 1000L;

        mAligned = false;
        mPromising = false;
        mMetricsRecorder = new CreditCardMetricsRecorder(this, currentOrientation);
        mMetricsRecorder.recordSession();
        mMetricsRecorder.recordSessionClickStream();

        // Must come after setContentView, because the fragment is looked up by id in the inflated
        // layout and would not be found before it.
        mCreditCardScanOverlayView = new CreditCardScanOverlayView(this, findFenbeRixFragment());
        setHelpButton();
        setTorchButton();

        mCreditCardPreviewView = findViewById(R.id.cc_preview_layout);
        setOnClickListeners();
        CreditCardMetricsLogger.getInstance().logSessionStartTimeStamp();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mForegroundExit = false;
        mCancelExit = true;
        // Restores whichever of the three screen states was active: a frozen preview, the error
        // sheet, or live scanning.
        if (mCreditCardPreviewDisplayed) {
            mCreditCardScanOverlayView.cancelAnimations();
            pauseScanningWithoutResetting();
            setViewsForPreviewMode();
        } else if (mDialogShown) {
            resetErrorDisplay();
        } else {
            mCreditCardScanOverlayView.resetOverlay();
            // Only the button icon and flag are reset here; the torch itself is switched off by
            // the pause paths.
            setFlashOff();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving through a success or prefer-to-type path clears mCancelExit first, so only exits
        // that count as cancellations log a time-to-cancel.
        if (mCancelExit) {
            CreditCardMetricsLogger.getInstance().logCreditCardTimeToCancel(System.currentTimeMillis());
        }
        // Clearing the queue also drops the pending scan timeout and the one-second delayed finish
        // posted on recognition.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onDestroy() {
        // A button-driven exit is recorded as a cancel and a background exit as a background
        // cancel; success and camera-error exits clear mCancelExit and record neither.
        if(mCancelExit){
            if(mForegroundExit){
                mMetricsRecorder.recordCancel();
            }
            else{
                mMetricsRecorder.recordCancelOnBackground();
            }
        }
        mMetricsRecorder.recordMetric();
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Logged before branching, so the time is recorded even when back only dismisses the error
        // sheet or preview and the activity stays open.
        CreditCardMetricsLogger.getInstance().logCreditCardTimeToCancel(System.currentTimeMillis());
        if(!mCreditCardPreviewDisplayed) {
            // With the error sheet up, back dismisses it and restarts scanning instead of leaving.
            if (mDialogShown) {
                mHandler.removeCallbacksAndMessages(null);
                resetErrorDisplay();
                mForegroundExit = false;
                mCancelExit = true;
                resumeCamera();
                resumeScanning();
            } else {
                mForegroundExit = true;
                super.onBackPressed();
            }
        }
        else {
            // In preview mode back returns to live scanning, resetting the exit flags as onResume
            // does.
            mForegroundExit = false;
            mCancelExit = true;
            mCreditCardPreviewDisplayed = false;
            mCreditCardPreviewView.setVisibility(View.GONE);
            mCreditCardScanOverlayView.resetOverlay();
            resumeCamera();
            resumeScanning();
            // Clears any callbacks queued before the preview was closed, including a pending
            // timeout.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public String getMarketPlace() {
        String localeName = AppLocale.getInstance().getCurrentLocaleName();
        return AppLocale.getInstance().getMarketPlaceIdByLocale(localeName);
    }

    @Override
    public List<View> getCameraOverlayViews() {
        // A fresh single-element list is built on each call, holding only the scan overlay.
        List<View> overlayViews = new ArrayList<>();
        overlayViews.add(mCreditCardScanOverlayView);
        return overlayViews;
    }


    @Override
    public void onCreditCardRecognized(final CreditCardResult creditCardResult) {
        // Set before anything else so a timeout runnable that is already queued sees a shown
        // dialog and does not show the error sheet.
        mDialogShown = true;
        mHandler.removeCallbacksAndMessages(null);
        // Repeat recognitions while the preview is displayed are ignored.
        if(!mCreditCardPreviewDisplayed) {
            CreditCardMetricsLogger.getInstance().logCreditCardScanSuccessful();
            if (CreditCardWeblabHelper.isCreditCard15DigitAMEXDetectionEnabled()) {
                CreditCardMetricsLogger.getInstance().logCreditCardScanSuccessfulT1();
            }
            // A length of 15 is logged separately from the weblab-gated metric above, whether or
            // not that weblab is enabled.
            if (creditCardResult.getCardNumber().length() == 15) {
                CreditCardMetricsLogger.getInstance().logCreditCardScanSuccessful15Digits();
            }
            if (creditCardResult.isEmbossedCreditCard()) {
                CreditCardMetricsLogger.getInstance().logCreditCardScanSuccessfulEmbossed();
            } else if (creditCardResult.isNonEmbossedCreditCard()) {
                CreditCardMetricsLogger.getInstance().logCreditCardScanSuccessfulNonEmbossed();
            } else {
                CreditCardMetricsLogger.getInstance().logCreditCardScanSuccessfulUknown();
            }

            mMetricsRecorder.recordSuccess(creditCardResult);
            mMetricsRecorder.recordSuccessClickStream(creditCardResult);
            mMetricsRecorder.recordCpuArchitectureMetrics("CreditCard.Success.CPUArch.");
            mCreditCardResult = creditCardResult;
            mCreditCardScanOverlayView.cancelAnimations();
            FenbeRixFragment fenbeRixFragment = findFenbeRixFragment();
            // Captures the current frame; once the image file is written it is loaded into the
            // card border so the view appears frozen on the recognised card.
            fenbeRixFragment.takePicture(new FileUtils.WriteImageTask.WriteImageTaskListener() {
                @Override
                public void onImageWritten(final String imageFilePath) {
                    freezeCameraAndDisplayOverlay(imageFilePath);
                }
            }, false, null);
            // Also replaces the result's expiry with the validated value, so the intent built in
            // the delayed finish carries the corrected date.
            setOverlayValues(creditCardResult);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mCreditCardScanOverlayView.showSuccess();
                }
            });
            mVibrator.vibrate(250);
            // Lets the success animation and vibration show for 1000 ms before returning;
            // mCancelExit is cleared first so onDestroy records no cancel metric.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mForegroundExit = true;
                    mCancelExit = false;
                    pauseScanningWithoutResetting();
                    CreditCardMetricsLogger.getInstance().logCreditCardTimeInExperience(System.currentTimeMillis());
                    setResult(Activity.RESULT_OK, CreditCardUtils.createSuccessIntent(mCreditCardResult));
                    finish();
                }
            }, 1000);
        }
    }


    private static MarketplaceResources getMarketplaceResources() {
        return TorriFenFenbeRixModule.getSubcomponent().getMarketplaceResources();
    }

    private void setHelpButton() {
        ImageButton helpButton = (ImageButton) findViewById(R.id.cc_scan_help_button);
        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(@NonNull final View view) {
                mMetricsRecorder.recordHelp();
                // The help page address is looked up by this resource key in the marketplace
                // resources and opened in any app that handles ACTION_VIEW.
                Uri instructionalPage = Uri.parse(getMarketplaceResources().getString("com.fenberix:string/cc_scan_help_page_us"));
                Intent instructionalPageIntent = new Intent(Intent.ACTION_VIEW, instructionalPage);
                startActivity(instructionalPageIntent);
            }
        });
        helpButton.setVisibility(View.VISIBLE);
    }

    private void setTorchButton() {
        // Without flash support the button is not wired up or made visible.
        if(A9CameraUtils.supportsFlash(this)) {
            mTorchButton = (ImageButton) findViewById(R.id.cc_scan_torch_button);
            mTorchButton.setImageResource(R.drawable.flashoff);
            mTorchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(@NonNull final View view) {
                    // The icon and torch change first and the flag flips afterwards, so mFlashOn
                    // still holds the old state inside the branch.
                    if(mFlashOn) {
                        mTorchButton.setImageResource(R.drawable.flashoff);
                        torchOff();
                    } else {
                        mTorchButton.setImageResource(R.drawable.flashon);
                        torchOn();
                    }
                    mFlashOn = !mFlashOn;
                }
            });
            mTorchButton.setVisibility(View.VISIBLE);
        }
    }

    private void setFlashOff() {
        // Touches only the icon and flag, never the torch hardware.
        if(mTorchButton != null && mFlashOn) {
            mTorchButton.setImageResource(R.drawable.flashoff);
            mFlashOn = false;
        }
    }

    private void showUnreadableDialog() {
        // Metrics are recorded at once, while the view changes run on the handler.
        mMetricsRecorder.recordTimeout();
        mDialogShown = true;
        CreditCardMetricsLogger.getInstance().logCreditCardScanFailed();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                pauseScanning();
                setFlashOff();
                mCreditCardScanOverlayView.drawErrorOverlay();
                mCreditCardScanOverlayView.requestLayout();
                // freeze camera on bad card image
                FenbeRixFragment fenbeRixFragment = findFenbeRixFragment();
                fenbeRixFragment.takePicture(new FileUtils.WriteImageTask.WriteImageTaskListener() {
                    @Override
                    public void onImageWritten(final String imageFilePath) {
                        animateErrorBottomSheet();
                    }
                }, false, null);
                setErrorScreenOnClickListeners();
            }
        });
    }

    private void freezeCameraAndDisplayOverlay(final String imagePathFile) {
        final ImageView cardImageView = (ImageView) findViewById(R.id.cc_scan_border);
        // Posting to the image view queues the load on that view's thread; fit() scales the
        // captured file to the view's bounds.
        cardImageView.post(new Runnable() {
            @Override
            public void run() {
                Picasso.with(getApplicationContext())
                        .load(imagePathFile)
                        .fit()
                        .into(cardImageView);
            }
        });
    }

    private void setErrorScreenOnClickListeners() {
        final View errorMessageBottomView = findViewById(R.id.cc_scan_error_layout);
        final Button rescanButton = (Button) errorMessageBottomView.findViewById(R.id.cc_error_rescan_btn);
        rescanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CreditCardMetricsLogger.getInstance().logCreditCardRescanFromFailure();
                resetErrorDisplay();
                resumeCamera();
                setRescan();
            }
        });
        final TextView preferToType = (TextView) findViewById(R.id.cc_error_prefer_to_type_btn);
        preferToType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Flags are set before finish so onDestroy records no cancel metric for this exit.
                mForegroundExit = true;
                mCancelExit = false;
                mMetricsRecorder.recordTimeoutCancel();
                CreditCardMetricsLogger.getInstance().logCreditCardPreferToType();
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        CreditCardMetricsLogger.getInstance().logCreditCardSessionCancelled();
                        // An empty intent with RESULT_CANCELED tells the caller the user chose to
                        // type the card.
                        setResult(Activity.RESULT_CANCELED, new Intent());
                        finish();
                    }
                });
            }
        });
    }

    private void animateErrorBottomSheet() {
        // The normal bottom sheet's Y is read before it is hidden and is used as the start
        // position for the error sheet animation.
        findViewById(R.id.cc_scan_save_text).setVisibility(View.GONE);
        final View bottomSheetView = findViewById(R.id.cc_scan_bottom_sheet);
        bottomSheetView.findViewById(R.id.cc_scan_bottom_sheet_text).setVisibility(View.GONE);
        final View errorMessageBottomView = findViewById(R.id.cc_scan_error_layout);
        mErrorSheetAnimator = new BottomSheetAnimator(errorMessageBottomView);
        float startY = bottomSheetView.getY();
        // INVISIBLE rather than GONE keeps the hidden sheet's layout slot.
        bottomSheetView.setVisibility(View.INVISIBLE);
        mErrorSheetAnimator.startAnimation(0, startY, SLIDE_UP_DURATION, FADE_IN_DURATION);
    }

    private void setRescan() {
        // resumeScanning at the end also clears mDialogShown, so a later timeout check can show
        // the error sheet again.
        CreditCardMetricsLogger.getInstance().logCreditCardTimeToRescan(System.currentTimeMillis());
        mMetricsRecorder.recordRescan();
        resumeScanning();
    }

    private void pauseScanning() {
        FenbeRixFragment fenbeRixFragment = findFenbeRixFragment();
        // The fragment may not be attached, so every step is skipped in that case.
        if (fenbeRixFragment != null) {
            fenbeRixFragment.pauseFenbeRix();
            torchOff(fenbeRixFragment);
            mCreditCardScanOverlayView.resetOverlay();
        }
    }

    private void resumeScanning() {
        FenbeRixFragment fenbeRixFragment = findFenbeRixFragment();
        fenbeRixFragment.resumeFenbeRix();
        // Restores the torch the user had turned on before a pause switched it off.
        if(mFlashOn){
            torchOn(fenbeRixFragment);
        }
        mDialogShown = false;
    }

    private void resumeCamera() {
        FenbeRixFragment fenbeRixFragment = findFenbeRixFragment();
        fenbeRixFragment.unFreezeCamera();
    }

    private void pauseScanningWithoutResetting() {
        // Unlike pauseScanning, this freezes the camera and leaves the overlay as it is, so
        // success and preview visuals stay on screen.
        FenbeRixFragment fenbeRixFragment = findFenbeRixFragment();
        fenbeRixFragment.pauseFenbeRix();
        fenbeRixFragment.freezeCamera();
        torchOff(fenbeRixFragment);
    }

    private void torchOff() {
        FenbeRixFragment fenbeRixFragment = findFenbeRixFragment();
        torchOff(fenbeRixFragment);
    }

    private void torchOff(final FenbeRixFragment fenbeRixFragment) {
        fenbeRixFragment.torchOff();
    }

    private void torchOn() {
        FenbeRixFragment fenbeRixFragment = findFenbeRixFragment();
        torchOn(fenbeRixFragment);
    }

    private void torchOn(final FenbeRixFragment fenbeRixFragment) {
        fenbeRixFragment.torchOn();
    }

    private FenbeRixFragment findFenbeRixFragment() {
        // Looked up on each call rather than cached; the result is null when no fragment holds
        // that id.
        return (FenbeRixFragment) getSupportFragmentManager().findFragmentById(R.id.credit_card_reader_fragment);
    }

    private boolean wasAlignedRecently() {
        // Worked example: a full edge set at t=0 ms stores 0; a call at 1500 ms returns true and
        // skips drawing; a call at 2100 ms returns false and draws again.
        return System.currentTimeMillis() - mTimeOfLastAlign <= EDGE_VALIDITY_THRESHOLD_MILLIS;
    }

    private void onCreditCardError() {
        // Cleared so onDestroy records no cancel metric for a camera failure; the caller instead
        // receives CANNOT_OPEN_CAMERA set to true.
        mCancelExit = false;
        // Guarded against the recorder not yet having been created.
        if (mMetricsRecorder != null) {
            mMetricsRecorder.recordCameraError();
        }
        setResult(RESULT_CANCELED, new Intent().putExtra("CANNOT_OPEN_CAMERA", true));
        finish();
    }

    @Override
    public void onCreditCardCameraError(final CameraErrorReason reason, final String extraInfo) {
        onCreditCardError();
    }

    @Override
    public void onFenbeRixInitError(final String errorMessage) {
        onCreditCardError();
    }
    @Override
    public void onCreditCardGoodEdgesDetected(final List<Pair<PointF, PointF>> edges) {
        if (!wasAlignedRecently()) {
            // Counts as stabilised only when no full edge set was seen in the last two seconds,
            // and the align metric itself is latched by mAligned.
            this.onCreditCardRecognitionStablized();
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Edges are not drawn once the overlay shows success, so a late callback
                    // cannot overwrite the success state.
                    if(!mCreditCardScanOverlayView.isSuccess()) {
                        mCreditCardScanOverlayView.setEdges(edges);
                    }
                }
            });

        }

        // only get a new time point if a complete set of 4 edges has been set
        if (edges.size() == 4) {
            mTimeOfLastAlign = System.currentTimeMillis();
        }
    }


    @Override
    public void initCreditCardDetectionRegion(final List<PointF> bounds) {
        // Also schedules the scan timeout, but only when no preview is displayed.
        if(!mCreditCardPreviewDisplayed) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mCreditCardScanOverlayView.setBounds(bounds);
                }
            });

            // After mTimeToScan (25 000 ms) the error sheet is shown only if the overlay's scan
            // timer is still running and neither an error nor a recognition has set mDialogShown.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mCreditCardScanOverlayView.isScanningTimerRunning() && !mDialogShown) {
                        showUnreadableDialog();
                    }
                }
            }, mTimeToScan);
        }
    }

    @Override
    public void onCreditCardRecognitionStablized() {
        if (!mAligned) {
            mMetricsRecorder.recordAlign();
            mAligned = true;
            CreditCardMetricsLogger.getInstance().logCreditCardAligned();
        }
    }

    @Override
    public void onCreditCardBlackScreenDetected() {

    }

    @Override
    public void onCreditCardLowLightDetected() {

    }

    @Override
    public void onCreditCardIsPromising() {
        if (!mPromising) {
            mPromising = true;
            mMetricsRecorder.recordPromising();
        }
    }

    @Override
    public boolean isCreditCardImageUploadEnabled() {
        // Always reports upload as enabled, with the server and account taken from
        // VisionConfigUtils.
        return true;
    }

    @Override
    public String getCreditCardImageUploadServer() {
        return VisionConfigUtils.getA9VSServerUrl();
    }

    @Override
    public ClientAccountInfo getClientAccountInfo() {
        return VisionConfigUtils.getA9VSClientAccountInfo();
    }

    private void enableStatusBar() {
        // Clearing FLAG_FULLSCREEN lets the status bar show over the scanning screen.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
    private void setOverlayValues(@NonNull final CreditCardResult creditCardResult) {
        final TextView cardNumberOverlay = (TextView)findViewById(R.id.cc_overlay_card_number);
        final TextView cardExpirationDateOverlay = (TextView) findViewById(R.id.cc_overlay_card_expiration_date);
        final View overlayLayout = findViewById(R.id.cc_scan_ghost);
        overlayLayout.post(new Runnable() {
            @Override
            public void run() {
                // Raises the overlay above its siblings before showing it, so it draws over the
                // camera preview.
                overlayLayout.getParent().bringChildToFront(overlayLayout);
                overlayLayout.setVisibility(View.VISIBLE);
            }
        });

        cardNumberOverlay.post(new Runnable() {
            @Override
            public void run() {
                cardNumberOverlay.setText(creditCardResult.getFormattedCardNumber());
            }
        });

        // The validated value is written back into the result, so the shown and returned expiry
        // always agree.
        final String cardExpirationDate = validateExpirationDate(creditCardResult.getExpirationDate());
        creditCardResult.setCreditCardExpirationDate(cardExpirationDate);
        // A null or empty expiry hides the date field and logs a date failure split by embossed
        // and non-embossed cards.
        if(cardExpirationDate == null || cardExpirationDate.length() == 0) {
            cardExpirationDateOverlay.post(new Runnable() {
                @Override
                public void run() {
                    cardExpirationDateOverlay.setVisibility(View.INVISIBLE);
                }
            });
            if(creditCardResult.isEmbossedCreditCard()) {
                CreditCardMetricsLogger.getInstance().logCreditCardScanSuccessfulDateFailedEmbossed();
            } else {
                CreditCardMetricsLogger.getInstance().logCreditCardScanSuccessfulDateFailedNonEmbossed();
            }
        } else {
            cardExpirationDateOverlay.post(new Runnable() {
                @Override
                public void run() {
                    cardExpirationDateOverlay.setVisibility(View.VISIBLE);
                    cardExpirationDateOverlay.setText(cardExpirationDate);
                }
            });
        }
    }

    // Validates the recognized expiry date for a plausible value.
    private String validateExpirationDate(final String cardExpirationDate) {
        // The pattern expects a two-digit month and year separated by a slash.
        SimpleDateFormat sdf = new SimpleDateFormat("MM/yy");
        try {
            // Worked example: with a current two-digit year of 30, years 30 to 50 are kept, and
            // "12/28" gives 28, so "01/30" is returned.
            int currentYear = Calendar.getInstance().get(Calendar.YEAR) % 100; // Just take the last 2 digits
            Date date = sdf.parse(cardExpirationDate);
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            int cardExpYear = cal.get(Calendar.YEAR) % 100; // Just take the last 2 digits

            /**
             * If the expiry year is in the past or more than 20 years in the future,
             * replace it with January of the current year.
             */
            if (!(cardExpYear >= currentYear && cardExpYear <= (currentYear + 20))) {
                return setExpirationDateAsCurrent();
            }
        } catch (ParseException e) {
            e.printStackTrace();
            Log.d(TAG, "Parse Exception while parsing the credit card date!!");
        }
        return cardExpirationDate;
    }

    private String setExpirationDateAsCurrent() {
        int currentYear = Calendar.getInstance().get(Calendar.YEAR) % 100; // Just take the last 2 digits
        int currentMonth = 1;
        // The month is padded to two digits and the year is written as the plain remainder modulo
        // 100.
        return String.format(Locale.getDefault(), "%02d/%d", currentMonth, currentYear);
    }

    private void setOnClickListeners() {
        final Button continueButton = (Button) findViewById(R.id.cc_preview_continue_btn);
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CreditCardMetricsLogger.getInstance().logCreditCardContinueSelected();
                mForegroundExit = true;
                mCancelExit = false;
                EditText cardNum = (EditText) findViewById(R.id.edit_cc_card_number);
                EditText expiryDate = (EditText) findViewById(R.id.edit_cc_card_expiry_date);
                // Spaces from the formatted field are removed before the length check.
                String instantCardNumber = cardNum.getText().toString().replace(" ","");
                int cardNumberLength = mCreditCardResult.getCardNumber().length();
                // An edit is accepted only if its length matches the recognised number; for
                // example, 15 digits typed over a 16-digit result leave the recognised number
                // unchanged.
                if(instantCardNumber.length() == cardNumberLength) {
                    mCreditCardResult.setCreditCardNumber(instantCardNumber);
                }
                // The expiry field is read only when preview mode showed it, and an empty entry
                // keeps the recognised date.
                if(expiryDate.getVisibility() == View.VISIBLE) {
                    String instantExpiryDate = expiryDate.getText().toString();
                    if(!instantExpiryDate.isEmpty()) {
                        mCreditCardResult.setCreditCardExpirationDate(instantExpiryDate);
                    }
                }
                CreditCardMetricsLogger.getInstance().logCreditCardTimeInExperience(System.currentTimeMillis());
                setResult(Activity.RESULT_OK, CreditCardUtils.createSuccessIntent(mCreditCardResult));
                finish();
            }
        });

        final TextView rescanButton = (TextView) findViewById(R.id.cc_preview_rescan_btn);
        rescanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CreditCardMetricsLogger.getInstance().logCreditCardRescanFromPreview();
                // Same steps as rescan from the error sheet, plus hiding the preview and clearing
                // its flag so onResume and back return to live scanning.
                mCreditCardPreviewView.setVisibility(View.GONE);
                mCreditCardScanOverlayView.resetOverlay();
                mCreditCardPreviewDisplayed = false;
                resumeCamera();
                setRescan();
            }
        });
    }

    private void setViewsForPreviewMode() {
       final String cardExpiryDate = mCreditCardResult.getExpirationDate();

        final EditText expiryDateEditText = (EditText) findViewById(R.id.edit_cc_card_expiry_date);
        final TextView expiryDateLabel = (TextView) findViewById(R.id.cc_preview_card_expiry_label);
        // The expiry field and label appear only when the result carries a non-empty expiry date.
        final boolean shouldShow = (cardExpiryDate != null ) && !cardExpiryDate.isEmpty();
        expiryDateEditText.setVisibility(shouldShow ? View.VISIBLE : View.GONE);
        expiryDateLabel.setVisibility(shouldShow ? View.VISIBLE : View.GONE);
        findViewById(R.id.cc_scan_save_text).setVisibility(View.GONE);
        // Hides all scanning chrome so only the preview layout stays visible.
        findViewById(R.id.cc_scan_torch_button).setVisibility(View.GONE);
        findViewById(R.id.cc_scan_help_button).setVisibility(View.GONE);
        findViewById(R.id.cc_scan_border_layout).setVisibility(View.GONE);
        findViewById(R.id.cc_scan_bottom_sheet).setVisibility(View.GONE);
    }

    private void resetErrorDisplay() {
        // Clearing mAligned lets the align metric be logged again on the next stabilisation.
        mAligned = false;
        findViewById(R.id.cc_scan_bottom_sheet).setVisibility(View.VISIBLE);
        findViewById(R.id.cc_scan_bottom_sheet_text).setVisibility(View.VISIBLE);
        if(mErrorSheetAnimator != null) {
            // Stopped so a running slide-up cannot bring the error sheet back after it has been
            // dismissed.
            mErrorSheetAnimator.stopAnimation();
        }
        mDialogShown = false;
        mCreditCardScanOverlayView.resetErrorOverlay();
        mCreditCardScanOverlayView.resetOverlay();
        setFlashOff();
    }
}
