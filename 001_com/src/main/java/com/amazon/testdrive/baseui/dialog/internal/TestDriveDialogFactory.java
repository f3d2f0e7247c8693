package com.amazon.testdrive.baseui.dialog.internal;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.amazon.testdrive.baseui.R;
import com.amazon.testdrive.baseui.fragments.interfaces.ITestDriveDialogFragment;
import com.amazon.testdrive.baseui.fragments.v4.TestDriveDialogFragment;
import com.amazon.testdrive.baseui.internal.AppSummary;
import com.amazon.testdrive.baseui.util.TestDriveHelper;

public class TestDriveDialogFactory {

    /**
     * Created eagerly at class load. getInstance always returns this base-class instance, so a
     * subclass that overrides the create methods must be instantiated directly; its constructor is
     * protected to allow that.
     */
    private static TestDriveDialogFactory factory = new TestDriveDialogFactory();

    /**
     * Protected constructor.
     */
    protected TestDriveDialogFactory() {
    }

    /**
     * Static method to retrieve <code>TestDriveDialogFactory</code> instance.
     *
     * @return TestDriveDialogFactory instance.
     */
    public static TestDriveDialogFactory getInstance() {
        return factory;
    }

    /**
     * Create the test drive dialog and its configuration for the test drive dialog type specified.
     *
     * @param dialogType Dialog type as enum.
     * @param context Context object used for getting values of view elements.
     * @param appSummary AppSummary object.
     * @param isV4 Whether to create a support library v4 dialog fragment.
     * @return The dialog fragment configured for the dialog type.
     */
    public ITestDriveDialogFragment getTestDriveDialog(DialogType dialogType, Context context, AppSummary appSummary, boolean isV4) {
        // The fragment is created before its config because every listener built below captures
        // this same fragment instance.
        ITestDriveDialogFragment dialog = getDialog(isV4);
        TestDriveDialogConfig dialogConfig;
        // A null dialogType is not an error. It yields an empty config with no cancel listener, so
        // the dialog cannot be cancelled.
        if (dialogType != null) {
            switch(dialogType) {
            case CHECKING_TD:
                dialogConfig = createCheckingTestDriveDialog(context, dialog);
                break;
            case PEAK_USAGE:
                dialogConfig = createPeakUsageDialog(context, dialog);
                break;
            case THANK_YOU:
                dialogConfig = createThankYouDialog(context, appSummary, dialog);
                break;
            case ERROR_BEFORE_START:
                dialogConfig = createInternalErrorDialog(context, dialog);
                break;
            case ERROR_AFTER_START:
                dialogConfig = createErrorAfterStartDialog(context, dialog);
                break;
            case BAD_LATENCY_ERROR_AFTER_START:
                dialogConfig = createBadLatencyErrorAfterStartDialog(context, dialog);
                break;
            case BAD_LATENCY_WARNING:
                dialogConfig = createBadLatencyWarningDialog(context, dialog);
                break;
            case WELCOME_MESSAGE:
                dialogConfig = createWelcomeDialog(context, dialog);
                break;
            case BAD_LATENCY_ERROR_BEFORE_START:
                dialogConfig = createBadLatencyErrorBeforeStartDialog(context, dialog);
                break;
            case INTERRUPED_AFTER_START:
                dialogConfig = createInterruptedAfterStartDialog(context, appSummary, dialog);
                break;
            case APP_DISABLED:
                dialogConfig = createAppDisabledDialog(context, dialog);
                break;
            case DEVICE_NOT_SUPPORTED:
                dialogConfig = createDeviceDisabledDialog(context, dialog);
                break;
            // Reached by any enum constant without a case above. As with a null type, it yields a
            // blank, non-cancelable dialog.
            default:
                dialogConfig = new TestDriveDialogConfig();
            }
        }
        else {
            dialogConfig = new TestDriveDialogConfig();
        }
        Log.d("TestDriveDialogFactory", "dialog:" + dialog);

        // check to see if dialog is cancelable
        if (dialogConfig.getOnCancelListener() != null) {
            dialog.setCancelable(true);
        } else {
            dialog.setCancelable(false);
        }
        // The config is attached last, after cancelability is decided from it, and the same object
        // is returned to the caller.
        dialog.setTestDriveDialogConfig(dialogConfig);
        return dialog;
    }

