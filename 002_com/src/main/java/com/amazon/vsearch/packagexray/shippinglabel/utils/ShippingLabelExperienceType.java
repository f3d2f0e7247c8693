/*
 * Picks one of three shipping-label experiences (wedding registry, baby registry or the default
 * package view) and routes view calls and metrics to match. startPackageScanExperience builds a
 * ShippingLabelRegistryWeblab from the scanned registry and chooses the opening animation. Later
 * calls re-check that same weblab object to pick the results view, or to log back, scan-another
 * and camera-search actions under the matching metric names. Wedding is always tested before baby,
 * and anything else falls to the default branch.
 */
package com.amazon.vsearch.packagexray.shippinglabel.utils;

import com.a9.pisa.product.extras.Registry;
import com.amazon.vsearch.modes.metrics.session.FseSessionId;
import com.amazon.vsearch.packagexray.PackageXRayMode;
import com.amazon.vsearch.packagexray.metrics.BabyRegistryMetricsLogger;
import com.amazon.vsearch.packagexray.metrics.PackageXrayMetrics;
import com.amazon.vsearch.packagexray.metrics.WeddingRegistryMetricsLogger;
import com.amazon.vsearch.packagexray.shippinglabel.views.ShippingLabelScanItView;

public class ShippingLabelExperienceType {

	private ShippingLabelScanItView mShippingLabelScanItView;
	/**
	 * Assigned only in startPackageScanExperience, and every other public method reads it, so that
	 * method has to run before any of them.
	 */
	private ShippingLabelRegistryWeblab mShippingLabelRegistryWeblab;
	private PackageXRayMode mpackageXRayMode;

	public ShippingLabelExperienceType(ShippingLabelScanItView shippingLabelScanItView, final PackageXRayMode packageXRayMode) {
		mShippingLabelScanItView = shippingLabelScanItView;
		mpackageXRayMode = packageXRayMode;

	}

	// Function will check which condition is met Default or Registry and start
	// that Experience .
	public void startPackageScanExperience(Registry registry) {
		// A new weblab object is built on each call, so scanning a package with a different
		// registry changes the branch every later method takes.
		mShippingLabelRegistryWeblab = new ShippingLabelRegistryWeblab(registry, mpackageXRayMode);
		// First check it is Registry or not and then start according experience.
		if (mShippingLabelRegistryWeblab.isWeddingRegistryAndWeblabEnabled()) {
			PackageXrayMetrics.getInstance().logPackageXrayRegistryDetected();
			PackageXrayMetrics.getInstance().logPackageXrayWeddingRegistryDetected();
			mShippingLabelScanItView.showWeddingRegistryScanAnimation();
		} else if (mShippingLabelRegistryWeblab.isBabyRegistryAndWeblabEnabled()) {
			PackageXrayMetrics.getInstance().logPackageXrayRegistryDetected();
			PackageXrayMetrics.getInstance().logPackageXrayBabyRegistryDetected();
			mShippingLabelScanItView.showBabyRegistryScanAnimation();
		} else {
			defaultPackageXRayScanAnimation();
		}
	}

	public void showResultsView() {

		// Uses the same branch order as the scan animation, so the results view matches the
		// animation that was shown, provided the feature flags give the same answers on both
		// calls.
		if (mShippingLabelRegistryWeblab.isWeddingRegistryAndWeblabEnabled()) {
			mShippingLabelScanItView.showWeddingRegistryResultsView();
		} else if (mShippingLabelRegistryWeblab.isBabyRegistryAndWeblabEnabled()) {
			mShippingLabelScanItView.showBabyRegistryResultsView();
		} else {
			defaultPackageXRayResultsView();
		}
	}

	private void defaultPackageXRayScanAnimation() {
		mShippingLabelScanItView.showPackageXRayOpeningAnimation();

	}

	private void defaultPackageXRayResultsView() {
		mShippingLabelScanItView.showShipmentInfoResultsView();
	}

	// Log back pressed button.
	public void logOnBackPressed() {

		// Only registry sessions log a back press; the default experience logs nothing here.
		if (mShippingLabelRegistryWeblab.isWeddingRegistryAndWeblabEnabled()) {
			PackageXrayMetrics.getInstance().logWeddingRegistryBackSelected();
		} else if (mShippingLabelRegistryWeblab.isBabyRegistryAndWeblabEnabled()) {
			PackageXrayMetrics.getInstance().logBabyRegistryBackSelected();

		}

	}

	public void logScanAnotherPackage() {
		// Unlike a back press, the default experience does log a scan-another choice, through
		// logDefaultScanAnotherPackage.
		if (mShippingLabelRegistryWeblab.isWeddingRegistryAndWeblabEnabled()) {
			PackageXrayMetrics.getInstance().logWeddingRegistryScanAnotherPackageSelected();
		} else if (mShippingLabelRegistryWeblab.isBabyRegistryAndWeblabEnabled()) {
			PackageXrayMetrics.getInstance().logBabyRegistryScanAnotherPackageSelected();
		} else {
			logDefaultScanAnotherPackage();
		}
	}

	public void logBackToCameraSearch() {
		if (mShippingLabelRegistryWeblab.isWeddingRegistryAndWeblabEnabled()) {
			PackageXrayMetrics.getInstance().logWeddingRegistryCameraSearchSelected();
			// The elapsed time is the current time minus the session timestamp, in milliseconds. A
			// session stamped 45,000 ms before now logs 45000.
			WeddingRegistryMetricsLogger.getInstance().logWeddingRegistryTimeToReturnBack(
					(System.currentTimeMillis() - FseSessionId.getInstance().getTimestamp()));
		} else if (mShippingLabelRegistryWeblab.isBabyRegistryAndWeblabEnabled()) {
			PackageXrayMetrics.getInstance().logBabyRegistryCameraSearchSelected();
			// Same elapsed-time calculation as the wedding branch, sent to the baby registry
			// logger.
			BabyRegistryMetricsLogger.getInstance().logBabyRegistryTimeToReturnBack(
					(System.currentTimeMillis() - FseSessionId.getInstance().getTimestamp()));
		} else {
			logDefaultBackToCameraSearch();
		}
	}

	private void logDefaultScanAnotherPackage() {
		PackageXrayMetrics.getInstance().logPackageXrayNewPackageSelected();

	}

	private void logDefaultBackToCameraSearch() {
		PackageXrayMetrics.getInstance().logPackageXrayBackToCamera();

	}

}
