package com.amazon.mShop.mash.api.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.amazon.client.metrics.thirdparty.AndroidMetricsFactoryImpl;
import com.amazon.client.metrics.thirdparty.MetricEvent;
import com.amazon.client.metrics.thirdparty.MetricsFactory;
import com.amazon.mShop.AmazonAlertDialog;
import com.amazon.mShop.aiv.AIVAvailabilityUtils;
import com.amazon.mShop.android.lib.R;
import com.amazon.mShop.util.ResourcesUtils;
import com.google.common.base.Preconditions;

import javax.annotation.Nonnull;

/**
 * The abstraction of incompatible PIV dialog implementation
 */
public class IncompatiblePivDialogRunnable implements Runnable {

    /**
     * Types of the companion app installation dialog
     */
    private enum DialogType {
        /**
         * Enum constructors run once, when the enum class is first initialized, so each constant
         * looks up its marketplace-specific texts a single time and reuses them for every dialog.
         */
        INSTALL (
                "com.amazon.mShop.android.lib:string/aiv_companion_app_installation_button",
                "com.amazon.mShop.android.lib:string/aiv_companion_app_not_installed_title",
                "com.amazon.mShop.android.lib:string/aiv_companion_app_not_installed",
                ":Install"),
        UPGRADE(
                "com.amazon.mShop.android.lib:string/aiv_companion_app_upgrade_button",
                "com.amazon.mShop.android.lib:string/aiv_companion_app_upgrade_title",
                "com.amazon.mShop.android.lib:string/aiv_companion_app_upgrade",
                ":Upgrade");

        /**
         * button text of the dialog
         */
        final CharSequence mButtonText;

         /**
         * title text of the dialog
         */
        final CharSequence mTitle;

        /**
         * description text of the dialog
         */
        final CharSequence mDescriptionText;

        /**
         * type of the dialog
         */
        final String mType;

        DialogType(final String theButtonMsgId, final String theTitleMessageId, final String theDescriptionMessageId, final String theType) {
            mButtonText         = ResourcesUtils.getMarketplaceSpecificText(theButtonMsgId);
            mTitle              = ResourcesUtils.getMarketplaceSpecificText(theTitleMessageId);
            mDescriptionText    = ResourcesUtils.getMarketplaceSpecificText(theDescriptionMessageId);
            // The type suffix becomes part of the metric names. For example, INSTALL gives
            // "CompanionAppInstallationNotifier:DialogDisplay:Install".
            mType               = theType;
        }

        public String getDisplayMetric() {
            return "CompanionAppInstallationNotifier:DialogDisplay" + mType;
        }

        public String getClickMetric() {
            return "CompanionAppInstallationNotifier:ContinueClick" + mType;
        }
    }

    /**
     * The context to use for this {@link IncompatiblePivDialogRunnable}.
     */
    private final Context mContext;

    /**
     * Factory used to record the dialog metrics
     */
    private final MetricsFactory mMetricsFactory;

    /**
     * Shared instance, read on every run() to choose the dialog type.
     */
    private final AIVAvailabilityUtils mAIVAvailabilityUtils = AIVAvailabilityUtils.getInstance();

    /**
     * Throws NullPointerException when the context is null. The metrics factory is bound to the
     * same context.
     */
    public IncompatiblePivDialogRunnable(@Nonnull final Context theContext) {
        mContext = Preconditions.checkNotNull(theContext, "context");
        mMetricsFactory = AndroidMetricsFactoryImpl.getInstance(mContext);
    }

    @Override
    public void run() {
        // Only ORIGINAL_PIV leads to the upgrade dialog. Every other status shows the install
        // dialog.
        final AIVAvailabilityUtils.AppInstallStatus installStatus = mAIVAvailabilityUtils.getPIVInstallStatus(mContext);
        createDialog(installStatus == AIVAvailabilityUtils.AppInstallStatus.ORIGINAL_PIV ?
                DialogType.UPGRADE : DialogType.INSTALL).show();
    }

    /**
     * Create a unique iv app installation notifier dialog based on the type of dialog requested.
     *
     * @param theDialogType the type of dialog to create
     * @return a {@link Dialog} with the specified formatting
     */
    private Dialog createDialog(final DialogType theDialogType) {
        final LayoutInflater inflater = LayoutInflater.from(mContext);
        final AmazonAlertDialog dialog = new AmazonAlertDialog.Builder(mContext).create();
        final View layoutAiv = inflater.inflate(R.layout.aiv_companion_app_installation_dialog, null);
        // Zero spacing on all four sides lets the inflated layout fill the dialog.
        dialog.setView(layoutAiv, 0, 0, 0, 0);
        // Set the title
        final TextView title = (TextView) layoutAiv.findViewById(R.id.dialog_title);
        title.setText(theDialogType.mTitle);
        // Set dialog body text
        final TextView textView = (TextView) layoutAiv.findViewById(R.id.dialog_msg);
        textView.setText(theDialogType.mDescriptionText);
        //Create metrics to log click event and configure the button
        final MetricEvent clickMetrics = mMetricsFactory.createClickStreamMetricEvent("ATVAndroid", theDialogType.getClickMetric());
        final Button continueButton = (Button) layoutAiv.findViewById(R.id.continue_button);
        continueButton.setText(theDialogType.mButtonText);
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickMetrics.addCounter("Counter", 1.0);
                mMetricsFactory.record(clickMetrics);
                dialog.dismiss();
            }
        });
        //Log dialog display activity.
        final MetricEvent displayMetrics = mMetricsFactory.createMetricEvent("ATVAndroid", theDialogType.getDisplayMetric());
        displayMetrics.addCounter("Counter", 1.0);
        mMetricsFactory.record(displayMetrics);
        return dialog;
    }

}
