/*
 * Keeps the open modals as a bottom-to-top stack of Modal records and shows each one either in a
 * ModalActivity of its own or through a navigation group named after the modal id. presentModal
 * settles duplicate ids by the configured strategy, then calls present, which falls back to
 * presentModalWithNavigationService when the layout provider throws InvalidLayoutException.
 * Dismissal takes two steps: removeModal and removeNavigationGroup mark modals DISMISSING and ask
 * the navigation service to remove their groups. Then onNavigationGroupRemoved, which the
 * navigation listener calls when a group is deleted, takes the modal off the stack, reports its
 * result and finishes its activity. The ModalActivity lifecycle callbacks attach a screen to its
 * stack entry or detach it.
 */
package com.amazon.mShop.modal.n;

import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;

import androidx.annotation.Keep;

import com.amazon.core.services.metrics.dcm.DcmMetricsProvider;
import com.amazon.mShop.modal.ModalActivity;
import com.amazon.mShop.modal.api.ModalConfiguration;
import com.amazon.mShop.modal.api.ModalController;
import com.amazon.mShop.modal.exception.InvalidLayoutException;
import com.amazon.mShop.modal.minerva.ModalMetrics;
import com.amazon.mShop.scope.ScopedDependency;
import com.amazon.platform.navigation.api.NavigationService;
import com.amazon.platform.navigation.api.state.Navigable;
import com.amazon.platform.navigation.api.state.NavigationLocation;
import com.amazon.platform.navigation.api.state.NavigationOrigin;
import com.amazon.platform.navigation.api.state.NavigationStackInfo;
import com.amazon.platform.navigation.api.state.NavigationStateChangeResultHandler;
import com.amazon.platform.service.ShopKitProvider;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.CopyOnWriteArrayList;

@Keep
public class ModalServiceImpl implements ModalServiceInternal {
    /**
     * Sentinel id that findModal resolves to the last stack entry before any id comparison, so
     * dismissModal() can target the top modal without knowing its id.
     */
    private static final String TOP_MODAL = "TOP_MODAL";

    /**
     * Sentinel id that findModal resolves to stack index 0; dismissing it therefore dismisses the
     * whole stack.
     */
    private static final String BOTTOM_MODAL = "BOTTOM_MODAL";

    private static final String TAG = "AMSModalService";
    private static final String MODAL_ID_SUFFIX_DELIMITER = "-";

    /**
     * Index 0 is the bottom modal and the last index is the top. Lookups such as findModal run
     * outside the synchronized methods, and the copy-on-write list lets them iterate while another
     * thread adds or removes entries.
     */
    private final CopyOnWriteArrayList<Modal> modalStack = new CopyOnWriteArrayList<>();
    private final ScopedDependency<NavigationService> navigationService;
    private final Metrics metrics;
    private final ModalMetrics modalMetrics;
    private final LayoutProvider layoutProvider = new LayoutProvider();
    private final ActivityLauncher activityLauncher = new ActivityLauncher();

    ModalServiceImpl(ScopedDependency<NavigationService> navigationService, Metrics metrics, ModalMetrics modalMetrics) {
        this.navigationService = navigationService;
        this.metrics = metrics;
        this.modalMetrics = modalMetrics;
    }

    /**
     * Both dependencies are wrapped in lambdas, so ShopKitProvider is asked for the services only
     * when get() is called, not when the service is constructed.
     */
    public ModalServiceImpl() {
        this(
            () -> ShopKitProvider.getService(NavigationService.class),
            () -> ShopKitProvider.getService(DcmMetricsProvider.class)
        );
    }

    public ModalServiceImpl(final ScopedDependency<NavigationService> navigationService,
                            final ScopedDependency<DcmMetricsProvider> dcmMetricsProvider) {
        this(navigationService, new Metrics(dcmMetricsProvider), new ModalMetrics());
    }

