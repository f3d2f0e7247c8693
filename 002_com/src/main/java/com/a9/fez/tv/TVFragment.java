/*
 * Runs the on-screen guidance for placing a TV in AR: notifications, a model-placed alert, a
 * progress bar and onboarding guidance cards, all driven by a TVPresenter that calls the view
 * methods below. Most UI changes are posted to mainLooperHandler, and delayed runnables chain the
 * onboarding steps (model placed, move the anchor, align TV to wall, drag TV) and are kept in
 * runnables so they can be cancelled. One CountDownTimer measures, in half-second steps, how long
 * the current message has been visible. It is shared by every message and is reset by calling
 * cancel() and then onFinish(). On rotation the layout is swapped, the visible messages are
 * replayed with their remaining time, and isRotating stops duplicate shown-metrics; bindUI must
 * run after each inflation before any message method touches the views.
 */
package com.a9.fez.tv;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.a9.fez.ARViewFragmentInterface;
import com.a9.fez.R;
import com.a9.fez.base.BaseARFragment;
import com.a9.fez.helpers.ARViewMetrics;
import com.a9.fez.tv.model.TvVariantData;
import com.a9.fez.ui.GuidanceLayoutType;
import com.a9.fez.ui.components.AlertView;
import com.a9.fez.ui.components.GuidanceView;
import com.a9.fez.ui.components.NotificationView;
import com.a9.fez.ui.components.ProgressBarView;
import com.amazon.vsearch.modes.metrics.ARFezMetrics;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the TVContract.View: the presenter reads state flags such as isTooFastShown,
 * pauseLowLight or isWaitedFor5Seconds to decide what to show, then calls the show and hide
 * methods here. mainLooperHandler, productTitle, modelIsPlaced and the dialog helper are inherited
 * from BaseARFragment.
 */
public class TVFragment extends BaseARFragment<TVContract.Presenter> implements ARViewFragmentInterface, TVContract.View {
    /**
     * enum to show the current message that is shown
     */
    enum Message {
        /**
         * Records which message was last requested. It is set before the posted UI work for low
         * light, onboarding and move-your-camera, but inside the post for too-fast, so it can run
         * ahead of or behind what is actually visible.
         */
        TOO_FAST, LOW_LIGHT, MOVE_YOUR_CAMERA, SCAN_SURFACE_ONBOARDING
    }

    enum MessageStatus {
        /**
         * HIDING means a delayed hide is already queued, so a repeated hide call does not queue a
         * second one; null means no hide is pending.
         */
        HIDING
    }

    private RelativeLayout masterLayout;
    private LayoutInflater inflater;
    private View currentView;
    private Animation zoomInAnimation, zoomOutAnimation;
    private List<TvVariantData> mTvDataList;

    private NotificationView notificationView;
    private AlertView alertView;
    private ProgressBarView progressBarView;
    private GuidanceView guidanceView;

    private Message currentMessage;
    private MessageStatus currentMessageStatus;
    private CountDownTimer countDownTimer;
    /**
     * Seconds the current message has been visible. Each 500 ms tick of countDownTimer adds 0.5,
     * and onFinish sets it back to 0. It is compared against 2 seconds (minimum display before
     * hiding) and 5 seconds, and on rotation it gives the remaining display time.
     */
    private double CURRENT_MESSAGE_SECONDS_SHOWN_FOR = 0;
    /**
     * Delayed steps that chain or dismiss guidance. They are removed from the handler by
     * clearRunnables and on rotation, so replayed messages do not fire twice.
     */
    private ArrayList<Runnable> runnables = new ArrayList<>();

    private boolean moveAnchorGuidanceHasBeenLogged = false;
    private boolean isInsufficientFeaturesLoggedFirstTime;
    private boolean loggedLowLightFirstTime = false;

    /**
     * True while the model-placed alert is up. It is cleared when the align notification hides,
     * when a Continue button is pressed or when the UI resets, and the presenter reads it through
     * pauseLowLight().
     */
    private boolean pauseLowLight;
    /**
     * Becomes true 5 seconds after a Continue press on onboarding guidance; from then on
     * userInteraction stops recording touches.
     */
    private boolean waitedFor5Seconds;
    /**
     * Set to false by a Continue press, which opens the 5-second window that the delayed drag-TV
     * check inspects.
     */
    private Boolean touchedScreenAfterDismissingOnboarding; //true if touched and false if not touched. null if onboarding not started
    private boolean shownDragTVGuidance;
    /**
     * True only while onConfigurationChanged rebuilds the UI, so the shown-metrics are not logged
     * a second time for replayed messages.
     */
    private boolean isRotating;
    /**
     * Written and read by the presenter through the setters and getters near the end; the Continue
     * listeners read the anchor and TV drag flags to decide on drag-TV guidance.
     */
    private boolean anchorRotatedFirstTime = false, anchorDraggedFirstTime = false, tvDraggedFirstTime = false;

    private LinearLayout rescanContainer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The presenter is built on each view creation with the product ASIN from the base class,
        // and every listener bound later calls into it.
        presenter = new TVPresenter(this, new TVRepository(getContext(), ingressProductAsin));