    /**
     * Helper method when app has been disabled.
     *
     * @param context Context
     * @param dialog The dialog to be returned back for caller.
     * @return TestDriveDialogConfig created
     */
    protected TestDriveDialogConfig createAppDisabledDialog(Context context,
            ITestDriveDialogFragment dialog) {
        Log.v("TestDriveDialogFactory", "createAppDisabledDialog");
        TestDriveDialogConfig config = new TestDriveDialogConfig();
        config.setFirstParagraphText(context.getString(R.string.app_disabled_line_1));
        config.setSecondParagaphText(context.getString(R.string.app_disabled_line_2));
        config.setPrimaryButtonText(context.getString(R.string.close_button_text));
        config.setPrimaryOnClickListener(getFinishActivityListener(dialog));
        config.setOnCancelListener(getFinishCancelListener(dialog));
        return config;
    }

    /**
     * Helper method when the device is not supported by Test Drive.
     *
     * @param context Context
     * @param dialog The dialog to be returned back for caller.
     * @return TestDriveDialogConfig created
     */
    protected TestDriveDialogConfig createDeviceDisabledDialog(Context context,
            ITestDriveDialogFragment dialog) {
        Log.v("TestDriveDialogFactory", "createDeviceDisabledDialog");
        TestDriveDialogConfig config = new TestDriveDialogConfig();
        config.setFirstParagraphText(context.getString(R.string.device_disabled_line_1));
        config.setPrimaryButtonText(context.getString(R.string.close_button_text));
        config.setPrimaryOnClickListener(getFinishActivityListener(dialog));
        config.setOnCancelListener(getFinishCancelListener(dialog));
        return config;
    }

    /**
     * isV4 picks between the support-library fragment and the non-v4 fragment of the same simple
     * name. Both are used through ITestDriveDialogFragment.
     */
    protected ITestDriveDialogFragment getDialog(boolean isV4) {
        if (isV4) {
            return new TestDriveDialogFragment();
        } else {
            // create the default (non-v4) test drive dialog fragment
            return new com.amazon.testdrive.baseui.fragments.TestDriveDialogFragment();
        }

    }

    /**
     * Helper method when test drive is interrupted after it has started.
     *
     * @param context Context
     * @param appSummary AppSummary object.
     * @param dialog The dialog to be returned back for caller
     * @return TestDriveDialogConfig created
     */
    protected TestDriveDialogConfig createInterruptedAfterStartDialog(Context context, AppSummary appSummary,
            ITestDriveDialogFragment dialog) {
        Log.i("TestDriveDialogFactory", "createInterruptedAfterStartDialog");
        TestDriveDialogConfig config = new TestDriveDialogConfig();
        String appName;
        // appSummary may be null here, unlike in createThankYouDialog. The name gets a leading
        // space so it fits into the format string's placeholder. For example, a name "Foo" inserts
        // " Foo", and with no name an empty string is inserted. The resource must hold exactly one
        // %s.
        if (appSummary != null && appSummary.applicationName != null) {
            appName = String.format(context.getString(R.string.test_drive_interrupted),
                    " "+ appSummary.applicationName);
        } else {
            appName = String.format(context.getString(R.string.test_drive_interrupted), "");
        }
        config.setFirstParagraphText(appName);
        config.setSecondParagaphText(context.getString(R.string.restart_test_drive_question));
        config.setPrimaryButtonText(context.getString(R.string.restart_test_drive));
        // Restart and Not now both act on the hosting activity. Cancelling finishes it rather than
        // just closing the dialog.
        config.setPrimaryOnClickListener(getRestartActivityListener(dialog));
        config.setSecondaryButtonText(context.getString(R.string.not_now));
        config.setSecondaryOnClickListener(getFinishActivityListener(dialog));
        config.setOnCancelListener(getFinishCancelListener(dialog));
        return config;
    }

    /**
     * Help method when device cannot meet minimum latency requirement before
     * test drive starts.
     *
     * @param context Context
     * @param dialog The dialog to be returned back for caller
     * @return TestDriveDialogConfig created
     */
    protected TestDriveDialogConfig createBadLatencyErrorBeforeStartDialog(Context context,
            ITestDriveDialogFragment dialog) {
        Log.v("TestDriveDialogFactory", "createBadLatencyErrorBeforeStartDialog");
        TestDriveDialogConfig config = new TestDriveDialogConfig();
        config.setFirstParagraphText(context.getString(R.string.bad_latency_before_start_line_1));
        config.setSecondParagaphText(context.getString(R.string.bad_latency_reasons));
        config.setPrimaryButtonText(context.getString(R.string.close_button_text));
        config.setPrimaryOnClickListener(getFinishActivityListener(dialog));
        config.setOnCancelListener(getFinishCancelListener(dialog));
        return config;
    }