    /**
     * Duplicate handling runs only when a modal with the same id is already on the stack; the
     * duplicate strategy is not read otherwise.
     */
    @Override
    public synchronized void presentModal(String modalId, ModalConfiguration modalConfiguration, NavigationOrigin navigationOrigin) {
        Log.d(TAG, "PresentModal:" + modalId);
        metrics.log("modal_open:request:ALL");
        metrics.log(String.format("modal_open:request:%s", modalId));
        modalMetrics.log(ModalMetrics.OPEN_REQUEST, modalId);
        boolean deferPresentation = false;
        final Modal modal = new Modal(modalId, modalConfiguration, navigationOrigin, metrics, modalMetrics);
        // With DISALLOW or IGNORE the request is dropped after a warning metric, and nothing is
        // added to the stack.
        if (isOpen(modalId)) {
            switch (modalConfiguration.getDuplicateStrategy()) {
                case DUPLICATE_MODAL_STRATEGY_DISALLOW:
                    metrics.log(String.format("WARN:%s:presentation_error:duplicate_modal_strategy_disallow", modalId));
                    modalMetrics.log(ModalMetrics.PRESENTATION_WARN_DUPLICATE_MODAL_DISALLOW, modalId);
                    return;
                case DUPLICATE_MODAL_STRATEGY_SUFFIX:
                    // Example: with "ABC" and "ABC-2" open, a new "ABC" request parses to base
                    // "ABC" index 0, the scan raises the index to 2, the increment makes it 3, and
                    // the modal is stacked as "ABC-3".
                    ModalId nextModalId = getUniqueModalId(modalId);
                    modal.parsedModalId = nextModalId;
                    modal.modalId = nextModalId.baseModalId + MODAL_ID_SUFFIX_DELIMITER + nextModalId.index;
                    break;
                case DUPLICATE_MODAL_STRATEGY_IGNORE:
                    metrics.log(String.format("WARN:%s:presentation_error:duplicate_modal_strategy_ignore", modalId));
                    modalMetrics.log(ModalMetrics.PRESENTATION_WARN_DUPLICATE_MODAL_IGNORE, modalId);
                    return;
                case DUPLICATE_MODAL_STRATEGY_REPLACE:
                    // The new modal keeps the same id and is parked on the old one.
                    // removeNavigationGroup captures it and presents it once the old group's
                    // removal succeeds. The old modal's dismissal also dismisses every modal
                    // stacked above it.
                    deferPresentation = true;
                    Modal oldModal = findModal(modalId);
                    oldModal.willPresentOnDismissal = modal;
                    dismissModal(modalId);
                    break;
            }
        }
        if (!deferPresentation) {
            present(modal);
        } else {
            metrics.log(String.format("modal_open:presentation_deferred:%s", modalId));
            modalMetrics.log(ModalMetrics.OPEN_REQUEST_DEFERRED, modalId);
        }
    }

    /**
     * A modal whose layout names a controller gets a screen of its own, which the launcher starts once the
     * modal's navigation group is created and switched to; any other modal is shown in the chrome of the
     * screen that holds its navigation group.
     */
    private synchronized void present(final Modal modal) {
        try {
            // An InvalidLayoutException means the layout names no controller, so the modal is
            // shown through the navigation service instead and no controller is stored.
            modal.controller = layoutProvider.createController(modal.configuration.getLayoutInterface());
        } catch (InvalidLayoutException e) {
            presentModalWithNavigationService(modal);
            return;
        }
        modal.controller.initialize(modal.configuration, modal.modalId);
        modal.presentingStarted(SystemClock.elapsedRealtime());
        // The modal is pushed before the launch so that findModal can already find it when the
        // launched ModalActivity reports back through onModalCreated or asks for getController.
        modalStack.add(modal);
        activityLauncher.launch(modal, Modal::presentingFinished);
    }

