/*
 * Decides which single AR hint is on screen among a guidance panel, a notification banner, an
 * alert, a progress bar and two tooltips, and shows or hides the matching view. Callers pass each
 * request to notifyMessage. It drops duplicates and stray hide requests, compares priorities,
 * hides the current message through hideMsgRunnable and shows the new one through
 * processNewMessage, and after a hide request it replays the one saved message. currentMessage,
 * hideMsgRunnable and currentMessageShownFor are the shared state: each show method records what
 * it displayed and how to undo it, and a 5-second timer counts in half-second steps how long it
 * has been up. Delayed steps run through the given Handler, and listener callbacks report warning
 * changes, scan-guidance steps, the end of tooltips and alerts, and the continue button.
 */
package com.a9.fez;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;

import com.a9.fez.helpers.FezAnimationUtils;
import com.a9.fez.ui.components.AlertView;
import com.a9.fez.ui.components.GuidanceView;
import com.a9.fez.ui.components.NotificationView;
import com.a9.fez.ui.components.ProgressBarView;
import com.a9.fez.ui.components.ToolTipView;
import com.amazon.mShop.util.ResourcesUtils;

public class ARMessageBoard {

    private final String TAG = getClass().getSimpleName();
    private final Handler handler;
    private final AlertView alertView;
    private final NotificationView notificationView;
    private final ProgressBarView progressBarView;
    private final GuidanceView guidanceView;
    private final ToolTipView addProductsToolTipView;
    private final ToolTipView saveRoomToolTipView;
    private final MessageBoardListener messageBoardListener;
    /**
     * The pending next step of the scanning-surface loop, kept so hideGuidanceMsg and reset can
     * remove it from the handler before it fires.
     */
    private Runnable guidanceNextRunnable;
    /**
     * Undoes whatever was shown last. Each show method sets it, processNewMessage clears it first,
     * and hideCurrentMessage, reset and the scanning steps run it to clear the screen.
     */
    private Runnable hideMsgRunnable;
    /**
     * Scheduled dismissal of a warning that is being held until it reaches its two-second minimum;
     * it is removed when the notification is dismissed sooner.
     */
    private Runnable warningDismissRunnable;
    private CountDownTimer countDownTimer;
    private CountDownTimer toolTipCountDownTimer;
    /**
     * Seconds the current timed message has been up. Each tick of countDownTimer adds 0.5, and it
     * returns to 0 when the timer finishes or onFinish is called by hand after a cancel.
     */
    private double currentMessageShownFor = 0;
    private ARViewMessage currentMessage;
    /**
     * The single saved message to replay after the next hide request; a later save overwrites it.
     */
    private ARViewMessage previousMessage;
    /**
     * Set to HIDING while a warning's delayed dismissal is pending, so a repeated hide request
     * does not schedule another one.
     */
    private MessageStatus currentMessageStatus;
    private ARViewMessage progressbar;
    /**
     * Shown time of previousMessage at the moment it was saved, copied back into
     * currentMessageShownFor on restore.
     */
    private double previousTimer;

    /**
     * Each view is cast to its component type, so every argument must be an instance of the
     * matching view class or the cast throws ClassCastException.
     */
    public ARMessageBoard(Handler handler, View notificationView, View alertView,
                          View progressBarView, View guidanceView, View toolTipView, View saveViewToolTip,final MessageBoardListener messageBoardListener) {

        this.handler = handler;
        this.alertView = (AlertView) alertView;
        this.notificationView = (NotificationView) notificationView;
        this.progressBarView = (ProgressBarView) progressBarView;
        this.guidanceView = (GuidanceView) guidanceView;
        this.addProductsToolTipView = (ToolTipView) toolTipView;
        this.saveRoomToolTipView = (ToolTipView) saveViewToolTip;
        this.messageBoardListener = messageBoardListener;
        // The shared display counter is created once here and restarted by each timed message.
        initCountdownTimer();
    }

