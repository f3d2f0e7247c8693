/*
 * Answers feature questions by checking whether a weblab's treatment is T1, in two forms per
 * feature. The supportsAndTrigger methods trigger the weblab, log the treatment and record a
 * metric, while the supports methods only read the current treatment. The SYR checks are layered:
 * the gate also needs a signed-in user, and V1 needs the gate to pass first.
 */
package com.a9.fez.helpers;

import com.a9.fez.ARLog;
import com.a9.fez.R;
import com.amazon.platform.extension.weblab.Weblabs;

/**
 * Wrapper class for querying/triggering weblabs
 */
public class WeblabHelper {

    /**
     * One call both triggers the weblab and returns its treatment. That value is logged and sent
     * to ARViewMetrics before being compared with T1.
     */
    static boolean supportAndTriggerWeblabT1(int weblabId) {
        String treatment = Weblabs.getWeblab(weblabId).triggerAndGetTreatment();
        ARLog.d("A9VS_ANDROID_WEBLAB: ", "Triggered " + Weblabs.getWeblab(weblabId).getName() + ": " + treatment);
        ARViewMetrics.getInstance().logViewerARViewWeblabTrigger(Weblabs.getWeblab(weblabId).getName(), treatment);
        return treatment.equals("T1");
    }

    private static boolean supportWeblabT1(int weblabId) {
        return Weblabs.getWeblab(weblabId).getTreatment().equals("T1");
    }

    public static boolean supportsAndTriggerFloorMask() {
        return supportAndTriggerWeblabT1(R.id.A9VS_ANDROID_ARVIEW_FLOOR_MASK);
    }

    public static boolean supportsFloorMask() {
        return supportWeblabT1(R.id.A9VS_ANDROID_ARVIEW_FLOOR_MASK);
    }

    public static boolean supportsAndTriggerFurniturePicker() {
        return supportAndTriggerWeblabT1(R.id.A9VS_ANDROID_ARVIEW_FURNITURE_PICKER);
    }

    public static boolean supportsFurniturePicker() {
        return supportWeblabT1(R.id.A9VS_ANDROID_ARVIEW_FURNITURE_PICKER);
    }

    public static boolean supportsAndTriggerRoomDecoratorV2() {
        return supportAndTriggerWeblabT1(R.id.A9VS_ANDROID_ARVIEW_ROOM_DECORATOR_V2);
    }

    public static boolean supportsRoomDecoratorV2() {
        return supportWeblabT1(R.id.A9VS_ANDROID_ARVIEW_ROOM_DECORATOR_V2);
    }

    public static boolean supportsAndTriggerSYRGate() {
        return Utils.isUserSignedIn() && supportAndTriggerWeblabT1(R.id.A9VS_ANDROID_ARVIEW_SYR_GATE);
    }

    public static boolean supportsSYRGate() {
        return Utils.isUserSignedIn() && supportWeblabT1(R.id.A9VS_ANDROID_ARVIEW_SYR_GATE);
    }

    public static boolean supportsAndTriggerSYRV1() {
        // The gate is read without triggering, so only V1 is triggered here. Because &&
        // short-circuits, that happens only when the user is signed in and the gate is T1.
        return supportsSYRGate() && supportAndTriggerWeblabT1(R.id.A9VS_ANDROID_ARVIEW_SYR_V1);
    }

    public static boolean supportsSYRV1() {
        return supportsSYRGate() && supportWeblabT1(R.id.A9VS_ANDROID_ARVIEW_SYR_V1);
    }

    public static boolean supportDetailsPageAndTrigger() {
        return supportAndTriggerWeblabT1(R.id.A9VS_FEZ_LAUNCH_ANDROID_DETAILS_PAGE);
    }

}
