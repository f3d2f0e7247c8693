/*
 * Keeps weblab treatments stable across a safe-mode start by saving the treatments seen during a
 * normal startup and replaying them when the app runs in safe mode. Until finalizeStartupWeblabs
 * is called, decorateWeblab wraps each weblab so that every treatment read passes through
 * getWeblabTreatment, which queues the value in a shared editor. Finalizing persists that editor
 * only outside safe mode. In safe mode, wrapped weblabs return the saved treatments and record no
 * triggers.
 */
package com.amazon.mShop.core.features.weblab;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.amazon.core.services.applicationinformation.ApplicationInformation;
import com.amazon.core.services.context.ContextService;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.weblab.mobile.IMobileWeblab;
import com.amazon.weblab.mobile.IMobileWeblabTreatmentAndTriggerResult;
import com.amazon.weblab.mobile.model.MobileWeblabTriggerResult;
import com.google.common.util.concurrent.Futures;

import java.util.concurrent.Future;

class SafeStartupTreatmentStore {

    private static final String TAG = SafeStartupTreatmentStore.class.getSimpleName();

    /**
     * Set once in finalizeStartupWeblabs; after that, reads are no longer queued and, outside safe
     * mode, weblabs are returned unwrapped.
     */
    private boolean startupWeblabsFinalized = false;
    private SharedPreferences safeTreatments = ShopKitProvider.getService(ContextService.class)
        .getAppContext()
        .getSharedPreferences(
            "com.amazon.mShop.weblabSafeTreatments",
            Context.MODE_PRIVATE);
    /**
     * One editor for the object's lifetime collects every startup read; the values reach the
     * preference file only when finalizeStartupWeblabs applies it.
     */
    protected SharedPreferences.Editor safeTreatmentsEditor = safeTreatments.edit();

    IMobileWeblab decorateWeblab(IMobileWeblab backingWeblab) {
        if (startupWeblabsFinalized && !this.isSafeMode()) {
            return backingWeblab;
        }

        return new Weblab(backingWeblab);
    }

    /**
     * Example: a normal start reads W as T1, which is saved at finalize; a later safe-mode start
     * whose backing weblab reports T2 gets T1, and a name that was never saved falls back to the
     * backing value.
     */
    String getWeblabTreatment(String name, String backingTreatment) {
        if (!startupWeblabsFinalized) {
            safeTreatmentsEditor.putString(name, backingTreatment);
        }

        String safeTreatment = isSafeMode() ? getSafeTreatment(name, backingTreatment) : backingTreatment;
        return safeTreatment;
    }

    @SuppressLint("LogConditional")
    protected String getSafeTreatment(String name, String defaultValue){
        String value = safeTreatments.getString(name, defaultValue);
        Log.d(TAG, "safeTreatment " + name + ":" + value);
        return value;
    }

    void finalizeStartupWeblabs() {
        startupWeblabsFinalized = true;
        // In safe mode the queued values are dropped, so the file keeps the values from the last
        // normal start.
        if (!isSafeMode()) {
            Log.d(TAG, "Store save treaments");
            safeTreatmentsEditor.apply();
        }
    }

    final class Weblab implements IMobileWeblab {

        final IMobileWeblab backingWeblab;

        Weblab(IMobileWeblab backingWeblab) {
            this.backingWeblab = backingWeblab;
        }

        @Override
        public String getName() {
            return this.backingWeblab.getName();
        }

        @Override
        public Future<MobileWeblabTriggerResult> recordTrigger() {
            if (isSafeMode()) {
                return Futures.immediateFuture(MobileWeblabTriggerResult.OVERRIDDEN);
            }

            return this.backingWeblab.recordTrigger();
        }

        @Override
        public String getTreatmentAssignment() {
            return getWeblabTreatment(this.backingWeblab.getName(), this.backingWeblab.getTreatmentAssignment());
        }

        @Override
        public IMobileWeblabTreatmentAndTriggerResult getTreatmentAndRecordTrigger() {
            // In safe mode the backing call is skipped, so no trigger is recorded, and the null
            // result makes the wrapper fall back to the saved treatment.
            IMobileWeblabTreatmentAndTriggerResult backingResult = isSafeMode() ? null : this.backingWeblab.getTreatmentAndRecordTrigger();
            return new SafeStartupTreatmentAndTriggerResult(backingResult, backingWeblab);
        }

        final class SafeStartupTreatmentAndTriggerResult implements IMobileWeblabTreatmentAndTriggerResult {

            private final IMobileWeblabTreatmentAndTriggerResult backingResult;
            private final IMobileWeblab backingWeblab;

            SafeStartupTreatmentAndTriggerResult(IMobileWeblabTreatmentAndTriggerResult backingResult, IMobileWeblab weblab) {
                this.backingResult = backingResult;
                this.backingWeblab = weblab;
            }

            @Override
            public String getTreatment() {
                return backingResult == null ? Weblab.this.getTreatmentAssignment() : getWeblabTreatment(backingWeblab.getName(), this.backingResult.getTreatment());
            }

            @Override
            public Future<MobileWeblabTriggerResult> getFutureMobileWeblabTrigger() {
                // As recordTrigger: no trigger is recorded in safe mode.
                return backingResult == null ? Futures.immediateFuture(MobileWeblabTriggerResult.OVERRIDDEN)
                        : backingResult.getFutureMobileWeblabTrigger();
            }
        }
    }

    /**
     * Queried on every call rather than cached, so decoration, trigger recording and finalizing
     * each check the current mode.
     */
    boolean isSafeMode() {
        return ShopKitProvider.getService(ApplicationInformation.class).isSafeMode();
    }
}