    /**
     * Builds the guidance half of the scanning loop. It hides the previous step, shows the panel
     * with no continue action, then posts the notification half 5 seconds later. That half posts
     * this one again after 2 seconds, so the two alternate until hideGuidanceMsg removes
     * guidanceNextRunnable.
     */
    private Runnable getScanningSurfaceGuidanceRunnable(final boolean isRestore) {
        return () -> {

            // Clears whatever the previous step or message left on screen before the guidance
            // panel appears.
            if (hideMsgRunnable != null) {
                hideMsgRunnable.run();
            }

            guidanceView.startAnimation(FezAnimationUtils.getFadeInAnimation());
            guidanceView.setVisibility(View.VISIBLE);
            guidanceView.showGuidance(
                    ARViewMessage.SHOW_SCANNING_SURFACE_GUIDANCE.getHeader(),
                    ARViewMessage.SHOW_SCANNING_SURFACE_GUIDANCE.getBody(),
                    ARViewMessage.SHOW_SCANNING_SURFACE_GUIDANCE.getContinueButtonVisibility(),
                    ARViewMessage.SHOW_SCANNING_SURFACE_GUIDANCE.getTextLayoutVisibility(),
                    ARViewMessage.SHOW_SCANNING_SURFACE_GUIDANCE.getTextBodyVisibility(),
                    ARViewMessage.SHOW_SCANNING_SURFACE_GUIDANCE.getGifUrl(),
                    null,
                    ARViewMessage.SHOW_SCANNING_SURFACE_GUIDANCE.getCancelButtonVisibility()
            );
            currentMessage = ARViewMessage.SHOW_SCANNING_SURFACE_GUIDANCE;
            hideMsgRunnable = () -> hideGuidance();
            // A fresh runnable each time, so guidanceNextRunnable names the one actually posted
            // and removeCallbacks can find it.
            guidanceNextRunnable = getScanningSurfaceNotificationRunnable(isRestore);
            // The listener receives isRestore as its fromCache argument, which tells it whether
            // this loop was replayed from the saved message.
            onScanSurfaceShown(ARViewMessage.SHOW_SCANNING_SURFACE_GUIDANCE,isRestore);
            handler.postDelayed(guidanceNextRunnable, 5000);
            ARLog.high(TAG, "Running ScanningSurface guidance");
        };
    }

    private Runnable getScanningSurfaceNotificationRunnable(final boolean isRestore) {
        return () -> {
            if (hideMsgRunnable != null) {
                hideMsgRunnable.run();
            }
            notificationView.startAnimation(FezAnimationUtils.getFadeInAnimation());
            notificationView.setVisibility(View.VISIBLE);
            notificationView.setHeader(ResourcesUtils.getString(ARViewMessage.SHOW_SCANNING_SURFACE_NOTIFICATION.getHeader()));
            notificationView.setBody(ResourcesUtils.getString(ARViewMessage.SHOW_SCANNING_SURFACE_NOTIFICATION.getBody()));
            notificationView.showScanSurfaceNotification();

            currentMessage = ARViewMessage.SHOW_SCANNING_SURFACE_NOTIFICATION;
            // Hiding this step goes through dismissNotification, which also resets the display
            // counter.
            hideMsgRunnable = () -> dismissNotification();

            guidanceNextRunnable = getScanningSurfaceGuidanceRunnable(isRestore);
            onScanSurfaceShown(ARViewMessage.SHOW_SCANNING_SURFACE_NOTIFICATION,isRestore);
            handler.postDelayed(guidanceNextRunnable, 2000);
            ARLog.high(TAG, "Running Scanning surface notification");
        };
    }

    /**
     * Does nothing when the panel is already gone, so currentMessage is cleared only when guidance
     * was actually up.
     */
    private void hideGuidance() {

        if(guidanceView.getVisibility() == View.GONE){
            return;
        }

        guidanceView.startAnimation(FezAnimationUtils.getFadeOutAnimation());
        guidanceView.hideGuidanceLayout();
        guidanceView.setVisibility(View.GONE);
        ARLog.high(TAG, "dismiss guidance");
        currentMessage = null;
    }
    /**
     * Starts the scanning loop at its guidance step; the first step runs on a later handler turn,
     * not inside this call.
     */
    public void startGuidanceMsg(final boolean isRestore) {
        guidanceNextRunnable = getScanningSurfaceGuidanceRunnable(isRestore);
        handler.post(guidanceNextRunnable);
    }