    /**
     * Helper method to welcome the user when test drive is launched.
     *
     * @param context Context
     * @param dialog The dialog to be returned back for caller.
     * @return TestDriveDialogConfig created
     */
    protected TestDriveDialogConfig createWelcomeDialog(Context context, ITestDriveDialogFragment dialog) {
        Log.v("TestDriveDialogFactory", "createWelcomeDialog");
        TestDriveDialogConfig config = new TestDriveDialogConfig();
        config.setFirstParagraphText(context.getString(R.string.welcome_line_1));
        config.setSecondParagaphText(context.getString(R.string.welcome_line_2));
        config.setThirdParagraphText(context.getString(R.string.welcome_line_3));
        config.setPrimaryButtonText(context.getString(R.string.continue_button_text));
        // Welcome and bad-latency warning are the only types whose button and cancel merely
        // dismiss the dialog. Every other type finishes the hosting activity.
        config.setPrimaryOnClickListener(getDismissDialogClickListener(dialog));
        config.setOnCancelListener(getDismissDialogCancelListener(dialog));
        return config;
    }

    /**
     * Help method when device cannot meet minimum latency requirement during test drive.
     *
     * @param context Context
     * @param dialog The dialog to be returned back for caller.
     * @return TestDriveDialogConfig created
     */
    protected TestDriveDialogConfig createBadLatencyErrorAfterStartDialog(Context context,
            ITestDriveDialogFragment dialog) {
        Log.v("TestDriveDialogFactory", "createBadLatencyErrorAfterStartDialog");
        TestDriveDialogConfig config = new TestDriveDialogConfig();
        config.setFirstParagraphText(context.getString(R.string.bad_latency_after_start_line_1));
        // The icon goes with the first paragraph, above the shared latency-reasons text.
        config.setFirstParagraphImage(context.getResources().getDrawable(R.drawable.icon_dialog_latency_bad));
        config.setSecondParagaphText(context.getString(R.string.bad_latency_reasons));
        config.setPrimaryButtonText(context.getString(R.string.return_prod_page));
        config.setPrimaryOnClickListener(getFinishActivityListener(dialog));
        config.setOnCancelListener(getFinishCancelListener(dialog));
        return config;
    }

    /**
     * Helper method when device cannot meet minimum latency requirement after
     * test drive has started. User will not be kick out from test drive when this dialog
     * is dismissed or hit back button.
     *
     * @param context Context
     * @param dialog The dialog to be returned back for caller
     * @return TestDriveDialogConfig created.
     */
    protected TestDriveDialogConfig createBadLatencyWarningDialog(Context context, ITestDriveDialogFragment dialog) {
        TestDriveDialogConfig config = new TestDriveDialogConfig();
        config.setFirstParagraphText(context.getString(R.string.latency_warning));
        // Unlike the other latency dialogs, this one keeps the test drive running: both the button
        // and cancel only dismiss.
        config.setPrimaryButtonText(getDefaultPrimaryButtonText(context));
        config.setPrimaryOnClickListener(getDismissDialogClickListener(dialog));
        config.setOnCancelListener(getDismissDialogCancelListener(dialog));
        return config;
    }

    /**
     * Helper method while the test drive is being launched.
     *
     * @param context Context
     * @param dialog The dialog to be returned back for caller
     * @return TestDriveDialogConfig created
     */
    protected TestDriveDialogConfig createCheckingTestDriveDialog(Context context, ITestDriveDialogFragment dialog) {
        TestDriveDialogConfig config = new TestDriveDialogConfig();
        config.setFirstParagraphText(context.getString(R.string.launching_test_drive));
        // The ImageView is never attached to a layout. It only turns the resource into the
        // Drawable passed to the config.
        ImageView img = new ImageView(context);
        img.setBackgroundResource(R.drawable.loading_indicator_light);
        config.setFirstParagraphImage(img.getBackground());
        // In this launching dialog the Cancel button finishes the activity, aborting the launch.
        config.setPrimaryButtonText(context.getString(R.string.Cancel));
        config.setPrimaryOnClickListener(getFinishActivityListener(dialog));
        config.setOnCancelListener(getFinishCancelListener(dialog));
        return config;
    }

    /**
     * Helper method when test drive is not avaialble due to peak usage
     *
     * @param context Context
     * @param dialog The dialog to be returned back for caller
     * @return TestDriveDialogConfig created
     */
    protected TestDriveDialogConfig createPeakUsageDialog(Context context, ITestDriveDialogFragment dialog) {
        TestDriveDialogConfig config = new TestDriveDialogConfig();
        config.setFirstParagraphText(context.getString(R.string.peak_usage_line_1));
        config.setSecondParagaphText(context.getString(R.string.peak_usage_line_2));
        config.setPrimaryButtonText(getDefaultPrimaryButtonText(context));
        config.setPrimaryOnClickListener(getFinishActivityListener(dialog));
        config.setOnCancelListener(getFinishCancelListener(dialog));
        return config;
    }

