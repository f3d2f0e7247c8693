package com.amazon.mShop.modal.n;

import android.os.SystemClock;

import com.amazon.mShop.modal.ModalActivity;
import com.amazon.mShop.modal.api.ModalConfiguration;
import com.amazon.mShop.modal.api.ModalController;
import com.amazon.mShop.modal.minerva.ModalMetrics;
import com.amazon.platform.navigation.api.state.NavigationOrigin;

/**
 * Simple storage class for modal properties
 */
class Modal {
    public String modalId;
    public ModalConfiguration configuration;
    public NavigationOrigin origin;
    public Object result;
    /**
     * With the REPLACE duplicate modal strategy, if the same id exists in the stack,
     * we will dismiss it and use this field to store the new modal, so that after dismissal succeeds,
     * we will present the modal in this field.
     */
    public Modal willPresentOnDismissal;
    public Task task;

    /**
     * Both timestamps are SystemClock.elapsedRealtime() milliseconds, so subtracting them from a
     * later reading gives a latency that is unaffected by wall-clock changes.
     */
    public long presentRequestTime;
    public long dismissRequestTime;
    public DismissRequestOrigin dismissOrigin = DismissRequestOrigin.UNKNOWN;
    public Metrics metrics;
    public ModalMetrics modalMetrics;

    /**
     * This is used in the case the duplicate modal strategy is SUFFIX. Different to modalId, the base modal
     * id refers to the modal id before adding the suffix. e.g.
     * if there is already an "ABC" modal, and we request to present another "ABC" modal, in this case,
     * the modalId field: the actual modal id added to the stack, e.g. "ABC-1", "ABC-2", etc. and
     * the baseModalId: is the original passed in modal id, e.g. "ABC"
     */
    public ModalId parsedModalId;

    /**
     * The controller that the modal's layout names, when it names one: the modal then has a screen of its own,
     * {@link ModalActivity}, held here while it lives.
     */
    public ModalController controller;
    public ModalActivity activity;

    public Modal(String modalId, ModalConfiguration configuration, NavigationOrigin origin, Metrics metrics, ModalMetrics modalMetrics) {
        this.modalId = modalId;
        this.configuration = configuration;
        this.origin = origin;
        // A new modal starts in VOID and moves to PRESENTING only once presentingStarted records
        // the request time.
        this.task = Task.VOID;
        this.metrics = metrics;
        this.modalMetrics = modalMetrics;
    }

    public void presentingStarted(long requestTime) {
        this.presentRequestTime = requestTime;
        this.task = Task.PRESENTING;
    }

    /**
     * Open latency is logged at most once per presentation: a second call, or a call after
     * dismissal has begun, finds the task no longer PRESENTING and logs nothing.
     */
    public void presentingFinished() {
        if (this.task == Task.PRESENTING) {
            long diffTime = SystemClock.elapsedRealtime() - this.presentRequestTime;
            this.metrics.logTime("request_to_present_time", (double) diffTime);
            this.modalMetrics.logTimer(ModalMetrics.OPEN_LATENCY, diffTime, modalId);
            this.task = Task.VOID;
        }
    }

    enum Task {
        PRESENTING, DISMISSING, VOID;
    }
    /**
     * Returns a metric label from the layout class's simple name. A null configuration, a null
     * layout or any other class name gives "unknown"; for example, FullScreenModalLayout gives
     * "full_screen".
     */
    public static String getLayoutName(ModalConfiguration modalConfiguration) {
        if (modalConfiguration == null || modalConfiguration.getLayoutInterface() == null) {
            return "unknown";
        } else {
            switch (modalConfiguration.getLayoutInterface().getSimpleName()) {
                case "OverlayModalLayout":
                    return "overlay";
                case "FullScreenModalLayout":
                    return "full_screen";
                default:
                    return "unknown";
            }
        }
    }
}