        this.inflater = inflater;
        // base_fragment is inflated without a parent so its master_layout can be returned as the
        // fragment root. The orientation layout is then attached inside masterLayout, so each
        // inflate call returns masterLayout rather than the new child.
        View baseView = inflater.inflate(R.layout.base_fragment, null);
        masterLayout = baseView.findViewById(R.id.master_layout);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            currentView = inflater.inflate(R.layout.tv_fragment_landscape, masterLayout);
        } else {
            currentView = inflater.inflate(R.layout.tv_fragment_portrait, masterLayout);
        }
        zoomInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.zoom_in);
        zoomOutAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.zoom_out);

        // Shared by all messages: runs 5000 ms with a tick every 500 ms. Calling start again
        // restarts the countdown but leaves the counter as it is, and cancel does not call
        // onFinish, so callers reset with cancel() followed by a direct onFinish().
        countDownTimer = new CountDownTimer(5000, 500) {
            @Override
            public void onTick(long millisUntilFinished) {
                CURRENT_MESSAGE_SECONDS_SHOWN_FOR += .5;
            }

            @Override
            public void onFinish() {
                CURRENT_MESSAGE_SECONDS_SHOWN_FOR = 0;
            }
        };

        return masterLayout;
    }

    @Override
    public void userInteraction() {
        super.userInteraction();

        // Touches count only inside the window a Continue press opens: the flag is null until
        // onboarding is dismissed, and waitedFor5Seconds closes the window after 5 seconds.
        if (touchedScreenAfterDismissingOnboarding != null && !waitedFor5Seconds) {
            touchedScreenAfterDismissingOnboarding = true;
        }
    }

    @Override
    public void exitExperience() {
        // Calls the base back handling directly, which skips this class's backPressed override and
        // its exit dialog.
        super.backPressed();
    }

    @Override
    public void backPressed() {
        // The close metric is logged when the dialog opens; the OK or cancel outcome is logged by
        // onExitConfirmed or onExitCancelled.
        ARViewMetrics.getInstance().logViewerCloseSelected();
        showExitDialog();
    }

    @Override
    public void onExitConfirmed() {
        dismissDialogAndExitExperience();
        ARViewMetrics.getInstance().logViewerModalExitOk(ingressProductAsin);
    }

    @Override
    public void onExitCancelled() {
        if (fezDialogHelper != null) {
            fezDialogHelper.dismissCurrentDialog();
        }
        ARViewMetrics.getInstance().logViewerModalExitCancel(ingressProductAsin);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // view is the masterLayout returned by onCreateView, so later currentView lookups search
        // the whole tree, both base and orientation content.
        currentView = view;
        bindUI();
    }

    @Override
    public boolean isProgressBarVisible() {
        return progressBarView.getVisibility() == View.VISIBLE;
    }

    private void hideGuidanceLayout() {
        // A fresh fade animation is loaded on each call. The card is set GONE only when the fade
        // ends, so it stays visible while it fades.
        Animation fadeOut = AnimationUtils.loadAnimation(getContext(), R.anim.fade_out);
        fadeOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                guidanceView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        guidanceView.startAnimation(fadeOut);
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);

        // Kept true through the rebuild so the show methods called below skip their shown-metrics.
        // It is reset synchronously at the end, so posted work that needs it must copy it earlier,
        // as showLowLightMessage does.
        isRotating = true;

        //store the current state of the UI to be replaced
        final boolean isGuidenceShown = guidanceView.getVisibility() == View.VISIBLE;
        GuidanceLayoutType guidanceLayoutType = guidanceView.getCurrentLayoutType();
        boolean isProgressbarShown = isProgressBarVisible();
        int progress = progressBarView.getProgress();
        boolean isAlertShown = alertView.getVisibility() == View.VISIBLE;
        // Pending chain steps are taken off the handler so they cannot act on views about to be
        // removed; the replay below schedules fresh ones.
        for (Runnable r : runnables) {
            mainLooperHandler.removeCallbacks(r);
        }
        boolean isNotificationShown = notificationView.getVisibility() == View.VISIBLE;
        boolean isAlignTVTitleShown = notificationView.getNotificationHeaderText().equals(getString(R.string.ARKitGuidanceAlignAnchorTitle2));
        boolean isScanYourFloorShown = notificationView.getNotificationHeaderText().equals(getString(R.string.ARKitScanYourFloor2Title));
        boolean isLowLightShown = notificationView.getNotificationHeaderText().equals(getString(R.string.ARKitTooDarkTitle));

        //remove current view
        masterLayout.removeViewAt(1);

        //inflate new view
        if (deviceOrientation.equals("Portrait")) {
            currentView = inflater.inflate(R.layout.tv_fragment_portrait, masterLayout);
        } else {
            currentView = inflater.inflate(R.layout.tv_fragment_landscape, masterLayout);
        }
        //bind for new UI
        bindUI();

        //show the same updated UI
        showPreviousProgressBar(isProgressbarShown, progress);
        // If the message has shown for 3.5 seconds, 5000 - 3500 = 1500 ms remain. After 5 or more
        // seconds the value clamps to 0, so the replayed step fires almost at once.
        long remainingCountdownTime = (long)Math.max(5000.0 - (CURRENT_MESSAGE_SECONDS_SHOWN_FOR * 1000.0), 0);
        showPreviousAlert(isAlertShown, remainingCountdownTime);
        // The replays are posted in this order, so guidance and notifications reappear after the
        // progress bar and alert are restored.
        showPreviousGuidance(isGuidenceShown, guidanceLayoutType, remainingCountdownTime);
        showPreviousNotification(isNotificationShown, isAlignTVTitleShown, isScanYourFloorShown, isLowLightShown, remainingCountdownTime);
        isRotating = false;
    }

    private void showPreviousProgressBar(boolean isProgressbarShown, int progress) {
        // The saved progress is applied right away, while the show itself is posted, so the value
        // is already set when the bar appears.
        if (isProgressbarShown) {
            showProgressBar();
            progressBarView.setProgress(progress);
        } else {
            hideProgressBar();
        }
    }

    private void showPreviousNotification(boolean isNotificationShown, boolean isAlignTVTitleShown, boolean isScanYourFloorShown, boolean isTooDarkShown, long remainingCountdownTime) {
        // Checked in order: align, scan floor, too dark. Any other visible header, including
        // too-fast, is replayed as the too-fast message.
        if (isNotificationShown) {
            if (isAlignTVTitleShown) {
                showAlignTVToWallNotification(remainingCountdownTime);
            } else if (isScanYourFloorShown) {
                showScanningSurfaceNotification();
            } else if (isTooDarkShown) {
                showLowLightMessage();
            } else {
                showTooFastMessage();
            }
        }
    }

    private void showPreviousGuidance(boolean isGuidenceShown, GuidanceLayoutType guidanceLayoutType, long remainingCountdownTime) {
        if (isGuidenceShown) {
            // The final else covers TV_DRAG and any other layout type. Drag guidance gets an extra
            // 1000 ms on top of the remaining time.
            if (guidanceLayoutType == GuidanceLayoutType.TV_SCANNING_SURFACE) {
                showScanningSurfaceOnboardingMessage();
            } else if (guidanceLayoutType == GuidanceLayoutType.TV_MOVE_THE_ANCHOR) {
                showMoveTheAnchorGuidance(remainingCountdownTime);
            } else if (guidanceLayoutType == GuidanceLayoutType.TV_ALIGN_TV_TO_WALL) {
                showAlignTVToWallMessage(remainingCountdownTime);
            } else {
                showDragTVGuidance(remainingCountdownTime + 1000);
            }
        } else {
            // Hidden guidance is faded out on the freshly bound view so the new layout does not
            // show a stale card.
            hideGuidanceLayout();
        }
    }

    private void showPreviousAlert(boolean isAlertShown, long remainingCountdownTime) {
        // Only the alert's presence is saved; it is replayed as the model-placed message, and its
        // follow-on step runs after the remaining time.
        if (isAlertShown) {
            showModelPlacedMessage(remainingCountdownTime);
        }
    }

    public void bindUI() {
        // Looked up in currentView, which must already hold the inflated orientation layout.
        rescanContainer = currentView.findViewById(R.id.rescan);
        rescanContainer.setOnClickListener(v -> {
            presenter.onRescanContainerClicked();
        });

        CardView cardView = currentView.findViewById(R.id.card_view);
        // The alert card colour is set in code on every bind, so it also applies after a rotation.
        cardView.setCardBackgroundColor(ContextCompat.getColor(getContext(), R.color.tv_alert_color_95_transparent));

        bindMessageUI();
        bindBackButton();
    }

    private void bindBackButton() {
        // Uses getView(), the fragment root, so the back button is found in whichever child holds
        // it.
        RelativeLayout backButton = getView().findViewById(R.id.back_button);
        backButton.setOnClickListener(view -> presenter.onBackPressed());
    }

    private void bindMessageUI() {
        notificationView = getView().findViewById(R.id.notification_view);
        alertView = getView().findViewById(R.id.alert_view);
        progressBarView = getView().findViewById(R.id.progress_bar_view);
        // The guidance card is looked up in currentView, while the other three views come from
        // getView(); after onViewCreated both refer to masterLayout.
        guidanceView = currentView.findViewById(R.id.guidance_container);
    }

    @Override
    public void showLowLightMessage() {
        // Set before the post so isLowLightShown reports true right away, even before the view
        // changes.
        currentMessage = Message.LOW_LIGHT;
        if(mainLooperHandler != null) {
            // Copied now because onConfigurationChanged sets isRotating back to false before this
            // posted lambda runs.
            final boolean rotating = isRotating;
            mainLooperHandler.post(() -> {
                notificationView.setHeader(getString(R.string.ARKitTooDarkTitle));
                notificationView.setBody(getString(R.string.ARKitTooDarkBody));
                notificationView.startAnimation(zoomInAnimation);
                notificationView.setVisibility(View.VISIBLE);
                notificationView.showLowLightMessage();

                // skip logging while rotating, as rotation causes the message to become visible again.
                if (!rotating) {
                    logLowLightFirstTime();
                    ARViewMetrics.getInstance().logViewerLowLightTriggered(ingressProductAsin);
                }
                // Restarts the visibility count that hideLowLightMessage uses for its 2-second
                // minimum.
                countDownTimer.start();
            });
        }
    }

    /**
     * The first-time flag is cleared in onPause, so this metric can fire once more after each
     * resume.
     */
    private void logLowLightFirstTime() {
        if(!loggedLowLightFirstTime) {
            ARViewMetrics.getInstance().logViewerLowLightTriggeredFirstTime(ingressProductAsin);
            loggedLowLightFirstTime = true;
        }
    }

    @Override
    public void showModelPlacedMessage(long runnableDelay) {
        if(mainLooperHandler != null) {
            mainLooperHandler.post(() -> {
                // Blocks the low-light message while the alert is on screen, until the align
                // notification hides or a Continue button is pressed.
                pauseLowLight = true;
                alertView.setHeader(getString(R.string.ARKitHelpTutorialScreenText8));
                alertView.setBody(productTitle);
                alertView.startAnimation(zoomInAnimation);
                alertView.setVisibility(View.VISIBLE);
                countDownTimer.start();
            });

            // Runs after runnableDelay (5000 ms normally, or the remaining time after rotation).
            // It resets the timer and then branches on whether the presenter reports a first-time
            // user.
            Runnable r = () -> {
                countDownTimer.cancel();
                countDownTimer.onFinish();
                if (presenter.isFirstTimeUser()) {
                    Runnable show = () -> showMoveTheAnchorGuidance(5000);
                    // For a first-time user, move-the-anchor guidance starts only when the
                    // zoom-out ends, through the listener that animate() attaches.
                    Animation animation = animate(AnimationUtils.loadAnimation(getContext(), R.anim.zoom_out_75_to_100), show);
                    alertView.startAnimation(animation);
                    alertView.setVisibility(View.GONE);
                } else {
                    alertView.startAnimation(zoomOutAnimation);
                    alertView.setVisibility(View.GONE);
                    // A returning user skips the guidance cards and sees the align notification
                    // for 5 seconds.
                    showAlignTVToWallNotification(5000);
                }
            };

            // Registered so a rotation or a Continue press can cancel the pending dismissal.
            runnables.add(r);
            mainLooperHandler.postDelayed(r, runnableDelay);
        }
    }

    private void showAlignTVToWallNotification(long runnableDelay) {
        if (mainLooperHandler != null) {
            mainLooperHandler.post(() -> {
                notificationView.setHeader(getString(R.string.ARKitGuidanceAlignAnchorTitle2));
                notificationView.setBody(getString(R.string.ARKitGuidanceAlignAnchorBody2));
                notificationView.startAnimation(zoomInAnimation);
                notificationView.setVisibility(View.VISIBLE);
                notificationView.showAlignTvToWallMessage();
                countDownTimer.start();
            });

            // Hiding this notification is one of the points that re-enables the low-light message.
            Runnable r = () -> {
                pauseLowLight = false;

                countDownTimer.cancel();
                countDownTimer.onFinish();

                notificationView.startAnimation(zoomOutAnimation);
                notificationView.setVisibility(View.GONE);
            };

            runnables.add(r);
            mainLooperHandler.postDelayed(r, runnableDelay);
        }
    }

    private void logMoveAnchorGuidanceMetrics() {
        // Logged at most once per fragment instance, even though the move-anchor and align cards
        // can alternate many times.
        if (!moveAnchorGuidanceHasBeenLogged) {
            moveAnchorGuidanceHasBeenLogged = true;
            ARViewMetrics.getInstance().logViewerGuidanceAlignAnchorToWallShown(ingressProductAsin);
        }
    }

    private View.OnClickListener getMoveTheAnchorGuidanceContinueListener() {
        // Dismisses the onboarding card and opens a 5-second observation window. If the user has
        // dragged the anchor but not the TV and has not touched the screen, drag-TV guidance
        // follows.
        return view -> {
            Runnable hide = () -> guidanceView.setVisibility(View.GONE);
            guidanceView.getTextLayout().startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.zoom_out));
            Animation fadeOut = animate(AnimationUtils.loadAnimation(getContext(), R.anim.fade_out), hide);

            guidanceView.startAnimation(fadeOut);
            // Stops the pending move-anchor and align steps, which would otherwise keep swapping
            // the two cards every 5 seconds.
            clearRunnables();
            // This check is not added to runnables, so clearRunnables and rotation leave it
            // queued; only resetUiState's removeCallbacksAndMessages drops it.
            mainLooperHandler.postDelayed(() -> {
                // For example, if the anchor was dragged, the TV was not, and no touch came within
                // 5 seconds, drag guidance appears and is dismissed after 6000 ms.
                if (anchorDraggedFirstTime && !tvDraggedFirstTime && touchedScreenAfterDismissingOnboarding == false) {
                    showDragTVGuidance(6000);
                }
                waitedFor5Seconds = true;
            }, 5000);
            // Opens the touch window right away; the delayed check compares against false and
            // relies on this being non-null by then.
            touchedScreenAfterDismissingOnboarding = false;

            pauseLowLight = false;
            // Pairs with pauseTouching in the show method, so the scene takes touches again once
            // the card is dismissed.
            resumeTouching();
            ARViewMetrics.getInstance().logViewerGuidanceAlignAnchorToWallContinuePressed(ingressProductAsin);
        };
    }

    /**
     * Attaches a listener that runs showRunnable when the animation ends. It replaces any earlier
     * listener on the same Animation, so callers pass a freshly loaded one.
     */
    private Animation animate(Animation animation, final Runnable showRunnable) {
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                showRunnable.run();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        return animation;
    }

    /**
     * Shows the align card, then after runnableDelay zooms out its text and moves to
     * move-the-anchor guidance, which in turn comes back here. The two cards alternate every 5
     * seconds until Continue calls clearRunnables.
     */
    private void showAlignTVToWallMessage(long runnableDelay) {
        if (mainLooperHandler != null) {
            mainLooperHandler.post(() -> {
                guidanceView.showLayoutForType(GuidanceLayoutType.TV_ALIGN_TV_TO_WALL);
                guidanceView.setContinueButtonClickListener(getAlignTVToWallOnClickListener());
                countDownTimer.start();
                // Touches stay paused until a Continue press calls resumeTouching.
                pauseTouching();
            });

            Runnable hide = () -> {
                countDownTimer.cancel();
                countDownTimer.onFinish();
                showMoveTheAnchorGuidance(5000);
            };
            Animation zoomOut = animate(AnimationUtils.loadAnimation(getContext(), R.anim.zoom_out), hide);

            // The delayed step only starts the text zoom-out; the hand-off to the next card
            // happens in the animation's end listener.
            Runnable r = () -> guidanceView.getTextLayout().startAnimation(zoomOut);

            runnables.add(r);
            mainLooperHandler.postDelayed(r, runnableDelay);
        }
    }

    /**
     * Called before the post in showDragTVGuidance, so isRotating still shows whether a rotation
     * replay is in progress.
     */
    private void logDragTVGuidanceMetrics() {
        // skip logging while rotating, as rotation causes the guide to become visible again.
        if(!isRotating) {
            ARViewMetrics.getInstance().logViewerGuidancePositionTVOnWallShown(ingressProductAsin);
        }
    }

    /**
     * Behaves the same as the move-anchor Continue listener: it fades the card, cancels the
     * alternation and starts the 5-second drag-TV check.
     */
    private View.OnClickListener getAlignTVToWallOnClickListener() {
        return view -> {
            Runnable hide = () -> guidanceView.setVisibility(View.GONE);
            guidanceView.getTextLayout().startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.zoom_out));
            Animation fadeOut = animate(AnimationUtils.loadAnimation(getContext(), R.anim.fade_out), hide);
            guidanceView.startAnimation(fadeOut);
            clearRunnables();
            mainLooperHandler.postDelayed(() -> {
                if (anchorDraggedFirstTime && !tvDraggedFirstTime && touchedScreenAfterDismissingOnboarding == false) {
                    showDragTVGuidance(6000);
                }
                waitedFor5Seconds = true;
            }, 5000);
            touchedScreenAfterDismissingOnboarding = false;

            pauseLowLight = false;
            resumeTouching();
            ARViewMetrics.getInstance().logViewerGuidanceAlignAnchorToWallContinuePressed(ingressProductAsin);
        };
    }

    private void clearRunnables() {
        // Only unschedules the steps; the list keeps its entries.
        for (Runnable r : runnables) {
            mainLooperHandler.removeCallbacks(r);
        }
    }

    @Override
    public void setProgressBarPercentage(float percentage) {
        // Math.round maps 42.6 to 43 and 42.4 to 42 before the value reaches the view.
        int value = Math.round(percentage);
        progressBarView.setProgress(value);
    }

    @Override
    public void showProgressBar() {
        // Visibility is checked now but changed later on the main thread, so several calls before
        // the post runs can each queue a show and a loading metric.
        if (!isProgressBarVisible() && mainLooperHandler != null) {
            mainLooperHandler.post(() -> {
                progressBarView.setVisibility(View.VISIBLE);
                progressBarView.startAnimation(zoomInAnimation);
                ARViewMetrics.getInstance().logViewerNotificationLoadingProductShown(getAnchorProductAsin());
            });
        }
    }

    @Override
    public void hideProgressBar() {
        // Always posts, even if the bar is already hidden.
        if (mainLooperHandler != null) {
            mainLooperHandler.post(() -> {
                progressBarView.startAnimation(zoomOutAnimation);
                progressBarView.setVisibility(View.GONE);
            });
        }
    }

    @Override
    public void setProductInfo(String productTitle) {
        // Kept on the inherited field that showModelPlacedMessage later uses as the alert body.
        this.productTitle = productTitle;
    }

    private void rescan() {
        resumeTouching();
        // resetUiState(true) already stops the session and clears all pending handler work, before
        // the explicit stop and restart below.
        resetUiState(true);

        // Going to call stop and then start as the stop paused the ARSessions and needs it to be resumed
        stopARSession(true);
        // Only resume the ARSession once everything has been removed from ui
        presenter.onARSessionStopped(true);

        resumeARSession();
    }

    @Override
    public void onPause() {
        // A dialog is dismissed immediately, not animated, because the fragment is leaving the
        // screen.
        super.onPause();
        if (fezDialogHelper != null) {
            fezDialogHelper.dismissCurrentDialogImmediately();
        }
        resumeTouching();
        presenter.onPause();
        // Cleared so the first-time low-light metric is logged again after the next resume.
        loggedLowLightFirstTime = false;
    }

    @Override
    public void resetUiState(boolean shouldResetSceneView) {
        stopARSession(shouldResetSceneView);
        // All pending work is dropped first, so the hides posted below are not removed with it and
        // any chained guidance cannot bring cards back.
        mainLooperHandler.removeCallbacksAndMessages(null);
        // isShown also needs every ancestor to be visible, so a view inside a hidden parent is
        // left as it is.
        if (alertView.isShown()) {
            mainLooperHandler.post(() -> alertView.setVisibility(View.GONE));
        }
        if (notificationView.isShown()) {
            mainLooperHandler.post(() -> notificationView.setVisibility(View.GONE));
        }
        if (guidanceView.isShown()) {
            mainLooperHandler.post(() -> guidanceView.setVisibility(View.GONE));
        }
        currentMessageStatus = null;
        // Lifts any low-light block left by an interrupted model-placed alert.
        pauseLowLight = false;
    }

    @Override
    public void onRescanSelected() {
        // The placed model is reset before the dialog closes and the rescan restarts the session.
        resetModel();
        if (fezDialogHelper != null) {
            fezDialogHelper.dismissCurrentDialog();
        }
        rescan();
        ARViewMetrics.getInstance().logViewerModalRescanOk(ingressProductAsin);
    }

    @Override
    public void onRescanCancelled() {
        if (fezDialogHelper != null) {
            fezDialogHelper.dismissCurrentDialog();
        }
        ARViewMetrics.getInstance().logViewerModalRescanCancel(ingressProductAsin);
    }

    @Override
    public void showScanningSurfaceOnboardingMessage() {
        // Set before the post so the presenter's 5-second onboarding check and the notification
        // switch see it at once.
        currentMessage = Message.SCAN_SURFACE_ONBOARDING;
        logScanFloorGuidanceMetrics();
        if(mainLooperHandler != null){
            mainLooperHandler.post(() -> {
                guidanceView.showLayoutForType(GuidanceLayoutType.TV_SCANNING_SURFACE);
                countDownTimer.start();
            });
        }
    }

    void logScanFloorGuidanceMetrics() {
        // skip logging while rotating, as rotation causes the guide to become visible again.
        if (!isRotating) {
            // The current orientation is recorded together with the scan-floor metric so the event
            // carries it.
            ARFezMetrics.getInstance().setDeviceOrientation(super.getConvertedOrientationToString());
            ARViewMetrics.getInstance().logViewerGuidanceScanFloorShown(ingressProductAsin);
        }
    }

    @Override
    public boolean isModelPlaced() {
        return modelIsPlaced;
    }

    @Override
    public boolean isAlignTVNotificationShown() {
        // Decided by the header text, so any notification that shows the align title counts,
        // whichever method set it.
        return notificationView.isShown() && notificationView.getNotificationHeaderText().equals(getString(R.string.ARKitGuidanceAlignAnchorTitle2));
    }

    @Override
    public boolean isProductPlacedMessageShown() {
        return alertView.isShown() && alertView.getAlertHeaderText().equals(getString(R.string.ARKitHelpTutorialScreenText8));
    }

    @Override
    public boolean isScanningSurfaceOnboardingMessageShown() {
        // Reports the last requested message, not whether the card is visible.
        if (currentMessage == Message.SCAN_SURFACE_ONBOARDING) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void dismissScanningSurfaceMessage() {
        // The state is cleared right away, while the fade runs later on the main thread.
        currentMessage = null;
        currentMessageStatus = null;
        countDownTimer.cancel();
        countDownTimer.onFinish();
        if(mainLooperHandler != null) {
            mainLooperHandler.post(() -> hideGuidanceLayout());
        }
    }

    @Override
    public void showScanningSurfaceNotification() {
        if(mainLooperHandler != null){
            // The onboarding card is dismissed before the notification replaces currentMessage,
            // which would otherwise make this check false.
            if (isScanningSurfaceOnboardingMessageShown()) {
                dismissScanningSurfaceMessage();
            }
            // Set and timed right away; the notification UI itself is bound in the post.
            currentMessage = Message.MOVE_YOUR_CAMERA;
            countDownTimer.start();
            mainLooperHandler.post(() -> bindScanningSurfaceNotificationUi());
            logInsufficientFeaturesMetric();
        }
    }

    private void logInsufficientFeaturesMetric() {
        // skip logging while rotating, as rotation causes the guide to become visible again.
        if (!isRotating) {
            if (!isInsufficientFeaturesLoggedFirstTime) {
                ARViewMetrics.getInstance().logViewerInsufficientFeaturesEventTriggeredFirstTime(ingressProductAsin);
                isInsufficientFeaturesLoggedFirstTime = true;
            }
            ARViewMetrics.getInstance().logViewerInsufficientFeaturesMessageTriggered(ingressProductAsin);
        }
    }

    private void bindScanningSurfaceNotificationUi() {
        // By the time this runs currentMessage is normally MOVE_YOUR_CAMERA, so this dismisses
        // only if onboarding was requested again in between.
        if (isScanningSurfaceOnboardingMessageShown()) {
            dismissScanningSurfaceMessage();
        }

        notificationView.setHeader(getString(R.string.ARKitScanYourFloor2Title));
        notificationView.setBody(getString(R.string.ARKitScanYourFloor2Body));
        notificationView.startAnimation(zoomInAnimation);
        notificationView.setVisibility(View.VISIBLE);
        notificationView.showScanSurfaceNotification();
    }

    @Override
    public boolean isScanningSurfaceNotificationShowing() {
        // Based on the requested message, so it is true from the call in
        // showScanningSurfaceNotification, before the notification is drawn.
        return currentMessage == Message.MOVE_YOUR_CAMERA;
    }

    @Override
    public void dismissScanningSurfaceNotification() {
        // Everything happens inside the post, so the state is cleared only if the notification is
        // visible when the post runs.
        mainLooperHandler.post(() -> {
            if (notificationView.isShown()) {
                currentMessage = null;
                currentMessageStatus = null;
                countDownTimer.cancel();
                countDownTimer.onFinish();

                notificationView.startAnimation(zoomOutAnimation);
                notificationView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void hideLowLightMessage() {
        // Runs only when low light is the current message and no delayed hide is queued, so
        // repeated calls do not stack hides.
        if(mainLooperHandler != null && currentMessage == Message.LOW_LIGHT && currentMessageStatus != MessageStatus.HIDING) {
            //if the message has been shown for at least 2 seconds
            if (CURRENT_MESSAGE_SECONDS_SHOWN_FOR >= 2) {
                mainLooperHandler.post(() -> {
                    notificationView.startAnimation(zoomOutAnimation);
                    notificationView.setVisibility(View.GONE);
                    currentMessage = null;
                    currentMessageStatus = null;
                    countDownTimer.cancel();
                    countDownTimer.onFinish();
                });
            } else {  //hide the message only after it has been visible for 2 seconds
                currentMessageStatus = MessageStatus.HIDING;
                // For example, after 0.5 seconds on screen the hide runs (2 - 0.5) * 1000 = 1500
                // ms later.
                long delta = (long)((2 - CURRENT_MESSAGE_SECONDS_SHOWN_FOR) * 1000);
                mainLooperHandler.postDelayed(() -> {
                    notificationView.startAnimation(zoomOutAnimation);
                    notificationView.setVisibility(View.GONE);
                    currentMessage = null;
                    currentMessageStatus = null;
                    countDownTimer.cancel();
                    countDownTimer.onFinish();
                }, delta);
            }
        }
    }

    @Override
    public void showTooFastMessage() {
        // Logged right away, before the post, and skipped during a rotation replay.
        logTooFastMetric();
        if(mainLooperHandler != null){
            mainLooperHandler.post(() -> {
                countDownTimer.start();
                notificationView.setHeader(getString(R.string.ARKitTooFastTitle));
                notificationView.setBody(getString(R.string.ARKitTooFastBody));
                notificationView.startAnimation(zoomInAnimation);
                notificationView.setVisibility(View.VISIBLE);
                notificationView.showTooFastMessage();
                // Set inside the post, so isTooFastShown stays false until this runs on the main
                // thread.
                currentMessage = Message.TOO_FAST;
            });
        }
    }

    private void logTooFastMetric() {
        if (!isRotating) {
            ARViewMetrics.getInstance().logViewerExcessiveMotionMessageTriggered(ingressProductAsin);
        }
    }

    @Override
    public boolean isTooFastShown() {
        if(currentMessage == Message.TOO_FAST) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onSuccessfulPISAVariants(List<TvVariantData> tvVariantDataList) {
        mTvDataList = tvVariantDataList;
    }

    @Override
    public Handler getMainLoopHandler() {
        return mainLooperHandler;
    }

    @Override
    public boolean isLowLightShown() {
        return currentMessage == Message.LOW_LIGHT;
    }

    @Override
    public boolean isAlignTVGuidanceShown() {
        // Needs both a visible card and the align layout, unlike the message checks based on
        // currentMessage.
        return (guidanceView.isShown() && guidanceView.getCurrentLayoutType() == GuidanceLayoutType.TV_ALIGN_TV_TO_WALL);
    }

    @Override
    public boolean isMoveAnchorGuidanceShown() {
        return guidanceView.isShown() && guidanceView.getCurrentLayoutType() == GuidanceLayoutType.TV_MOVE_THE_ANCHOR;
    }

    @Override
    public void showDragTVGuidance(long runnableDelay) {
        // No handler null check here, unlike most show methods.
        logDragTVGuidanceMetrics();
        mainLooperHandler.post(() -> {
            shownDragTVGuidance = true;
            guidanceView.showLayoutForType(GuidanceLayoutType.TV_DRAG);
            countDownTimer.start();
            // Dismissal is scheduled from inside the post, so runnableDelay counts from when the
            // card appears.
            dismissDragTVGuidance(runnableDelay);
        });
    }

    private void dismissDragTVGuidance(long runnableDelay) {
        Runnable hide = () -> {
            countDownTimer.cancel();
            countDownTimer.onFinish();
            hideGuidanceLayout();
        };

        // The card hides only after the text zoom-out ends and the timer is reset, then
        // hideGuidanceLayout fades it.
        Animation zoomOut = animate(AnimationUtils.loadAnimation(getContext(), R.anim.zoom_out), hide);
        Runnable r = () -> guidanceView.getTextLayout().startAnimation(zoomOut);

        runnables.add(r);
        mainLooperHandler.postDelayed(r, runnableDelay);
    }

    private void showMoveTheAnchorGuidance(long runnableDelay) {
        if(mainLooperHandler != null){
            mainLooperHandler.post(() -> {
                guidanceView.showLayoutForType(GuidanceLayoutType.TV_MOVE_THE_ANCHOR);
                // A new Continue listener is set each time the card is shown in the alternation
                // loop.
                guidanceView.setContinueButtonClickListener(getMoveTheAnchorGuidanceContinueListener());
                pauseTouching();
                countDownTimer.start();
                logMoveAnchorGuidanceMetrics();
            });

            Runnable hide = () -> {
                countDownTimer.cancel();
                countDownTimer.onFinish();
                // When the delay passes without a Continue press, this goes back to the align card
                // for another 5 seconds.
                showAlignTVToWallMessage(5000);
            };
            Animation zoomOut = animate(AnimationUtils.loadAnimation(getContext(), R.anim.zoom_out), hide);

            Runnable r = () -> guidanceView.getTextLayout().startAnimation(zoomOut);

            runnables.add(r);
            mainLooperHandler.postDelayed(r, runnableDelay);
        }

    }

    @Override
    public boolean isAnchorDraggedFirstTime() {
        return anchorDraggedFirstTime;
    }

    @Override
    public boolean isAnchorRotatedFirstTime() {
        return anchorRotatedFirstTime;
    }

    @Override
    public void setAnchorDraggedFirstTime(boolean draggedFirstTime) {
        anchorDraggedFirstTime = draggedFirstTime;
    }

    @Override
    public void setAnchorRotatedFirstTime(boolean rotatedFirstTime) {
        anchorRotatedFirstTime = rotatedFirstTime;
    }

    @Override
    public boolean isTVDraggedFirstTime() {
        return tvDraggedFirstTime;
    }

    @Override
    public void setTVDraggedFirstTime(boolean draggedFirstTime) {
        tvDraggedFirstTime = draggedFirstTime;
    }

    @Override
    public boolean isScanningSurfaceOnboardingShownFor5Seconds() {
        // Needs both the onboarding message being current and the shared counter at 5 or more; the
        // counter goes back to 0 at each onFinish.
        return CURRENT_MESSAGE_SECONDS_SHOWN_FOR >= 5 && currentMessage == Message.SCAN_SURFACE_ONBOARDING;
    }

    @Override
    public void hideTooFastShown() {
        if(currentMessage == Message.TOO_FAST && currentMessageStatus != MessageStatus.HIDING) {
            // Unlike hideLowLightMessage, the immediate case changes the view directly instead of
            // posting it.
            if (CURRENT_MESSAGE_SECONDS_SHOWN_FOR >= 2) { //if the message has been shown for at least 2 seconds
                notificationView.startAnimation(zoomOutAnimation);
                notificationView.setVisibility(View.GONE);
                currentMessage = null;
                currentMessageStatus = null;
                countDownTimer.cancel();
                countDownTimer.onFinish();
            } else {        //hide the message only after it has been visible for 2 seconds
                currentMessageStatus = MessageStatus.HIDING;
                // For example, after 1.5 seconds on screen the hide runs 500 ms later.
                long delta = (long)((2 - CURRENT_MESSAGE_SECONDS_SHOWN_FOR) * 1000);
                mainLooperHandler.postDelayed(() -> {
                    notificationView.startAnimation(zoomOutAnimation);
                    notificationView.setVisibility(View.GONE);
                    currentMessage = null;
                    currentMessageStatus = null;
                    countDownTimer.cancel();
                    countDownTimer.onFinish();
                }, delta);
            }
        }
    }

    @Override
    public boolean pauseLowLight() {
        return pauseLowLight;
    }

    @Override
    public boolean isWaitedFor5Seconds() {
        return waitedFor5Seconds;
    }

    @Override
    public boolean hasShownDragTVGuidance() {
        return shownDragTVGuidance;
    }

    @Override
    public boolean touchedScreenInLast5Seconds() {
        // Null-safe, so it reports false before any Continue press has opened the touch window.
        return touchedScreenAfterDismissingOnboarding != null && touchedScreenAfterDismissingOnboarding;
    }

    @Override
    public boolean onTapGesture() {
        return false;
    }
}