    /**
     * Helper method to thank the user at the end of the test drive.
     *
     * @param context Context
     * @param appSummary AppSummary object
     * @param dialog The dialog to be returned back for caller
     * @return TestDriveDialogConfig created
     */
    protected TestDriveDialogConfig createThankYouDialog(Context context, AppSummary appSummary, ITestDriveDialogFragment dialog) {
        TestDriveDialogConfig config = new TestDriveDialogConfig();
        // appSummary must be non-null here; only applicationName is checked. With a name, the name
        // and logo URL fill the second paragraph. Without one, the generic text is appended to the
        // first line and no logo is set.
        if (appSummary.applicationName != null) {
            config.setFirstParagraphText(context.getString(R.string.thank_you_line_1));
            config.setSecondParagaphText(appSummary.applicationName);
            config.setSecondParagraphImageUrl(appSummary.logoUrl);
        } else {
            config.setFirstParagraphText(context.getString(R.string.thank_you_line_1)+context.getString(R.string.test_drive));
        }
        config.setThirdParagraphText(context.getString(R.string.thank_you_line_3));
        config.setPrimaryButtonText(context.getString(R.string.close_button_text));
        config.setPrimaryOnClickListener(getFinishActivityListener(dialog));
        config.setOnCancelListener(getFinishCancelListener(dialog));
        return config;
    }

    /**
     * Helper method when internal error happens.
     *
     * @param context Context
     * @param dialog The dialog to be returned back for caller
     * @return TestDriveDialogConfig created
     */
    protected TestDriveDialogConfig createInternalErrorDialog(Context context, ITestDriveDialogFragment dialog) {
        TestDriveDialogConfig config = new TestDriveDialogConfig();
        config.setFirstParagraphText(context.getString(R.string.internal_error_line_1));
        config.setSecondParagaphText(context.getString(R.string.internal_error_line_2));
        config.setPrimaryButtonText(getDefaultPrimaryButtonText(context));
        config.setPrimaryOnClickListener(getFinishActivityListener(dialog));
        config.setOnCancelListener(getFinishCancelListener(dialog));
        return config;
    }

    /**
     * Helper method when an error happens after test drive is started.
     *
     * @param context Context
     * @param dialog The dialog to be returned back for caller
     * @return TestDriveDialogConfig created
     */
    protected TestDriveDialogConfig createErrorAfterStartDialog(Context context,
            ITestDriveDialogFragment dialog) {
        TestDriveDialogConfig config = new TestDriveDialogConfig();
        // Uses the same first line as the internal error dialog, but it offers a restart instead
        // of only closing.
        config.setFirstParagraphText(context.getString(R.string.internal_error_line_1));
        config.setSecondParagaphText(context.getString(R.string.restart_test_drive_question));
        config.setPrimaryButtonText(context.getString(R.string.restart_test_drive));
        config.setPrimaryOnClickListener(getRestartActivityListener(dialog));
        config.setSecondaryButtonText(context.getString(R.string.not_now));
        config.setSecondaryOnClickListener(getFinishActivityListener(dialog));
        config.setOnCancelListener(getFinishCancelListener(dialog));
        return config;
    }

    /**
     * Helper method to return the default primary button text
     *
     * @param context Context
     * @return String Value displayed on primary button
     */
    protected String getDefaultPrimaryButtonText(Context context) {
        // Shared by the peak usage, internal error and latency warning dialogs. Overriding it
        // changes all three.
        return context.getString(R.string.OK);
    }

