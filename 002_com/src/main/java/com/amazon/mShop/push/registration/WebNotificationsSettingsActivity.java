/*
 * Acts as a short-lived entry point whose flows end by pushing the web notification settings page
 * onto the current navigation stack and finishing itself. When the opt-in dialog weblab is on T1
 * and the push service reports notifications disabled, onCreate shows a dialog. Accepting it
 * pushes the page and then opens the system notification settings; declining or cancelling just
 * finishes. Otherwise launchWebNotificationSettings either asks the OS for push permission, when
 * EducationalPromptUtil reports OS 13 or later and the request is feasible, or goes straight to
 * the page. The OS answer returns through onRequestPermissionsResult, which records metrics and
 * events, refreshes the opt-out state and then navigates.
 */
package com.amazon.mShop.push.registration;

import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.amazon.core.services.weblab.WeblabService;
import com.amazon.mShop.AmazonActivity;
import com.amazon.mShop.AmazonAlertDialog;
import com.amazon.mShop.platform.AndroidPlatform;
import com.amazon.mShop.push.registration.api.PushRegistrationService;
import com.amazon.mShop.push.registration.educationalprompt.EducationalPromptMetrics;
import com.amazon.mShop.push.registration.educationalprompt.EducationalPromptNexusEvent;
import com.amazon.mShop.push.registration.educationalprompt.EducationalPromptTriggerPoint;
import com.amazon.mShop.push.registration.educationalprompt.EducationalPromptUtil;
import com.amazon.mShop.push.registration.educationalprompt.EducationalPromptValidator;
import com.amazon.mShop.push.registration.educationalprompt.EducationalPromptWeblab;
import com.amazon.mShop.util.ResourcesUtils;
import com.amazon.mShop.util.Util;
import com.amazon.mShop.web.MShopWebFragmentGenerator;
import com.amazon.mobile.mash.api.NavigationParameters;
import com.amazon.mobile.notifications.spear.LoggingUtils;
import com.amazon.platform.navigation.api.NavigationService;
import com.amazon.platform.navigation.api.state.NavigationOrigin;
import com.amazon.platform.navigation.api.state.NavigationStackInfo;
import com.amazon.platform.service.ShopKitProvider;

import java.util.Arrays;

public class WebNotificationsSettingsActivity extends AmazonActivity {
    /**
     * Log tag used by the permission-result debug line and the verbose URL log.
     */
    private static final String TAG = WebNotificationsSettingsActivity.class.getSimpleName();

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The service may be absent. A null result skips the dialog and falls through to the
        // launch path, and the same non-null check is what keeps the accept lambda, which captures
        // this local, from using a null service.
        final PushRegistrationService pushRegistrationService = ShopKitProvider.getService(PushRegistrationService.class);