    private void onScanSurfaceShown(ARViewMessage message,boolean isRestore){
        if(messageBoardListener == null){
            return;
        }

        messageBoardListener.onScanSurfaceShown(message,isRestore);

    }
    private void notifyWarning(ARViewMessage message){
        if(messageBoardListener == null){
            return;
        }

        messageBoardListener.onWarningMsgEvent(message);
    }
    /**
     * Removes the pending loop step before hiding, then hides both halves, since either the panel
     * or the banner may be up at that moment.
     */
    public void hideGuidanceMsg() {
        ARLog.high(TAG, "hideGuidance called");
        handler.removeCallbacks(guidanceNextRunnable);
        hideGuidance();
        dismissNotification();
    }

    /**
     * Hides only the panel; unlike hideGuidanceMsg it leaves any scheduled scanning-loop step in
     * place.
     */
    public void hideRotateToLandscapeGuidanceMsg() {
        ARLog.high(TAG, "hideRotateToLandscapeGuidanceMsg called");
        hideGuidance();
    }

    /**
     * Counts for 5 seconds in 500 ms ticks. After three ticks currentMessageShownFor is 1.5.
     * onFinish is also called directly after cancel to zero the count.
     */
    private void initCountdownTimer() {
        countDownTimer = new CountDownTimer(5000, 500) {
            public void onTick(long millisUntilFinished) {
                currentMessageShownFor = currentMessageShownFor + .5;
            }

            public void onFinish() {
                currentMessageShownFor = 0;
            }
        };
    }

    /**
     * Tells the listener which warning is going away by asking the banner which layout it shows;
     * if it shows neither low light nor fast motion, the listener gets null.
     */
    private void notifyWarningMessageToUi(){

        ARViewMessage arViewMessage = null;
        if(notificationView.isLowLightNotificationShown()){
            arViewMessage = ARViewMessage.HIDE_LOW_LIGHT;
        }else if(notificationView.isTooFastNotificationShown()){
            arViewMessage = ARViewMessage.HIDE_FAST_MOTION;
        }
        notifyWarning(arViewMessage);
    }
    /**
     * Hides the banner, clears the current message and its HIDING status, removes any pending
     * delayed dismissal and zeroes the display counter.
     */
    private void dismissNotification() {
        notificationView.startAnimation(FezAnimationUtils.getFadeOutAnimation());
        notifyWarningMessageToUi();
        notificationView.setVisibility(View.GONE);
        currentMessage = null;
        currentMessageStatus = null;
        handler.removeCallbacks(warningDismissRunnable);
        countDownTimer.cancel();
        countDownTimer.onFinish();
        ARLog.high(TAG, "notification dismissed");
    }

    /**
     * Keeps a low-light or fast-motion warning up for at least two seconds. Example: after 1.5 s
     * up, dismissal is posted for (2 - 1.5) * 1000 = 500 ms; at 2 s or more, or when restoring, it
     * goes at once. Any other current message, or a warning already HIDING, is left alone.
     */
    private void hideWarningMessages(boolean isRestore) {

        if ((currentMessage == ARViewMessage.SHOW_LOW_LIGHT_NOTIFICATION || currentMessage == ARViewMessage.SHOW_FAST_MOTION_NOTIFICATION) && currentMessageStatus != MessageStatus.HIDING) {
            if (currentMessageShownFor >= 2 || isRestore) {
                dismissNotification();
            } else {
                if (handler == null) {
                    return;
                }
                currentMessageStatus = MessageStatus.HIDING;
                // keep the warning visible for at least two seconds in total
                warningDismissRunnable = () -> dismissNotification();
                // Also stored as hideMsgRunnable, so hiding the current message before the delay
                // ends dismisses the warning at once.
                hideMsgRunnable = warningDismissRunnable;
                handler.postDelayed(warningDismissRunnable, (long)((2 - currentMessageShownFor)*1000));
            }
        }

    }