    /**
     * Call back method to dismiss the dialog
     *
     * @param dialog The dialog to be returned back for caller.
     * @return OnClickListener
     */
    protected View.OnClickListener getDismissDialogClickListener(final ITestDriveDialogFragment dialog) {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The null check means a listener built with a null dialog does nothing when
                // clicked.
                if(dialog != null) {
                    dialog.dismiss();
                }
            }
        };
    }

    /**
     * Call back method to handle finish activity
     *
     * @param dialog The dialog to be returned back for caller.
     * @return OnClickListener
     */
    protected View.OnClickListener getFinishActivityListener(final ITestDriveDialogFragment dialog) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the fragment is no longer attached, getActivity returns null and the click is
                // ignored. The dialog stays on screen.
                if(dialog!= null && dialog.getActivity() != null) {
                    dialog.getActivity().finish();
                }
            }
        };
    }

    /**
     * Call back method to handle restart activity
     *
     * @param dialog The dialog to be returned back for caller.
     * @return OnClickListener
     */
    protected View.OnClickListener getRestartActivityListener(final ITestDriveDialogFragment dialog) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("TestDriveDialogFactory", "onClick restart activity");
                restartActivity(dialog);
            }
        };
    }

    /**
     * OnCancelListener to enable Cancellable dialogs.
     *
     * @param dialog The dialog to be returned back for caller.
     * @return OnCancelListener
     */
    protected DialogInterface.OnCancelListener getDismissDialogCancelListener(final ITestDriveDialogFragment dialog) {
        return new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                Log.d("TestDriveDialogFactory", "onCancel dismiss dialog");
                if (dialog!= null) {
                    dialog.dismiss();
                }
            }
        };
    }

    /**
     * OnCancelListener to finish the activity.
     *
     * @param dialog The dialog to be returned back for caller.
     * @return OnCancelListener
     */
    protected DialogInterface.OnCancelListener getFinishCancelListener(final ITestDriveDialogFragment dialog) {
        return new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                Log.d("TestDriveDialogFactory", "onCancel Finish Activity");
                // Back or an outside touch on these dialogs ends the whole activity, not just the
                // dialog.
                if(dialog != null && dialog.getActivity() != null) {
                    dialog.getActivity().finish();
                }
            }
        };
    }

    /**
     * Try to restart the test drive activity for a fresh start if the current activity is valid.
     *
     * @param dialog main dialog.
     */
    private void restartActivity(ITestDriveDialogFragment dialog) {
        // The restart needs an attached fragment. Otherwise it only logs and nothing is finished
        // or started.
        if (dialog != null && dialog.getActivity() != null) {
            // finish() only schedules the activity's end. The same activity is still used below to
            // read its intent and to start the new one.
            dialog.getActivity().finish();
            // The new activity is launched with the original intent, so every extra except
            // SessionKey carries over unchanged.
            Intent intent = dialog.getActivity().getIntent();
            // getExtras hands back a copy, so the edits below reach the intent only through
            // replaceExtras.
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                String sessionKey = bundle.getString("SessionKey");
                // Without a SessionKey extra, the intent is relaunched as is.
                if (sessionKey != null) {
                    // The key must contain '-'. The text before the first '-' is kept and passed
                    // on to generate the new key. For example, "B00X-1234" keeps "B00X".
                    final String asin =
                            sessionKey.substring(0, sessionKey.indexOf('-'));
                    bundle.remove("SessionKey");
                    bundle.putString("SessionKey",
                            TestDriveHelper.generateRandomSessionKey(asin));
                    // replaceExtras swaps in the edited bundle, so the restarted activity gets a
                    // fresh session key instead of the old one.
                    intent.replaceExtras(bundle);
                }
            }
            // Started from the finishing activity's context, so the new instance replaces the old
            // one rather than stacking on a live one.
            dialog.getActivity().startActivity(intent);
        } else {
            Log.d("TestDriveDialogFactory", "restartActivity : can't restart activity dialog or activity is invalid");
        }
    }

    /**
     * Each constant needs a case in getTestDriveDialog. An unmatched constant produces an empty,
     * non-cancelable dialog.
     */
    public enum DialogType {
        /**
         * Dialog window shown while the customer's Test Drive is launching.
         */
        CHECKING_TD,

        /**
         * Dialog window to instruct customer that Test Drive is unavailable due to peak usage.
         */
        PEAK_USAGE,

        /**
         * Dialog window to thank the customer at the end of the Test Drive.
         */
        THANK_YOU,

        /**
         * Dialog window to instruct customer about an internal error before test drive has started.
         */
        ERROR_BEFORE_START,

        /**
         * Dialog window to instruct customer about an error after test drive has started,
         * offering to restart it.
         */
        ERROR_AFTER_START,

        /**
         * Dialog window to instruct customer to return to the creative page
         * because of low latency test fail before start.
         */
        BAD_LATENCY_ERROR_BEFORE_START,

        /**
         * Dialog window to instruct customer to return to the creative page
         * because of low latency test fail after start.
         */
        BAD_LATENCY_ERROR_AFTER_START,

        /**
         * Dialog window to warn customer about bad latency without ending the test drive.
         */
        BAD_LATENCY_WARNING,

        /**
         * Dialog window for to warn customer about their test drive is interrupted.
         */
        INTERRUPED_AFTER_START,

        /**
         * Dialog to tell the customer that the application has been disabled.
         */
        APP_DISABLED,

        /**
         * Dialog window upon launching of customer Test Drive.
         */
        WELCOME_MESSAGE,

        /**
         * Dialog window to let customer know their device is not supported.
         */
        DEVICE_NOT_SUPPORTED
    }
}
