/*
 * Creates and times the scanning screen's dialogs: timed error messages, an idle pause prompt,
 * info, text-suggestion, product-recommendation, gift-card and barcode dialogs. Most show methods
 * pause the FSE engine and schedule a SHOW_PAUSE message on mHandler; MessageHandler then shows
 * the pause dialog after 90 s, finishes the session if nothing removes DISMISS_PAUSE within the
 * next 30 s, or hides a timed error dialog. Only one error-style dialog is held at a time, in
 * mErrorMessage, while every other kind has its own field. Cancel paths usually call
 * clearAllWindows, which closes every dialog and drops all pending timer messages, and then resume
 * the engine.
 */
package com.amazon.mShop.search.viewit.dialog;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.a9.pisa.product.fields.BasicProductInfo;
import com.amazon.mShop.search.viewit.R;
import com.amazon.mShop.search.viewit.ScanItCommonView;
import com.amazon.mShop.search.viewit.common.ScanItSession;
import com.amazon.mShop.search.viewit.customimagematchresults.GiftCardImageMatchDialogListener;
import com.amazon.mShop.search.viewit.recommendations.ProductListEventListener;
import com.amazon.mShop.search.viewit.results.TextListEventListener;
import com.amazon.mShop.search.viewit.ui.FSEView;
import com.amazon.mShop.search.viewit.util.ScanItDialogUtil;
import com.amazon.mShop.search.viewit.util.SearchUtil;
import com.amazon.mShop.util.UIUtils;
import com.amazon.mShop.util.Util;

import java.lang.ref.WeakReference;
import java.util.List;

public class DialogHelper implements DialogView {
    private static final String TAG = DialogHelper.class.getSimpleName();
    private final Context mContext;
    private final FSEView mFseView;
    private final ScanItCommonView mScanItCommonView;
    private final ScanItSession mScanItSession;
    /**
     * Holds the current error-style dialog together with the timer message that will close it; the
     * pause dialog is stored here too, tagged DISMISS_PAUSE.
     */
    private final ErrorMessage mErrorMessage = new ErrorMessage();
    private AlertDialog mGiftCardDialog;
    private AlertDialog mInfoDialog;
    private AlertDialog mBarcodeDialog;
    private AlertDialog mProductListDialog;
    /**
     * All delayed dialog work goes through this handler, keyed by HandlerMessage.what, so
     * removeMessages with a what cancels exactly one kind of timer.
     */
    private Handler mHandler;
    private AlertDialog mTextSearchDialog;
    private AlertDialog mStillNoObjectFoundDialog;

    /**
     * Holds DialogHelper only weakly, so queued messages up to 90 s long do not keep it alive; a
     * message that arrives after it has been collected is ignored.
     */
    private static class MessageHandler extends Handler {

        private WeakReference<DialogHelper> mDialogHelper;

        MessageHandler(DialogHelper dialogHelper) {
            this.mDialogHelper = new WeakReference<>(dialogHelper);
        }

        /**
         * getByWhat throws IllegalArgumentException for a what value outside the enum, so only
         * messages built from HandlerMessage may be posted here.
         */
        public void handleMessage(Message msg) {
            DialogHelper dialogHelper = this.mDialogHelper.get();
            if (dialogHelper != null) {
                HandlerMessage handlerMessage = HandlerMessage.getByWhat(msg.what);
                switch (handlerMessage) {
                    case SHOW_PAUSE:
                        dialogHelper.showPauseDialog();
                        return;
                    case DISMISS_PAUSE:
                        dialogHelper.clearAllWindows();
                        dialogHelper.mScanItSession.onFinishSession();
                        return;
                    // Reached by the three error-dismiss timers. Pending messages are only cleared
                    // when the still-no-object dialog is not up, so the SHOW_PAUSE that dialog
                    // scheduled survives an error timer firing while it is shown.
                    default:
                        dialogHelper.hideErrorDialog();
                        if (!dialogHelper.isStillNoObjectFoundDialogShowing()) {
                            dialogHelper.clearPendingMessages();
                            return;
                        }
                        return;
                }
            }
        }
    }

    private static class ErrorMessage {
        AlertDialog errorAlertDialog;
        HandlerMessage handlerMessage;