    /**
     * Shows the drag-and-rotate alert and schedules its own hide after whatever is left of 5
     * seconds.
     */
    private void showDragAndRotateAlert() {
        alertView.setVisibility(View.VISIBLE);
        alertView.setHeader(ResourcesUtils.getString(ARViewMessage.SHOW_DRAG_AND_ROTATE_ALERT.getHeader()));
        alertView.setBody(ResourcesUtils.getString(ARViewMessage.SHOW_DRAG_AND_ROTATE_ALERT.getBody()));
        countDownTimer.start();
        currentMessage = ARViewMessage.SHOW_DRAG_AND_ROTATE_ALERT;
        hideMsgRunnable = () -> hideDragAndRotateAlert();
        handler.postDelayed(hideMsgRunnable,getDragAndRotateAlertDuration());
    }

    /**
     * Remaining display time in ms after subtracting time already spent. A fresh alert gets 5000.
     * An alert replayed after 3 s up gets 5000 - 3 * 1000 = 2000. The result never drops below 0.
     */
    public long getDragAndRotateAlertDuration(){
        long duration = (long) Math.max(5000.0 - currentMessageShownFor*1000, 0.0);
        return duration;
    }
    /**
     * A modal holds currentMessage while open, so other requests go through the priority check
     * against it, and it releases that slot on dismissal; it shows nothing itself.
     */
    private void onModalUpdate(ARViewMessage message) {
        if (message == ARViewMessage.MODAL_TRIGGERED) {
            currentMessage = message;
        } else if (message == ARViewMessage.MODAL_DISMISSED) {
            currentMessage = null;
        }
    }

    /**
     * Shows the low-light warning, starts the display counter used for its two-second minimum and
     * tells the listener the warning is up.
     */
    private void showLowLightNotification(ARViewMessage message) {
        notificationView.startAnimation(FezAnimationUtils.getFadeInAnimation());
        notificationView.setVisibility(View.VISIBLE);
        notificationView.setHeader(ResourcesUtils.getString(message.getHeader()));
        notificationView.setBody(ResourcesUtils.getString(message.getBody()));
        notificationView.showLowLightMessage();
        countDownTimer.start();
        currentMessage = message;
        notifyWarning(message);
        hideMsgRunnable = () -> dismissNotification();
    }

    /**
     * Same sequence as the low-light warning, using the fast-motion layout.
     */
    private void showTooFastNotification(ARViewMessage message) {
        notificationView.startAnimation(FezAnimationUtils.getFadeInAnimation());
        notificationView.setVisibility(View.VISIBLE);
        notificationView.setHeader(ResourcesUtils.getString(message.getHeader()));
        notificationView.setBody(ResourcesUtils.getString(message.getBody()));
        notificationView.showTooFastMessage();
        countDownTimer.start();
        currentMessage = message;
        notifyWarning(message);
        hideMsgRunnable = () -> dismissNotification();
    }