    private synchronized void presentModalWithNavigationService(final Modal modal) {
        long requestTime = SystemClock.elapsedRealtime();
        modal.presentingStarted(requestTime);
        // The modal must be on the stack before switchLocation. The navigation listener treats a
        // current location whose group is not an open modal as leaving all modals and calls
        // dismissAll.
        modalStack.add(modal);
        NavigationService navigationService = getNavService();
        NavigationStackInfo stackInfo = new NavigationStackInfo(modal.modalId, modal.modalId);
        Map<String, Navigable> navigables = new HashMap<>();
        // The group holds a single navigable keyed by the modal id, built from the configuration's
        // content generator, and the modal id also names the group and its stack.
        navigables.put(modal.modalId, modal.configuration.getParameters().getContentGenerator());
        // A failure to create the group is only logged; the modal stays on the stack until the
        // switchLocation handler below reports its own error.
        navigationService.createNavigationGroup(
            modal.modalId,
            navigables,
            modal.modalId,
            modal.origin,
            new NavigationStateChangeResultHandler() {
                @Override
                public void onSuccess(Bundle bundle) {
                    metrics.log(String.format("modal_open:nav_create_group_success:%s", modal.modalId));
                    modalMetrics.log(ModalMetrics.OPEN_REQUEST_NAV_CREATE_GROUP_SUCCESS, modal.modalId);
                }

                @Override
                public void onError(Exception e) {
                    metrics.log("ERROR:ALL");
                    metrics.log(String.format("ERROR:%s:presentation_error:create_group:ALL", modal.modalId));
                    String errorType = Optional.ofNullable(e.getMessage()).orElse("UNKNOWN");
                    metrics.log(String.format("ERROR:%1$s:presentation_error:create_group:%2$s", modal.modalId, errorType));
                    modalMetrics.log(ModalMetrics.PRESENTATION_ERROR_CREATE_GROUP, modal.modalId, errorType);
                }
            });
        // Only a successful switch ends the PRESENTING phase, and that is when the open latency is
        // logged.
        navigationService.switchLocation(stackInfo, modal.origin, new NavigationStateChangeResultHandler() {
            @Override
            public void onSuccess(Bundle bundle) {
                Log.d(TAG, "Modal " + modal.modalId + " was presented");
                metrics.log("modal_open:ALL");
                metrics.log(String.format("modal_open:id:%s", modal.modalId));
                String layoutName = Modal.getLayoutName(modal.configuration);
                metrics.log(String.format("modal_open:type:%s", layoutName));
                modalMetrics.log(ModalMetrics.OPEN_SUCCESS, modal.modalId, layoutName);
                modal.presentingFinished();
            }

            @Override
            public void onError(Exception e) {
                Log.e(TAG, "Failed to switch to modal stack " + modal.modalId, e);
                metrics.log("ERROR:ALL");
                metrics.log(String.format("ERROR:%s:presentation_error:switch_location:ALL", modal.modalId));
                String errorType = Optional.ofNullable(e.getMessage()).orElse("UNKNOWN");
                metrics.log(String.format("ERROR:%1$s:presentation_error:switch_location:%2$s", modal.modalId, errorType));
                modalMetrics.log(ModalMetrics.PRESENTATION_ERROR_SWITCH_LOCATION, modal.modalId, errorType);
                // A failed switch leaves the modal unpresented, so its entry is dropped; no
                // dismissal callback or event listener runs for it.
                modalStack.remove(modal);
            }
        });
    }

    @Override
    public synchronized void dismissModal(String modalId) {
        removeModal(modalId);
    }

    /**
     * Resolves through the TOP_MODAL sentinel, so only the top modal is dismissed.
     */
    @Override
    public synchronized void dismissModal() {
        removeModal(TOP_MODAL);
    }

    @Override
    public synchronized void dismissModal(String modalId, Object result) {
        // The result is stored before removal and handed to the configuration's event listener in
        // onNavigationGroupRemoved; other dismiss paths leave it null unless set earlier.
        Modal modal = findModal(modalId);
        if (modal != null) {
            modal.result = result;
        }
        removeModal(modalId);
    }

    @Override
    public synchronized void dismissAll() {
        // BOTTOM_MODAL resolves to index 0, and removeModal dismisses everything from the given
        // position upward, so the whole stack goes.
        removeModal(BOTTOM_MODAL);
    }