        private ErrorMessage() {
        }
    }

    /**
     * Pairs each Handler what code with its delay in ms: error dialogs close after 3 or 4 s, the
     * pause dialog after 30 s, and the pause prompt appears 90 s after being scheduled. Every what
     * value is distinct, which getByWhat and removeMessages depend on.
     */
    private enum HandlerMessage {
        DISMISS_DEFAULT_ERROR(Integer.MAX_VALUE, 3000),
        DISMISS_NETWORK_ERROR(1, 3000),
        DISMISS_NO_OBJECT_ERROR(2, 4000),
        DISMISS_PAUSE(3, 30000),
        SHOW_PAUSE(4, 90000);

        final int delayMs;
        final int what;

        private HandlerMessage(int type, int delayMs) {
            this.what = type;
            this.delayMs = delayMs;
        }

        /**
         * Linear search over the five constants; the first constant whose what matches is
         * returned.
         */
        public static HandlerMessage getByWhat(int what) {
            for (HandlerMessage msg : values()) {
                if (msg.what == what) {
                    return msg;
                }
            }
            throw new IllegalArgumentException();
        }
    }

    public DialogHelper(ScanItSession scanItSession, ScanItCommonView scanItCommonView, FSEView fseView, Context ctx) {
        this.mScanItSession = scanItSession;
        this.mScanItCommonView = scanItCommonView;
        this.mFseView = fseView;
        this.mContext = ctx;
        this.mHandler = new MessageHandler(this);
    }

    private Context getContext() {
        return this.mContext;
    }

    public void clearAllDialogs() {
        clearAllWindows();
    }

    public boolean isAnyDialogShowing() {
        // Counts the error-style dialog (the pause dialog included), the still-no-object dialog
        // and the product list dialog; info, text-search, barcode and gift-card dialogs are not
        // checked.
        return (this.mErrorMessage != null && this.mErrorMessage.errorAlertDialog != null && this.mErrorMessage.errorAlertDialog.isShowing()) || isStillNoObjectFoundDialogShowing() || isPauseDialogShowing() || isProductListDialogShowing();
    }

    private boolean isPauseDialogShowing() {
        // The pause dialog has no field of its own; it is recognised as the current error dialog
        // tagged DISMISS_PAUSE.
        return this.mErrorMessage != null && this.mErrorMessage.errorAlertDialog != null && this.mErrorMessage.errorAlertDialog.isShowing() && this.mErrorMessage.handlerMessage.what == HandlerMessage.DISMISS_PAUSE.what;
    }

    private boolean isStillNoObjectFoundDialogShowing() {
        return this.mStillNoObjectFoundDialog != null && this.mStillNoObjectFoundDialog.isShowing();
    }

    private boolean isProductListDialogShowing() {
        return this.mProductListDialog != null && this.mProductListDialog.isShowing();
    }

    public void showNetworkErrorDialog() {
        String title = getContext().getResources().getString(R.string.view_it_error_network_error_title);
        String msg = getContext().getResources().getString(R.string.view_it_error_network_error);
        showErrorDialogWithDelayedDismiss(title, msg, HandlerMessage.DISMISS_NETWORK_ERROR);
    }

    public void showNoObjectFoundDialog() {
        String title = getContext().getResources().getString(R.string.view_it_error_no_object_found_title);
        String errMsg = getContext().getResources().getString(R.string.view_it_error_no_object_found_message);
        showErrorDialogWithDelayedDismiss(title, errMsg, HandlerMessage.DISMISS_NO_OBJECT_ERROR);
    }

    /**
     * Clearing first also removes every pending timer message, so only the DISMISS_PAUSE scheduled
     * below remains; if it fires, the handler clears everything and finishes the session.
     */
    private void showPauseDialog() {
        clearAllDialogs();
        String title = getContext().getResources().getString(R.string.view_it_error_pause_dialog_title);
        String msg = getContext().getResources().getString(R.string.view_it_error_pause_dialog_message);
        showErrorDialogWithDelayedDismiss(title, msg, HandlerMessage.DISMISS_PAUSE);
    }

