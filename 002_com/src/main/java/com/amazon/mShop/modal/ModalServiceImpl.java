package com.amazon.mShop.modal;

import androidx.annotation.Keep;

import com.amazon.core.services.metrics.dcm.DcmMetricsProvider;
import com.amazon.mShop.modal.api.ModalConfiguration;
import com.amazon.mShop.modal.api.layout.FullScreenModalLayout;
import com.amazon.mShop.modal.api.layout.FullScreenModalParameters;
import com.amazon.mShop.modal.n.DismissRequestOrigin;
import com.amazon.mShop.modal.n.ModalServiceInternal;
import com.amazon.mShop.rendering.FragmentGenerator;
import com.amazon.mShop.scope.ScopedDependency;
import com.amazon.platform.navigation.api.NavigationService;
import com.amazon.platform.navigation.api.state.NavigationLocationsRemovedEvent;
import com.amazon.platform.navigation.api.state.NavigationOrigin;
import com.amazon.platform.navigation.api.state.NavigationStateChangeEvent;
import com.amazon.platform.navigation.api.state.NavigationStateChangeEventListener;
import com.amazon.platform.service.ShopKitProvider;

/**
 * {@link ModalService} over the modal service of {@link com.amazon.mShop.modal.api}: a modal shows
 * its content in the full screen layout. The instance that the service registry creates uses the
 * app's modal service; the one that {@link #createInstanceIfNeeded} creates for a feature scope
 * keeps its own modals, which {@link StateChangeHandler} keeps in step with navigation.
 */
@Keep
public class ModalServiceImpl implements ModalService {

    /**
     * What a feature scope hands to its modal service.
     */
    public interface Dependencies {
        NavigationService navigationService();

        DcmMetricsProvider dcmMetricsProvider();
    }

    /**
     * The feature scopes' instance; null until the first createInstanceIfNeeded call.
     */
    private static ModalServiceImpl sInstance;

    private final ScopedDependency<? extends com.amazon.mShop.modal.api.ModalService> mModalService;

    /**
     * Used by the service registry: modals go to the app's modal service.
     */
    public ModalServiceImpl() {
        this(() -> ShopKitProvider.getService(com.amazon.mShop.modal.api.ModalService.class));
    }

    private ModalServiceImpl(final ScopedDependency<? extends com.amazon.mShop.modal.api.ModalService> modalService) {
        mModalService = modalService;
    }

    /**
     * Creates the feature scopes' instance on the first call, from the dependencies of that call;
     * later calls return the same instance.
     */
    public static synchronized ModalService createInstanceIfNeeded(final Dependencies dependencies) {
        if (sInstance == null) {
            final ModalServiceInternal modalService = new com.amazon.mShop.modal.n.ModalServiceImpl(
                    dependencies::navigationService, dependencies::dcmMetricsProvider);
            sInstance = new ModalServiceImpl(() -> modalService);
        }
        return sInstance;
    }

    @Override
    public void presentModal(final String modalId, final FragmentGenerator contentGenerator,
                             final NavigationOrigin origin) {
        mModalService.get().presentModal(modalId,
                new ModalConfiguration(FullScreenModalLayout.class, new FullScreenModalParameters(contentGenerator)),
                origin);
    }

    @Override
    public void closeModal(final String modalId) {
        mModalService.get().dismissModal(modalId);
    }

    /**
     * Navigation listener (registered by the "com.amazon.mShop.modal" plug-in) that drops the
     * feature scopes' modals once navigation leaves or removes them.
     */
    @Keep
    public static class StateChangeHandler implements NavigationStateChangeEventListener {

        @Override
        public void onCurrentLocationChanged(final NavigationStateChangeEvent event) {
            final ModalServiceInternal modalService = getScopeModalService();
            if (modalService != null && modalService.getModalStack().length > 0 && !modalService.isOpen(
                    event.getFinalNavigationState().getLocation().getNavigationStackInfo().getNavigationGroupName())) {
                modalService.dismissAll();
            }
        }

        @Override
        public void onNavigationLocationsRemoved(final NavigationLocationsRemovedEvent event) {
            final ModalServiceInternal modalService = getScopeModalService();
            if (modalService == null || !modalService.isOpen(event.getGroupName())) {
                return;
            }
            if (event.getEventType() == NavigationStateChangeEvent.EventType.GROUP_REMOVE_FROM_HISTORY) {
                modalService.removeNavigationGroup(event.getGroupName(), DismissRequestOrigin.GROUP_REMOVAL);
            } else if (event.getEventType() == NavigationStateChangeEvent.EventType.GROUP_DELETE) {
                modalService.onNavigationGroupRemoved(event.getGroupName());
            }
        }

        private static ModalServiceInternal getScopeModalService() {
            synchronized (ModalServiceImpl.class) {
                return sInstance == null ? null : (ModalServiceInternal) sInstance.mModalService.get();
            }
        }
    }
}
