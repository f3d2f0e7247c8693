/*
 * Once the app is ready for user interaction, registers the FpsInstrumentation singleton with the
 * Choreographer and starts the ArmWorker singleton, but only when the weblab treatment is "T1".
 */
package com.amazon.mshop.arm.fps;

import a.ArmWorker;

import androidx.annotation.Keep;

import com.amazon.core.services.weblab.WeblabService;
import com.amazon.mShop.startup.AppStartupListener;
import com.amazon.platform.service.ShopKitProvider;

@Keep
public class AppStartupEventListener extends AppStartupListener {
    private final FpsInstrumentation instrumentation = FpsInstrumentation.getInstance();
    private final ArmWorker worker = ArmWorker.getInstance();

    private boolean runArmProject() {
        String weblabTreatment = ShopKitProvider.getService(WeblabService.class)
                .getWeblab("IMSF_ARM_PHASE_1_512622", "C")
                .triggerAndGetTreatment();
        // Calling equals on the literal means a null treatment simply returns false.
        return "T1".equals(weblabTreatment);
    }

    @Override
    public void onReadyForUserInteraction() {
        if (runArmProject()) {
            instrumentation.registerWithChoreographer();
            worker.start();
        }
    }
}