    /**
     * Dismisses the given modal together with every modal stacked above it.
     */
    private synchronized void removeModal(String modalId) {
        Modal modal = findModal(modalId);
        // A modal already DISMISSING is not requested again; a second call only logs a warning
        // metric.
        if (modal != null && modal.task != Modal.Task.DISMISSING) {
            Log.d(TAG, "Triggering removal of Modal:" + modal.modalId);
            int pos = modalStack.indexOf(modal);
            if (pos != -1) {
                // The sublist runs from the target up to the top, so modals stacked above the
                // target are dismissed with it, target first. The requests are asynchronous, so
                // the stack does not change during the loop.
                List<Modal> modalsToDismiss = modalStack.subList(pos, modalStack.size());
                for (Modal modalToDismiss : modalsToDismiss) {
                    // Only the entry whose id equals the argument counts as DIRECT. With the
                    // TOP_MODAL or BOTTOM_MODAL sentinel no entry's id equals it, so each entry is
                    // tagged INDIRECT.
                    DismissRequestOrigin dismissRequestOrigin = modalToDismiss.modalId.equals(modalId) ?
                            DismissRequestOrigin.DIRECT :
                            DismissRequestOrigin.INDIRECT;
                    removeNavigationGroup(modalToDismiss.modalId, dismissRequestOrigin);
                }
            }
        } else {
            metrics.log(String.format("modal_dismiss:request:%s", modalId));
            modalMetrics.log(ModalMetrics.DISMISS_REQUEST, modalId);
            if (modal == null) {
                metrics.log(String.format("WARN:%s:dismissal_error:modal_not_found", modalId));
                modalMetrics.log(ModalMetrics.DISMISSAL_WARN_MODAL_NOT_FOUND, modalId);
            } else {
                metrics.log(String.format("WARN:%s:dismissal_error:modal_is_being_dismissed", modalId));
                modalMetrics.log(ModalMetrics.DISMISSAL_WARN_MODAL_IS_BEING_DISMISSED, modalId);
            }
            Log.d(TAG, "Attempted removal of Modal " + modalId + " but it was not found or already dismissing");
        }
    }

    /**
     * This method only starts the removal; the modal stays on the stack in the DISMISSING state
     * until onNavigationGroupRemoved runs, or until the removal fails.
     */
    @Override
    public void removeNavigationGroup(final String modalId, DismissRequestOrigin dismissRequestOrigin) {
        Log.d(TAG, "Removing navigation group:" + modalId);
        metrics.log(String.format("modal_dismiss:request:%s", modalId));
        modalMetrics.log(ModalMetrics.DISMISS_REQUEST, modalId);
        final Modal modal = findModal(modalId);
        if (modal != null && modal.task != Modal.Task.DISMISSING) {
            modal.dismissOrigin = dismissRequestOrigin;
            modal.task = Modal.Task.DISMISSING;
            modal.dismissRequestTime = SystemClock.elapsedRealtime();
            // The replacement is read now, at request time, so a modal parked on this one after
            // this point is not presented by this handler.
            final Modal presentOnSuccess = modal.willPresentOnDismissal;
            getNavService().removeNavigationGroup(modalId, new NavigationStateChangeResultHandler() {
                @Override
                public void onSuccess(Bundle bundle) {
                    Log.d(TAG, "Modal navigation group removed: " + modalId);
                    if (presentOnSuccess != null) {
                        // Presenting the parked modal reuses the dismissed modal's id.
                        present(presentOnSuccess);
                    }
                }

                @Override
                public void onError(Exception e) {
                    Log.e(TAG, "Modal couldn't remove the navigation group " + modalId, e);
                    metrics.log("ERROR:ALL");
                    metrics.log(String.format("ERROR:%s:dismissal_error:remove_group:ALL", modalId));
                    String errorType = Optional.ofNullable(e.getMessage()).orElse("UNKNOWN");
                    metrics.log(String.format("ERROR:%1$s:dismissal_error:remove_group:%2$s", modalId, errorType));
                    modalMetrics.log(ModalMetrics.DISMISSAL_ERROR_REMOVE_GROUP, modalId, errorType);
                    // When removal fails, the entry is dropped without calling the event listener
                    // or finishing any activity.
                    modalStack.remove(findModal(modalId));
                }
            });
        } else {
            if (modal == null) {
                metrics.log(String.format("WARN:%s:dismissal_error:modal_not_found", modalId));
                modalMetrics.log(ModalMetrics.DISMISSAL_WARN_MODAL_NOT_FOUND, modalId);
            } else {
                metrics.log(String.format("WARN:%s:dismissal_error:modal_is_being_dismissed", modalId));
                modalMetrics.log(ModalMetrics.DISMISSAL_WARN_MODAL_IS_BEING_DISMISSED, modalId);
            }
        }
    }