    /**
     * Restarts the tooltip countdown from its full length, so the tooltip stays up 5 more seconds
     * from this call. Does nothing if no tooltip timer exists yet.
     */
    private void extendToolTipTimer(){
        ARLog.high(TAG,"extendToolTipTimer");
        if(toolTipCountDownTimer != null){
            toolTipCountDownTimer.cancel();
            toolTipCountDownTimer.start();
        }
    }
    /**
     * The countdown does nothing on ticks. When it runs out it hides the tooltip and tells the
     * listener; cancelling it, as hideToolTip does, skips both.
     */
    private CountDownTimer getToolTipCounterDownTimer(int millis){
        return  new CountDownTimer(millis, 100) {

            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                ARLog.high(TAG, "getToolTipCounterDownTimer onFinish");
                hideToolTip();
                if(messageBoardListener != null){
                    messageBoardListener.onToolTipStopped();
                }
            }
        };
    }

    /**
     * Shows one of the two tooltips and starts a 5-second timer that hides it. The save-room
     * tooltip fades its alpha to 1 over 200 ms and only then gets its text and becomes visible.
     */
    private void showToolTip(final ARViewMessage arViewMessage) {
        switch (arViewMessage) {
            case SHOW_ADD_PRODUCTS_TOOL_TIP:
                addProductsToolTipView.setAnimation(FezAnimationUtils.getFadeInAnimation());
                addProductsToolTipView.show(ResourcesUtils.getString(arViewMessage.getHeader()));
                addProductsToolTipView.setVisibility(View.VISIBLE);
                break;
            case SHOW_SAVE_ROOM_TOOL_TIP:
                this.saveRoomToolTipView.animate().alpha(1).setDuration(200).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        saveRoomToolTipView.show(ResourcesUtils.getString(arViewMessage.getHeader()));
                        saveRoomToolTipView.setVisibility(View.VISIBLE);
                    }
                });
                break;
        }

        currentMessage = arViewMessage;
        toolTipCountDownTimer = getToolTipCounterDownTimer(5000);

        if(toolTipCountDownTimer != null) {
            toolTipCountDownTimer.start();
        }

        hideMsgRunnable = () -> hideToolTip();
    }

    /**
     * Cancels the timer so it cannot fire later, then hides whichever tooltip is visible, checking
     * add-products first. The save-room tooltip fades to alpha 0 before turning GONE. This path
     * does not call onToolTipStopped.
     */
    private void hideToolTip() {
        ARLog.high(TAG,"hideToolTip");
        if(toolTipCountDownTimer != null){
            toolTipCountDownTimer.cancel();
        }

        if (addProductsToolTipView.getVisibility() == View.VISIBLE) {
            addProductsToolTipView.setAnimation(FezAnimationUtils.getFadeOutAnimation());
            addProductsToolTipView.setVisibility(View.GONE);
        } else if(saveRoomToolTipView != null && saveRoomToolTipView.getVisibility() == View.VISIBLE) {
            this.saveRoomToolTipView.animate().alpha(0).setDuration(200).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    saveRoomToolTipView.setVisibility(View.GONE);
                }
            });
        }

        ARLog.high(TAG, "tooltip : hide");
        currentMessage = null;
    }

    /**
     * Does nothing if the alert is already gone. It zeroes the counter through cancel and onFinish
     * and removes the pending auto-hide. The listener hears onDragRotateAlertStopped only when the
     * alert is not the saved message waiting to be replayed.
     */
    public  void hideDragAndRotateAlert() {

        if (alertView.getVisibility() == View.GONE) {
            return;
        }
        countDownTimer.cancel();
        countDownTimer.onFinish();
        alertView.startAnimation(FezAnimationUtils.getFadeOutAnimation());
        alertView.setVisibility(View.GONE);
        handler.removeCallbacks(hideMsgRunnable);
        ARLog.high(TAG, "dismiss alerts");
        currentMessage = null;
        if(previousMessage != ARViewMessage.SHOW_DRAG_AND_ROTATE_ALERT){
            messageBoardListener.onDragRotateAlertStopped();
        }
    }

    /**
     * The view work is posted to the handler, but hideMsgRunnable and currentMessage change at
     * once, so priority checks see the bar before it appears.
     */
    public void showProgressBar(final ARViewMessage arViewMessage) {
            this.handler.post(() -> {
                progressBarView.startAnimation(FezAnimationUtils.getFadeInAnimation());
                progressBarView.setVisibility(View.VISIBLE);
                progressBarView.setHeader(ResourcesUtils.getString(arViewMessage.getHeader()));
            });

        hideMsgRunnable = () -> hideProgressBar();
        currentMessage = arViewMessage;
    }

    /**
     * Like showProgressBar, it clears currentMessage at once. The posted step fades the bar only
     * if it is still visible when that step runs.
     */
    public void hideProgressBar() {
        ARLog.high(TAG, "Calling hideProgressBar");
        this.handler.post(() -> {
            if(progressBarView.getVisibility() == View.VISIBLE) {
                progressBarView.startAnimation(FezAnimationUtils.getFadeOutAnimation());
            }
            progressBarView.setVisibility(View.GONE);
        });

        currentMessage = null;
    }

    /**
     * Updates the bar only while SHOW_PROGRESS_BAR is the current message; any other time the
     * value is dropped. A bar found GONE is made visible again.
     */
    public void setProgressBarInfo(float progress) {

        if (currentMessage == null || currentMessage != ARViewMessage.SHOW_PROGRESS_BAR) {
            return;
        }

        if(currentMessage == null && progressbar != null){
            ARLog.high(TAG,"Now showing progressbar");
            showProgressBar(progressbar);
            progressbar = null;
        }
        if(progressBarView.getVisibility() == View.GONE){
            progressBarView.setVisibility(View.VISIBLE);
        }
        progressBarView.setProgress(progress);
        ARLog.high(TAG, "set Progressbar called");
    }

    /**
     * Shows a guidance panel whose continue button leads into the drag-and-rotate alert; no timer
     * is set, so the panel stays until something hides it.
     */
    private void showGuidanceWithoutUserAction(ARViewMessage guidanceMessage) {

        guidanceView.startAnimation(FezAnimationUtils.getFadeInAnimation());
        guidanceView.setVisibility(View.VISIBLE);
        guidanceView.showGuidance(
                guidanceMessage.getHeader(),
                guidanceMessage.getBody(),
                guidanceMessage.getContinueButtonVisibility(),
                guidanceMessage.getTextLayoutVisibility(),
                guidanceMessage.getTextBodyVisibility(),
                guidanceMessage.getGifUrl(),
                mView -> onDragAndRotateGuidanceContinue(),
                guidanceMessage.getCancelButtonVisibility()
        );
        currentMessage = guidanceMessage;
        hideMsgRunnable = () -> hideGuidance();
        ARLog.d(TAG, guidanceMessage.name());
    }


    /**
     * Once hideGuidance has cleared currentMessage, notifyMessage shows the alert straight away
     * with no priority comparison.
     */
    private void onDragAndRotateGuidanceContinue() {
        hideGuidance();
        notifyMessage(ARViewMessage.SHOW_DRAG_AND_ROTATE_ALERT);
        if(messageBoardListener != null){
            messageBoardListener.onDragAndRotateContinueClicked();
        }
    }

    /**
     * Reuses the alert view with a single line of text and the same remaining-time rule as the
     * drag-and-rotate alert.
     */
    private void showSYRCaptureGuidanceAlert() {
        alertView.setVisibility(View.VISIBLE);
        alertView.setText(ResourcesUtils.getString(ARViewMessage.SHOW_SYR_CAPTURE_GUIDANCE_ALERT.getHeader()));
        countDownTimer.start();
        currentMessage = ARViewMessage.SHOW_SYR_CAPTURE_GUIDANCE_ALERT;
        hideMsgRunnable = this::hideSYRCaptureGuidanceAlert;
        handler.postDelayed(hideMsgRunnable,getDragAndRotateAlertDuration());
    }

    /**
     * Same steps as hideDragAndRotateAlert, without any listener call.
     */
    public void hideSYRCaptureGuidanceAlert() {

        if (alertView.getVisibility() == View.GONE) {
            return;
        }
        countDownTimer.cancel();
        countDownTimer.onFinish();
        alertView.startAnimation(FezAnimationUtils.getFadeOutAnimation());
        alertView.setVisibility(View.GONE);
        handler.removeCallbacks(hideMsgRunnable);
        currentMessage = null;
    }

    /**
     * Drops the saved message and its time, stops the scanning loop and runs the current hide
     * action.
     */
    public void reset() {
        ARLog.high(TAG,"RESET called");
        currentMessage = null;
        previousMessage = null;
        progressbar = null;
        previousTimer = 0;
        handler.removeCallbacks(guidanceNextRunnable);
        if(hideMsgRunnable != null){
            hideMsgRunnable.run();
        }

    }



    /**
     * Sends one message to its show or hide routine. hideMsgRunnable is cleared first, so
     * afterwards it holds only an action that this message set. Hide and modal messages leave it
     * null unless their routine sets one.
     */
    private void processNewMessage(ARViewMessage message,boolean isRestoring) {
        ARLog.high(TAG,"processing msg == " + message);
        hideMsgRunnable = null;
        switch (message) {
            case SHOW_ADD_PRODUCTS_TOOL_TIP:
            case SHOW_SAVE_ROOM_TOOL_TIP:
                showToolTip(message);
                break;

            case MODAL_DISMISSED:
            case MODAL_TRIGGERED:
                onModalUpdate(message);
                break;

            case SHOW_LOW_LIGHT_NOTIFICATION:
                showLowLightNotification(message);
                break;
            case SHOW_FAST_MOTION_NOTIFICATION:
                showTooFastNotification(message);
                break;
            case SHOW_DRAG_AND_ROTATE_ALERT:
                showDragAndRotateAlert();
                break;
            case SHOW_PROGRESS_BAR:
                showProgressBar(message);
                break;
            case SHOW_SCANNING_SURFACE_GUIDANCE:
            case SHOW_SCANNING_SURFACE_NOTIFICATION:
                // Both scanning messages start the loop at its guidance step; this is the only
                // place isRestoring is passed on.
                startGuidanceMsg(isRestoring);
                break;

            case SHOW_ROTATE_PHONE_T0_LANDSCAPE_GUIDANCE:
            case SHOW_DRAG_AND_ROTATE_GUIDANCE:
                showGuidanceWithoutUserAction(message);
                break;
            case HIDE_FAST_MOTION:
            case HIDE_LOW_LIGHT:
                // Passed false, so the two-second minimum applies to every hide request that
                // arrives here.
                hideWarningMessages(false);
                break;
            case HIDE_PROGRESS_BAR:
                hideProgressBar();
                break;
            case HIDE_ROTATE_PHONE_T0_LANDSCAPE_GUIDANCE:
                hideRotateToLandscapeGuidanceMsg();
                break;
            case HIDE_SCAN_SURFACE_GUIDANCE:
                hideGuidanceMsg();
                break;
            case EXTEND_ADD_PRODUCTS_TOOL_TIP_TIMER:
                extendToolTipTimer();
                break;
            case HIDE_TOOL_TIP:
                hideToolTip();
                break;
            case HIDE_DRAG_AND_ROTATE_ALERT:
                hideDragAndRotateAlert();
                break;
            case SHOW_SYR_CAPTURE_GUIDANCE_ALERT:
                showSYRCaptureGuidanceAlert();
                break;
            case HIDE_SYR_CAPTURE_GUIDANCE_ALERT:
                hideSYRCaptureGuidanceAlert();
                break;
        }
    }

    /**
     * Drops a request equal to the message already shown. It also drops a warning hide whose
     * warning is not current, for example HIDE_LOW_LIGHT while the fast-motion banner is up.
     */
    private boolean shouldDiscardNewMessage(ARViewMessage message){

        if(currentMessage == message){
            return true;
        }

        switch (message){

            case HIDE_FAST_MOTION:
                if(currentMessage != ARViewMessage.SHOW_FAST_MOTION_NOTIFICATION) return true;
                break;
            case HIDE_LOW_LIGHT:
                if(currentMessage != ARViewMessage.SHOW_LOW_LIGHT_NOTIFICATION){
                    return true;
                }
                break;
        }
        return false;
    }
    /**
     * A smaller priority value wins. Example: with current priority 1 and new priority 2, the new
     * message is saved and the screen is unchanged. With current 2 and new 1, the current message
     * is saved, hidden and replaced. On equal priority neither is saved. After a hide request, the
     * saved message is replayed.
     */
    public void notifyMessage(ARViewMessage message) {
        ARLog.high(TAG, "new msg = " + message + " currentMessage = " + currentMessage);
        if(shouldDiscardNewMessage(message)){
            return;
        }
        if (currentMessage == null) {
            processNewMessage(message,false);
            return;
        }
        if (currentMessage.getPriority() < message.getPriority()) {
            saveMessage(message);
            return;
        } else if (currentMessage.getPriority() > message.getPriority() &&  (currentMessage != ARViewMessage.SHOW_SCANNING_SURFACE_NOTIFICATION || message != ARViewMessage.HIDE_SCAN_SURFACE_GUIDANCE)) {
            saveMessage(currentMessage);
        }
        hideCurrentMessage();
        processNewMessage(message,false);
        restorePreviousState(message);
    }

    /**
     * Keeps one message to replay later. Warnings are never saved. The shown time is kept only
     * when saving the message currently on screen, so a message saved as a new request replays
     * from 0.
     */
    public void saveMessage(ARViewMessage message) {

        if (message == ARViewMessage.SHOW_FAST_MOTION_NOTIFICATION || message == ARViewMessage.SHOW_LOW_LIGHT_NOTIFICATION) {
            return;
        }
        ARLog.high(TAG,"current save msg : " + previousMessage + " new saved msg: " + message + " timer : " + currentMessageShownFor );
        previousMessage = message;
        previousTimer = (message == currentMessage) ? currentMessageShownFor : 0;
    }

    /**
     * Scanning messages also need hideGuidanceMsg, so the pending loop step is removed and cannot
     * bring them back.
     */
    private void hideCurrentMessage() {
        if (currentMessage == ARViewMessage.SHOW_SCANNING_SURFACE_NOTIFICATION || currentMessage == ARViewMessage.SHOW_SCANNING_SURFACE_GUIDANCE) {
            hideGuidanceMsg();
        }

        if (hideMsgRunnable != null) {
            hideMsgRunnable.run();
        }
    }

    /**
     * The requests after which restorePreviousState replays the saved message.
     */
    private boolean isHideMsg(ARViewMessage message) {

        switch (message) {
            case HIDE_FAST_MOTION:
            case HIDE_LOW_LIGHT:
            case HIDE_SCAN_SURFACE_GUIDANCE:
            case HIDE_ROTATE_PHONE_T0_LANDSCAPE_GUIDANCE:
            case HIDE_SYR_CAPTURE_GUIDANCE_ALERT:
            case HIDE_DRAG_AND_ROTATE_ALERT:
            case HIDE_PROGRESS_BAR:
            case HIDE_TOOL_TIP:
                return true;
        }
        return false;
    }

    /**
     * After a hide request, replays the saved message as a restore, then clears the slot. It seeds
     * currentMessageShownFor with the saved time first, so timed alerts show only what remained.
     */
    private void restorePreviousState(ARViewMessage message) {

        if (!isHideMsg(message)) {
            return;
        }

        if (previousMessage != null) {
            ARLog.high(TAG, "restoring previous state : " + previousMessage);
            currentMessageShownFor = previousTimer;
            processNewMessage(previousMessage,true);
            previousMessage = null;
            previousTimer = 0;
            ARLog.high(TAG,"Restore state called");
        }
    }


    /**
     * The message waiting to be replayed, or null when none is saved.
     */
    public ARViewMessage getSavedMessage(){
        return previousMessage;
    }
    /**
     * Callbacks the board makes; most call sites check for a null listener first.
     */
    public interface MessageBoardListener{
        void onWarningMsgEvent(ARViewMessage messageType);
        void onScanSurfaceShown(ARViewMessage message,boolean fromCache);
        void onToolTipStopped();
        void onDragRotateAlertStopped();
        void onDragAndRotateContinueClicked();

    }
    /**
     * Its only value marks a warning whose delayed dismissal is scheduled; null means no hide is
     * pending.
     */
    enum MessageStatus {
        HIDING
    }

}
