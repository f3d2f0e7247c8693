/*
 * Opens the modal activity for a Modal after the navigation service has been moved onto a stack
 * for it. The launch first waits for a current activity. It then creates a navigation group named
 * by the modal id and switches location to that stack, and once the switch succeeds it starts
 * ModalActivity and reports through the callback. Whenever no current activity is available, the
 * step is retried after 3 ms on one background scheduler thread, with no limit on attempts.
 */
package com.amazon.mShop.modal.n;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.amazon.core.services.context.ContextService;
import com.amazon.mShop.modal.ModalActivity;
import com.amazon.platform.navigation.api.NavigationService;
import com.amazon.platform.navigation.api.state.Navigable;
import com.amazon.platform.navigation.api.state.NavigationStackInfo;
import com.amazon.platform.navigation.api.state.NavigationStateChangeResultHandler;
import com.amazon.platform.service.ShopKitProvider;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

class ActivityLauncher {
    /**
     * Created on first use and then reused, so every retry runs on the same single thread.
     */
    private ScheduledExecutorService scheduledExecutorService;

    interface Callback {
        void onActivityLaunched(Modal modal);
    }

    void launch(final Modal modal, final Callback callback) {
        Log.d("AMSModalService", "Launching activity:" + modal.modalId);

        final Activity currentActivity = getCurrentActivity();

        if (currentActivity == null) {
            // retry shortly until an activity is available to launch from
            getScheduledExecutorService().schedule(() -> launch(modal, callback), 3, TimeUnit.MILLISECONDS);

            // Logged on every retry, so a long wait shows up as repeated warnings.
            modal.metrics.log(String.format("WARN:%s:presentation_pending:null_current_activity", modal.modalId));
            return;
        }

        NavigationService navService = getNavService();
        // The modal id serves as both stack identifiers, matching the group name used below.
        NavigationStackInfo newStack = new NavigationStackInfo(modal.modalId, modal.modalId);
        Map<String, Navigable> initialState = new HashMap<>();
        // The group's only starting entry maps the modal id to the controller's initial content
        // generator.
        initialState.put(modal.modalId, modal.controller.getInitialContentGenerator());

        Log.d("AMSModalService", "Creating navigation group:" + modal.modalId);

        // The group must exist before switchLocation can move to its stack.
        navService.createNavigationGroup(modal.modalId, initialState, modal.modalId, modal.origin, null);

        Log.d("AMSModalService", "Switching navigation location:" + modal.modalId);

        navService.switchLocation(newStack, modal.origin, new NavigationStateChangeResultHandler() {
            @Override
            public void onSuccess(Bundle bundle) {
                Log.d("AMSModalService", "Switched location:" + modal.modalId);

                startActivityWhenReady(modal, callback);
            }

            @Override
            public void onError(Exception e) {
                // On failure nothing is started and the callback is never called.
                Log.e("AMSModalService", "Failed to switch to modal stack " + modal.modalId, e);
            }
        });
    }

    private void startActivityWhenReady(final Modal modal, final Callback callback) {
        // Checked again because the current activity can disappear between the location switch and
        // this call.
        if (getCurrentActivity() == null) {
            // retry shortly until an activity is available to start from
            getScheduledExecutorService().schedule(() -> startActivityWhenReady(modal, callback), 3, TimeUnit.MILLISECONDS);
            return;
        }
        startActivity(modal);
        // Called right after the start request, before ModalActivity.onCreate has run.
        callback.onActivityLaunched(modal);
    }

    private void startActivity(Modal modal) {
        Log.d("AMSModalService", "Starting activity:" + modal.modalId);

        Activity currentActivity = getCurrentActivity();
        Intent intent = new Intent(currentActivity, ModalActivity.class);

        // Needed when the context is not an activity; here it is also added when the current
        // activity starts the modal.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // These values and the modal id are the extras that ModalActivity.onCreate reads back to
        // style its window.
        int systemUiVisibility = currentActivity.getWindow().getDecorView().getSystemUiVisibility();
        int navbarColor = currentActivity.getWindow().getNavigationBarColor();

        Bundle bundle = new Bundle();
        bundle.putString("modalId", modal.modalId);
        bundle.putInt("systemUiVisibility", systemUiVisibility);
        bundle.putInt("navbarColor", navbarColor);

        intent.putExtras(bundle);

        currentActivity.startActivity(intent);
    }

    private Activity getCurrentActivity() {
        return ShopKitProvider.getService(ContextService.class).getCurrentActivity();
    }

    private NavigationService getNavService() {
        return ShopKitProvider.getService(NavigationService.class);
    }

    ScheduledExecutorService getScheduledExecutorService() {
        if (scheduledExecutorService == null) {
            scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        }
        return scheduledExecutorService;
    }
}