    /**
     * This completes a dismissal. It runs for any deleted group that matches an open modal id,
     * including groups removed without a dismiss request.
     */
    @Override
    public void onNavigationGroupRemoved(String groupName) {
        Modal modal = findModal(groupName);
        if (modal != null) {
            // The result is whatever dismissModal(id, result) stored, or null.
            modal.configuration.getEventListener().onModalDismissed(modal.result);
            modalStack.remove(modal);
            if (modal.activity != null) {
                // The modal's own screen goes with it, past its finish override.
                modal.controller.animateModalDismissal(modal.activity);
                // The activity reference is cleared right after the finish. onModalDestroy then
                // finds no stack entry and does not start a second dismissal.
                modal.activity.superFinish();
                modal.activity = null;
            }
            Log.d(TAG, "Modal " + modal.modalId + " was dismissed");
            metrics.log("modal_dismiss:ALL");
            metrics.log(String.format("modal_dismiss:%s", groupName));
            // Locale.ROOT keeps the lower-cased origin name the same on every device locale, for
            // example avoiding a dotless i under Turkish rules.
            String dismissOrigin = modal.dismissOrigin.name().toLowerCase(Locale.ROOT);
            metrics.log(String.format("modal_dismiss:origin:%1$s:%2$s", dismissOrigin, groupName));
            modalMetrics.log(ModalMetrics.DISMISS_SUCCESS, groupName, dismissOrigin);
            // dismissRequestTime is set only by removeNavigationGroup, so for a group deleted
            // without a request this interval counts from zero.
            long requestToDismissTime = SystemClock.elapsedRealtime() - modal.dismissRequestTime;
            metrics.logTime("request_to_dismiss_time_v2", (double) requestToDismissTime);
            modalMetrics.logTimer(ModalMetrics.DISMISS_LATENCY, requestToDismissTime, groupName);

            double presentToDismissTime = SystemClock.elapsedRealtime() - modal.presentRequestTime;
            metrics.logTime(String.format("present_to_dismiss_time:%s", modal.modalId), presentToDismissTime);
            modalMetrics.logTimer(ModalMetrics.OPEN_TO_DISMISS_TIME, (long)presentToDismissTime, modal.modalId);
        } else {
            metrics.log(String.format("ERROR:%s:dismissal_error:modal_for_removed_group_not_found", groupName));
            modalMetrics.log(ModalMetrics.DISMISSAL_ERROR_MODAL_FOR_REMOVED_GROUP_NOT_FOUND, groupName);
            Log.e(TAG, "Modal not found" + groupName);
        }
    }

    /**
     * This is only for SUFFIX duplicate modal strategy
     * @param modalId modal id to parse and increment if modal id already exists
     * @return parsed modal id
     */
    private ModalId getUniqueModalId(String modalId) {
        // Parsed ids are cached on each stack entry so later scans skip reparsing. Example:
        // requesting "ABC-2" while "ABC-2" is open parses to base "ABC" index 2 and yields
        // "ABC-3".
        ModalId nextModalId = parseModalId(modalId);
        for (int i = 0; i < modalStack.size(); i++) {
            Modal m = modalStack.get(i);
            ModalId parsed = m.parsedModalId != null ? m.parsedModalId : parseModalId(m.modalId);
            if (m.parsedModalId == null) {
                modalStack.get(i).parsedModalId = parsed;
            }
            if (parsed.baseModalId.equals(nextModalId.baseModalId) && parsed.index > nextModalId.index) {
                nextModalId.index = parsed.index;
            }
        }
        // The increment happens after the scan, so the result is always one more than the highest
        // index seen for the same base, and at least 1.
        nextModalId.index ++;
        return nextModalId;
    }