        // Short-circuit order matters: the weblab is checked first, so under the default treatment
        // C the service is never asked whether notifications are enabled.
        if (isPushOptInDialogWeblabEnabled() && pushRegistrationService != null && !pushRegistrationService.areNotificationsEnabled()) {
            AmazonAlertDialog.Builder alertDialogBuilder = new AmazonAlertDialog.Builder(this);
            alertDialogBuilder.setMessage(ResourcesUtils.getTextByContext(this, R.string.notifications_disabled_push_alert_text))
                    .setTitle(ResourcesUtils.getTextByContext(this, R.string.notifications_disabled_push_alert_title))
                    .setNegativeButton(ResourcesUtils.getTextByContext(this, R.string.notifications_disabled_push_alert_cancel_button),
                            (dialog, id) -> {
                                // Declining logs the decline metric and finishes without pushing
                                // the web page or requesting any permission.
                                LoggingUtils.getInstance().logPmetEvent("push", "PNPOptInDecline");
                                finish();
                            })
                    .setPositiveButton(ResourcesUtils.getTextByContext(this, R.string.notifications_disabled_push_alert_go_to_settings_button),
                            (dialog, id) -> {
                                LoggingUtils.getInstance().logPmetEvent("push", "PNPOptInAccept");
                                // Pushes the web page and finishes this activity, without the
                                // OS permission prompt, before the system settings intent.
                                navigateToNotificationSettingsUrl();
                                // Runs after navigateToNotificationSettingsUrl has already pushed
                                // the page and called finish(), so the settings intent is the
                                // final step of the accept path.
                                pushRegistrationService.openSystemNotificationSettingsIntent();
                            })
                    .setOnCancelListener(dialog -> {
                        // Dismissing the dialog without a button (back press or outside touch) is
                        // logged as a decline, exactly like the negative button.
                        LoggingUtils.getInstance().logPmetEvent("push", "PNPOptInDecline");
                        finish();
                    });

            // The dialog is shown before its layout is adjusted because the title, message and
            // buttons are looked up from views that only exist once the dialog content is created;
            // earlier lookups would return null and the adjustments would be skipped.
            AmazonAlertDialog alertDialog = alertDialogBuilder.createWithTheme(R.style.CustomAlertDialogTheme);
            alertDialog.show();

            fixDialogLayoutToMatchIOS(alertDialog);
        } else {
            // Dialog not applicable: request the OS permission or navigate directly.
            launchWebNotificationSettings();
        }
    }

    /**
     * Requests the OS push permission when feasible, otherwise opens the web notification settings page.
     */
    @VisibleForTesting
    void launchWebNotificationSettings() {
        if (EducationalPromptUtil.isOS13Plus()) {
            // The treatment only decides whether a metric is recorded here; the permission request
            // below happens for every treatment, including C.
            String weblabTreatment = EducationalPromptWeblab.waitUntilWeblabReady();

            if (EducationalPromptUtil.isRequestOSPushPermissionFeasible(this)) {
                // Treatment C records no OS prompt metric.
                if (!"C".equals(weblabTreatment)) {
                    EducationalPromptMetrics.recordCountWithWeblabAndTriggerPoint(
                            EducationalPromptMetrics.OS_PROMPT_SHOW_COUNT,
                            weblabTreatment,
                            EducationalPromptTriggerPoint.NotificationSettings);
                }

                // This branch neither navigates nor finishes; within this class the page is pushed
                // from onRequestPermissionsResult.
                EducationalPromptUtil.requestOSPushPermission(this);
            } else {
                // Permission cannot be requested right now, so go straight to the page.
                navigateToNotificationSettingsUrl();
            }
        } else {
            navigateToNotificationSettingsUrl();
        }
    }

    /**
     * Every treatment marks the OS prompt as shown, refreshes the opt-out state and navigates.
     * Only the metrics and Nexus events are skipped for treatment C.
     */
    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        Log.d(TAG, String.format("Request code: %d. Permissions: %s. Grant results: %s",
                requestCode, Arrays.toString(permissions), Arrays.toString(grantResults)));

        EducationalPromptValidator validator = new EducationalPromptValidator(this);
        // Set before any branching, so even a result with an empty grantResults array is
        // remembered as the OS prompt having shown.
        validator.setOSPermissionPromptHasShownFlag();

        String weblabTreatment = EducationalPromptWeblab.waitUntilWeblabReady();

        if (!"C".equals(weblabTreatment)) {
            // Only the first grant result decides the outcome. For example, {} or
            // {PERMISSION_DENIED} logs os_disallow, while {PERMISSION_GRANTED} logs os_allow.
            if (grantResults.length == 0 || grantResults[0] == PackageManager.PERMISSION_DENIED) {
                EducationalPromptTriggerPoint triggerPoint = EducationalPromptTriggerPoint.NotificationSettings;
                EducationalPromptMetrics.recordCountWithWeblabAndTriggerPoint(EducationalPromptMetrics.UESR_ACTION_OS_DISALLOW_COUNT, weblabTreatment, triggerPoint);
                EducationalPromptNexusEvent.createEvent()
                        .setAction("os_disallow")
                        .setActionOutcome("success")
                        .setAppStartCount(validator.getAppStartCount())
                        .setTriggerPoint(triggerPoint)
                        .setWeblabTreatment(weblabTreatment)
                        .emit();
            } else {
                EducationalPromptTriggerPoint triggerPoint = EducationalPromptTriggerPoint.NotificationSettings;
                EducationalPromptMetrics.recordCountWithWeblabAndTriggerPoint(EducationalPromptMetrics.UESR_ACTION_OS_ALLOW_COUNT, weblabTreatment, triggerPoint);
                EducationalPromptNexusEvent.createEvent()
                        .setAction("os_allow")
                        .setActionOutcome("success")
                        .setAppStartCount(validator.getAppStartCount())
                        .setTriggerPoint(triggerPoint)
                        .setWeblabTreatment(weblabTreatment)
                        .emit();
            }
        }

        // Trigger a check of the opt out state update to PFE when the permission state changes.
        OptOutTrackingHandler.createWithContext(this).fetchAndSendOSNotificationStateToPFE();
        // The last step on every path, so the activity finishes whether the permission was granted
        // or denied.
        navigateToNotificationSettingsUrl();
    }

    /**
     * A non-empty debug URL from the data store overrides the marketplace-specific resource
     * string. The install id is then appended as the aiid query parameter, but only when the push
     * service is available; without it, the URL is returned without aiid.
     */
    private String createWebNotificationsSettingsUrl() {
        String notificationsUrl = AndroidPlatform.getInstance()
                .getDataStore()
                .getString("CURRENT_HTML_NOTIFICATIONS_SETTING_DEBUG_URL");

        if (Util.isEmpty(notificationsUrl)) {
            notificationsUrl = ResourcesUtils.getMarketplaceSpecificString("com.amazon.mShop.android.lib:string/html_notifications_settings_web_page_url");
        }

        final Uri.Builder builder = Uri.parse(notificationsUrl).buildUpon();

        final PushRegistrationService pushRegistrationService = ShopKitProvider.getService(PushRegistrationService.class);
        if (pushRegistrationService != null) {
            // appendQueryParameter encodes the id and adds it after any query already present in
            // the base URL.
            builder.appendQueryParameter("aiid", pushRegistrationService.getApplicationInstallId());
        }

        final String command = builder.build().toString();

        // The full URL, install id included, is logged only when DEBUG is set.
        if (DEBUG) {
            Log.v(TAG, "html Notifications URL:" + command);
        }

        return command;
    }

    /**
     * Shared exit for every flow that shows the page. It pushes a web fragment for the URL onto
     * the current stack, with this activity as origin and no extra options, then finishes.
     */
    private void navigateToNotificationSettingsUrl() {
        final String notificationsUrl = createWebNotificationsSettingsUrl();

        ShopKitProvider.getService(NavigationService.class).push(
                new MShopWebFragmentGenerator(NavigationParameters.get(notificationsUrl)),
                NavigationStackInfo.CURRENT,
                new NavigationOrigin(WebNotificationsSettingsActivity.class),
                null
        );

        // The activity finishes as soon as the page is pushed. Callers should therefore do no
        // further work that needs this activity open; the accept lambda's settings intent is the
        // only call that follows.
        finish();
    }

    /**
     * 1. Change title and alert message to centered text like iOS alert.
     * 2. Hide "Cancel" button and only show "change notification settings" button to make it centered like iOS alert.
     */
    private void fixDialogLayoutToMatchIOS(AmazonAlertDialog alertDialog) {
        Resources resources = getResources();

        // Without resources the title id cannot be resolved, so every adjustment is skipped and
        // the dialog keeps its default layout.
        if (resources == null) {
            return;
        }

        // The title id is resolved by name from the android package at runtime, so the view may
        // not be found and is null-checked.
        TextView title = alertDialog.findViewById(resources.getIdentifier("alertTitle", "id", "android"));

        if (title != null) {
            title.setGravity(Gravity.CENTER_HORIZONTAL);
            title.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        }

        TextView message = alertDialog.findViewById(android.R.id.message);

        if (message != null) {
            message.setGravity(Gravity.CENTER_HORIZONTAL);
        }

        Button positiveButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (positiveButton != null && positiveButton.getParent() != null) {
            // Centering the button bar's gravity is what moves the remaining positive button to
            // the middle once the other child is gone.
            LinearLayout linearLayoutParent = (LinearLayout) positiveButton.getParent();
            linearLayoutParent.setGravity(Gravity.CENTER_HORIZONTAL);

            // Hide cancel option to make the positive button centered
            View imageView = linearLayoutParent.getChildAt(1);

            // Whatever view sits at index 1 of the button bar is removed from layout with GONE; if
            // there is no such child, nothing is hidden.
            if (imageView != null) {
                imageView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * True only for treatment T1. The treatment is read without triggering, and C is the fallback
     * passed to the service. This is the first gate checked in onCreate.
     */
    public static boolean isPushOptInDialogWeblabEnabled() {
        return "T1".equals(ShopKitProvider.getService(WeblabService.class)
                .getTreatmentWithoutTrigger("MSHOP_PUSH_OPT_IN_DIALOG_444769", "C"));
    }
}