    /**
     * Not cancelable by an outside touch, only by back. Its OK button calls dismissInfoDialog and
     * relies on clearAllWindows, which includes dismissStillNoObjectFoundDialog, to close this
     * dialog; neither path resumes the engine.
     */
    public void showStillNoObjectFoundDialog() {
        String title = getContext().getResources().getString(R.string.view_it_error_still_no_object_found_title);
        String errMsg = getContext().getResources().getString(R.string.view_it_error_still_no_object_found_message);
        triggerDelayedPauseDialog();
        Builder builder = ScanItDialogUtil.getDialogBuilder(getContext());
        builder.setPositiveButton(R.string.alert_dialog_ok_button, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                DialogHelper.this.dismissInfoDialog();
                DialogHelper.this.clearAllWindows();
            }
        });
        builder.setTitle(title);
        builder.setMessage(errMsg);
        builder.setCancelable(true);
        builder.setOnCancelListener(new OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                DialogHelper.this.dismissStillNoObjectFoundDialog();
                DialogHelper.this.clearAllWindows();
            }
        });
        this.mStillNoObjectFoundDialog = builder.create();
        this.mStillNoObjectFoundDialog.setCanceledOnTouchOutside(false);
        this.mStillNoObjectFoundDialog.show();
    }

    public void showNoMatchedItemDialog() {
        showDefaultErrorDialog(getContext().getResources().getString(R.string.view_it_error_no_matched_item_found));
    }

    public void showUnauthorizedErrorDialog() {
        showDefaultErrorDialog(getContext().getResources().getString(R.string.view_it_error_authorize_fail));
    }

    public void showFlowServerErrorDialog() {
        showDefaultErrorDialog(getContext().getResources().getString(R.string.view_it_error_server_return_error));
    }

    public void showErrorDialog(Exception e) {
        if (e != null) {
            showDefaultErrorDialog(UIUtils.getMessageForException(getContext(), e));
        }
    }

    private void showDefaultErrorDialog(String msg) {
        showErrorDialogWithDelayedDismiss(null, msg, HandlerMessage.DISMISS_DEFAULT_ERROR);
    }

    /**
     * Shared by the network, no-object, pause and default error dialogs. An empty title or message
     * simply leaves that part unset, so a default error has no title.
     */
    private void showErrorDialogWithDelayedDismiss(String title, String message, final HandlerMessage handlerMessage) {
        Builder builder = ScanItDialogUtil.getDialogBuilder(getContext());
        if (!Util.isEmpty(title)) {
            builder.setTitle(title);
        }
        if (!Util.isEmpty(message)) {
            builder.setMessage(message);
        }
        // Runs only on a user cancel such as back; a timer closes the dialog with dismiss, which
        // does not call this listener, so a timed-out error neither resumes the engine nor signals
        // onFinishObjectDecodeHandling.
        builder.setOnCancelListener(new OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                DialogHelper.this.mHandler.removeMessages(handlerMessage.what);
                DialogHelper.this.mScanItCommonView.onFinishObjectDecodeHandling();
                DialogHelper.this.mFseView.manuallyResumeEngine();
            }
        });
        try {
            // Any error dialog already up is closed before being replaced, keeping mErrorMessage
            // pointing at the dialog on screen.
            hideErrorDialog();
            this.mErrorMessage.errorAlertDialog = builder.create();
            this.mErrorMessage.handlerMessage = handlerMessage;
            this.mErrorMessage.errorAlertDialog.show();
            // Removing the same what first restarts the timer, so showing the network error twice
            // in 2 s closes it 3 s after the second show rather than the first.
            this.mHandler.removeMessages(handlerMessage.what);
            this.mHandler.sendMessageDelayed(this.mHandler.obtainMessage(handlerMessage.what), handlerMessage.delayMs);
        } catch (Exception e) {
            Log.e(TAG, "Failed to show error dialog!", e);
        }
    }

    /**
     * The reference is only nulled when the dialog was still showing; one already closed another
     * way stays referenced until the next show overwrites it. The other dismiss methods follow the
     * same rule.
     */
    private void dismissStillNoObjectFoundDialog() {
        if (this.mStillNoObjectFoundDialog != null && this.mStillNoObjectFoundDialog.isShowing()) {
            this.mStillNoObjectFoundDialog.dismiss();
            this.mStillNoObjectFoundDialog = null;
        }
    }

    /**
     * An empty message shows nothing and schedules nothing. OK, back and an outside touch all end
     * in onOutOfInfoDialog.
     */
    public void showInfoDialog(String message) {
        if (!Util.isEmpty(message)) {
            pauseFSEEngine(false);
            triggerDelayedPauseDialog();
            Builder builder = ScanItDialogUtil.getDialogBuilder(getContext());
            builder.setMessage(message);
            builder.setPositiveButton(R.string.alert_dialog_ok_button, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    DialogHelper.this.onOutOfInfoDialog();
                }
            });
            builder.setCancelable(true);
            builder.setOnCancelListener(new OnCancelListener() {
                public void onCancel(DialogInterface dialog) {
                    DialogHelper.this.onOutOfInfoDialog();
                }
            });
            this.mInfoDialog = builder.create();
            this.mInfoDialog.setCanceledOnTouchOutside(true);
            this.mInfoDialog.show();
        }
    }

    /**
     * Closes every window and cancels pending timers (including the SHOW_PAUSE scheduled on show)
     * before resuming the engine, so no pause prompt appears after scanning restarts.
     */
    private void onOutOfInfoDialog() {
        dismissInfoDialog();
        clearAllWindows();
        this.mScanItCommonView.onFinishObjectDecodeHandling();
        this.mFseView.manuallyResumeEngine();
    }

    private void dismissInfoDialog() {
        if (this.mInfoDialog != null && this.mInfoDialog.isShowing()) {
            this.mInfoDialog.dismiss();
            this.mInfoDialog = null;
        }
    }

    private void dismissTextSearchDialog() {
        if (this.mTextSearchDialog != null && this.mTextSearchDialog.isShowing()) {
            this.mTextSearchDialog.dismiss();
            this.mTextSearchDialog = null;
        }
    }

    private void dismissBarcodeDialog() {
        if (this.mBarcodeDialog != null && this.mBarcodeDialog.isShowing()) {
            this.mBarcodeDialog.dismiss();
            this.mBarcodeDialog = null;
        }
    }

    private void dismissGiftCardDialog() {
        if (this.mGiftCardDialog != null && this.mGiftCardDialog.isShowing()) {
            this.mGiftCardDialog.dismiss();
            this.mGiftCardDialog = null;
        }
    }

    /**
     * Does not resume the engine or notify the views; callers that need scanning to restart do
     * that themselves afterwards.
     */
    private void clearAllWindows() {
        hideErrorDialog();
        dismissStillNoObjectFoundDialog();
        dismissInfoDialog();
        clearPendingMessages();
        dismissTextSearchDialog();
        dismissBarcodeDialog();
        dismissGiftCardDialog();
        dismissProductListDialog();
    }

    private void hideErrorDialog() {
        if (this.mErrorMessage != null && this.mErrorMessage.errorAlertDialog != null && this.mErrorMessage.errorAlertDialog.isShowing()) {
            this.mErrorMessage.errorAlertDialog.dismiss();
        }
    }

    /**
     * Removes one pending message of every kind, including SHOW_PAUSE and DISMISS_PAUSE.
     */
    private void clearPendingMessages() {
        for (HandlerMessage msg : HandlerMessage.values()) {
            this.mHandler.removeMessages(msg.what);
        }
    }

    /**
     * An empty list shows nothing. With uploadPhoto set, the engine is paused but no SHOW_PAUSE is
     * scheduled, because pauseFSEEngine skips it for the upload-photo flow.
     */
    public void showTextListDialog(final List<String> textList, final TextListEventListener textListListener, boolean uploadPhoto) {
        if (!Util.isEmpty(textList)) {
            pauseFSEEngine(uploadPhoto);
            dismissTextSearchDialog();
            OnCancelListener onCancelListener = new OnCancelListener() {
                public void onCancel(DialogInterface dialog) {
                    DialogHelper.this.dismissTextSearchDialog();
                    DialogHelper.this.clearAllWindows();
                    textListListener.onNoClick();
                    DialogHelper.this.mScanItCommonView.onFinishObjectDecodeHandling();
                    DialogHelper.this.mFseView.manuallyResumeEngine();
                }
            };
            int rowResId;
            Builder builder;
            // The new style builds on the list layout with a try-again footer that calls the same
            // cancel listener; the old style is a plain builder with a different row layout for
            // the same adapter.
            if (ScanItDialogUtil.useNewDialogs(getContext())) {
                rowResId = R.layout.scan_it_dialog_option;
                builder = buildNewDialog(onCancelListener, true, uploadPhoto);
            } else {
                rowResId = R.layout.view_it_text_search_dialog_item_row;
                builder = buildOldDialog();
            }
            builder.setTitle(R.string.view_it_text_search_for);
            builder.setCancelable(true);
            // Only forwards the tapped row index; the listener decides what follows, and this code
            // does not resume the engine or clear timers here.
            builder.setAdapter(new DialogSuggestionsListAdapter(getContext(), 0, textList, rowResId), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    textListListener.onTextClickAt(which);
                }
            });
            builder.setOnCancelListener(onCancelListener);
            this.mTextSearchDialog = builder.create();
            this.mTextSearchDialog.setCanceledOnTouchOutside(true);
            this.mTextSearchDialog.show();
            // Runs after the dialog is shown, on every non-empty call.
            this.mScanItCommonView.updateHistoryView();
        }
    }

    /**
     * Back cancels, but an outside touch does not. Both buttons notify the listener and close all
     * windows without resuming the engine; only the cancel path resumes it.
     */
    public void showGiftCardImageMatchDialog(final GiftCardImageMatchDialogListener giftCardImageMatchDialogInfo) {
        String title = getContext().getResources().getString(R.string.view_it_gc_im_title);
        pauseFSEEngine(false);
        dismissGiftCardDialog();
        OnCancelListener onCancelListener = new OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                giftCardImageMatchDialogInfo.onUserDismiss();
                DialogHelper.this.clearAllWindows();
                DialogHelper.this.mFseView.manuallyResumeEngine();
            }
        };
        Builder builder = buildNewDialog(onCancelListener, false);
        builder.setPositiveButton(R.string.view_it_gc_im_order_gc, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                giftCardImageMatchDialogInfo.onShopClicked();
                DialogHelper.this.dismissGiftCardDialog();
                DialogHelper.this.clearAllWindows();
            }
        });
        builder.setNegativeButton(R.string.view_it_gc_im_add_to_cart, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int which) {
                giftCardImageMatchDialogInfo.onAddToCartClicked();
                DialogHelper.this.clearAllWindows();
                DialogHelper.this.dismissGiftCardDialog();
            }
        });
        builder.setTitle(title);
        builder.setCancelable(true);
        builder.setOnCancelListener(onCancelListener);
        this.mGiftCardDialog = builder.create();
        this.mGiftCardDialog.setCanceledOnTouchOutside(false);
        this.mGiftCardDialog.show();
    }

    private void dismissProductListDialog() {
        if (this.mProductListDialog != null && this.mProductListDialog.isShowing()) {
            this.mProductListDialog.dismiss();
            this.mProductListDialog = null;
        }
    }

    public void showProductListDialog(List<BasicProductInfo> productInfoList, final ProductListEventListener productListEventListener, boolean uploadPhoto) {
        if (!Util.isEmpty(productInfoList)) {
            pauseFSEEngine(uploadPhoto);
            dismissProductListDialog();
            OnCancelListener onCancelListener = new OnCancelListener() {
                public void onCancel(DialogInterface dialog) {
                    DialogHelper.this.dismissProductListDialog();
                    DialogHelper.this.clearAllWindows();
                    productListEventListener.onDismiss();
                    DialogHelper.this.mFseView.manuallyResumeEngine();
                }
            };
            // Always the new builder style; uploadPhoto only changes the footer text and whether
            // SHOW_PAUSE was scheduled.
            ScanItAlertDialogBuilder builder = buildNewDialog(onCancelListener, true, uploadPhoto);
            builder.setIsMinimumPaddingMode(true);
            builder.setTitle(R.string.view_it_product_recommendation_title);
            builder.setCancelable(true);
            builder.setAdapter(new DialogRecommendationsListAdapter(getContext(), 0, productInfoList), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    productListEventListener.onProductListItemClick(which);
                }
            });
            builder.setOnCancelListener(onCancelListener);
            this.mProductListDialog = builder.create();
            this.mProductListDialog.setCanceledOnTouchOutside(true);
            this.mProductListDialog.show();
        }
    }
    /**
     * Builds a ScanItAlertDialogBuilder whose custom view is a try-again footer; tapping it runs
     * the same cancel listener as back, so both routes close and resume alike.
     */
    private ScanItAlertDialogBuilder buildNewDialog(final OnCancelListener onCancelListener, boolean isListLayout, boolean isFromUploadPhoto) {
        ScanItAlertDialogBuilder builder = new ScanItAlertDialogBuilder(getContext(), true, isListLayout);
        View tryAgainView = LayoutInflater.from(getContext()).inflate(R.layout.scan_it_text_dialog_try_again, null);
        // The layout's root view must be a TextView for this cast to succeed; the upload-photo
        // flow gets back-to-camera text instead of the default.
        if (isFromUploadPhoto) {
            ((TextView) tryAgainView).setText(R.string.view_it_text_dialog_back_to_camera);
        }
        tryAgainView.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Passes a null dialog, so every listener given to this builder must not use its
                // dialog argument; the shown ones ignore it.
                onCancelListener.onCancel(null);
            }
        });
        builder.setView(tryAgainView);
        return builder;
    }

    private ScanItAlertDialogBuilder buildNewDialog(OnCancelListener onCancelListener, boolean isListLayout) {
        return buildNewDialog(onCancelListener, isListLayout, false);
    }

    private Builder buildOldDialog() {
        return ScanItDialogUtil.getDialogBuilder(getContext());
    }

    /**
     * Shows no dialog itself; it notifies the common view and only schedules the pause prompt.
     */
    public void showAskAmazonDialog() {
        this.mScanItCommonView.onAskAmazonInitiated();
        triggerDelayedPauseDialog();
    }

    public void showBarcodeDialog() {
        pauseFSEEngine(false);
        dismissBarcodeDialog();
        // The positive button and cancel share one path: close, clear all windows and resume the
        // engine.
        ScanItAlertDialogBuilder builder = new ScanItAlertDialogBuilder(getContext(), true);
        builder.setTitle(R.string.view_it_error_unrecognizable_barcode_title);
        builder.setOnCancelListener(new OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                DialogHelper.this.dismissBarcodeDialog();
                DialogHelper.this.clearAllWindows();
                DialogHelper.this.mFseView.manuallyResumeEngine();
            }
        });
        builder.setPositiveButton(R.string.view_it_ask_dialog_negative, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                DialogHelper.this.dismissBarcodeDialog();
                DialogHelper.this.clearAllWindows();
                DialogHelper.this.mFseView.manuallyResumeEngine();
            }
        });
        // Starts a blank search without closing this dialog or resuming the engine.
        builder.setNeutralButton(R.string.view_it_ask_dialog_neutral, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                SearchUtil.launchBlankSearch(null);
            }
        });
        builder.setPositiveIcon(R.drawable.scan_it_dialog_icon_camera);
        builder.setNeutralIcon(R.drawable.scan_it_dialog_icon_search);
        this.mBarcodeDialog = builder.create();
        this.mBarcodeDialog.setCanceledOnTouchOutside(true);
        this.mBarcodeDialog.show();
    }

    /**
     * The upload-photo flow skips the pause timer, so only camera scanning gets the 90 s idle
     * prompt.
     */
    private void pauseFSEEngine(boolean isUploadPhoto) {
        this.mFseView.manuallyPauseEngine();
        if (!isUploadPhoto) {
            triggerDelayedPauseDialog();
        }
    }

    /**
     * Does not remove an earlier SHOW_PAUSE first, so each call queues another prompt 90 s out
     * until clearPendingMessages or clearAllWindows runs.
     */
    public void triggerDelayedPauseDialog() {
        HandlerMessage handlerMessage = HandlerMessage.SHOW_PAUSE;
        this.mHandler.sendMessageDelayed(this.mHandler.obtainMessage(handlerMessage.what), handlerMessage.delayMs);
    }

    /**
     * Drops every queued message and callback so no pause or dismiss timer fires after teardown;
     * open dialogs are left as they are.
     */
    public void onDestroy() {
        if (this.mHandler != null) {
            this.mHandler.removeCallbacksAndMessages(null);
        }
    }
}