    /**
     * Splits at the last "-" only when a positive integer follows. "A-B-3" gives base "A-B" index
     * 3, while "ABC", "ABC-", "ABC-0" and "ABC-x" are kept whole with index 0.
     */
    static ModalId parseModalId(String modalId) {
        int pos = modalId.lastIndexOf(MODAL_ID_SUFFIX_DELIMITER);
        if (pos >= 0 && pos < modalId.length() - 1) {
            String indexString = modalId.substring(pos + 1);
            try {
                int index = Integer.parseInt(indexString);
                if (index > 0) {
                    String baseModalId = modalId.substring(0, pos);
                    return new ModalId(baseModalId, index);
                }
            } catch (NumberFormatException e) {
                // ignore, fall through
            }
        }
        return new ModalId(modalId, 0);
    }

    @Override
    public boolean isOpen(String modalId) {
        return findModal(modalId) != null;
    }

    @Override
    public String getModalID(NavigationLocation navigationLocation) {
        // Group names equal modal ids, so this returns the location's group name when it is an
        // open modal and null otherwise.
        String navigationGroupName = navigationLocation.getNavigationStackInfo().getNavigationGroupName();
        Modal modal = findModal(navigationGroupName);
        return modal == null ? null : modal.modalId;
    }

    private NavigationService getNavService() {
        return navigationService.get();
    }

    /**
     * Returns the first entry whose id matches, and null for a null id or an empty stack.
     */
    public Modal findModal(String id) {
        if (id == null) {
            return null;
        } else if (BOTTOM_MODAL.equals(id)) {
            return modalStack.size() > 0 ? modalStack.get(0) : null;
        } else if (TOP_MODAL.equals(id)) {
            return modalStack.size() > 0 ? modalStack.get(modalStack.size() - 1) : null;
        } else {
            for (Modal modal : modalStack) {
                if (modal.modalId.equals(id)) {
                    return modal;
                }
            }
            return null;
        }
    }

    @Override
    public ModalConfiguration getModalConfiguration(String modalId) {
        Modal modal = findModal(modalId);
        return modal != null ? modal.configuration : null;
    }

    @Override
    public String[] getModalStack() {
        // Ids are listed from bottom (index 0) to top.
        return modalStack.stream().map(m -> m.modalId).toArray(String[]::new);
    }

    @Override
    public boolean isProgramModal(String id) {
        // Always false here, whatever id is passed.
        return false;
    }

    @Override
    public ModalController getController(String modalId) {
        Modal modal = findModal(modalId);
        return modal != null ? modal.controller : null;
    }

    @Override
    public void onModalCreated(String modalId, ModalActivity activity) {
        Modal modal = findModal(modalId);
        if (modal != null) {
            modal.activity = activity;
        }
    }

    @Override
    public void onModalResume(String modalId, ModalActivity activity) {
        // After a configuration change the resumed screen is a new one.
        onModalCreated(modalId, activity);
    }

    @Override
    public void onModalPause(String modalId, ModalActivity activity) {
        // The screen stays the modal's until it is destroyed or the modal dismissed.
    }

    @Override
    public void onModalDestroy(String modalId) {
        // A screen that finished while its modal was still open leaves nothing to show it: the modal is
        // dismissed. After a dismissal the modal is gone already.
        Modal modal = findModal(modalId);
        // A missing entry means the modal was already dismissed and removed. Clearing the activity
        // first keeps onNavigationGroupRemoved from finishing a screen that is already destroyed.
        if (modal != null) {
            modal.activity = null;
            dismissModal(modalId);
        }
    }

    @Override
    public synchronized boolean handleSystemFinish(String modalId) {
        // An open modal is dismissed through its navigation group, which finishes the screen once it is
        // removed; a modal that is being dismissed, or is gone, lets its screen finish at once.
        Modal modal = findModal(modalId);
        // A true return means a dismissal was started here; a false return means no new request
        // was made.
        if (modal == null || modal.task == Modal.Task.DISMISSING) {
            return false;
        }
        dismissModal(modalId);
        return true;
    }
}
