/*
 * Checks that the feature-level ModalService, resolved from a freshly built registry, turns a page
 * generator into a full-screen modal configuration. It hands that configuration, with the caller's
 * origin, to the app-level modal service, and later closes the modal there by the same id. The
 * app-level service is AppModals, a stub that records each call. It is seeded into the registry
 * under the API interface, so the feature service receives it. setUp and tearDown swap the static
 * registry out and back through reflection so the test starts from an empty registry.
 */
package com.amazon.mShop.modal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;

import androidx.fragment.app.Fragment;

import com.amazon.mShop.modal.api.ModalConfiguration;
import com.amazon.mShop.modal.api.layout.FullScreenModalLayout;
import com.amazon.mShop.modal.api.layout.FullScreenModalParameters;
import com.amazon.mShop.rendering.FragmentGenerator;
import com.amazon.platform.navigation.api.state.NavigationLocation;
import com.amazon.platform.navigation.api.state.NavigationOrigin;
import com.amazon.platform.service.ShopKitProvider;
import com.google.common.collect.ImmutableMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * The feature modal service that the registry hands out shows a feature's page full screen through
 * the app's modal service, and closes it there by the same id.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ModalServiceImplTest {
    /**
     * Created with the test instance, so the seed lambda in setUp and the assertions read the same
     * stub.
     */
    private final AppModals appModals = new AppModals();
    private Field mRegistryField;
    private Object mPreviousRegistry;

    @Before
    public void setUp() throws Exception {
        // The registry is process-wide and only the first registrations count: start from a new one.
        mRegistryField = ShopKitProvider.class.getDeclaredField("sAppScopeRegistry");
        mRegistryField.setAccessible(true);
        // Saved before clearing so tearDown can put it back.
        mPreviousRegistry = mRegistryField.get(null);
        mRegistryField.set(null, null);
        // Only the feature-level ModalService is mapped to an implementation; the app-level one
        // comes from the seed below.
        ShopKitProvider.initServiceRegistry(ImmutableMap.of(
                ModalService.class.getName(), ModalServiceImpl.class.getName()));
        // The fully qualified name is needed because the unqualified ModalService in this package
        // is the feature-level interface.
        new ShopKitProvider().seed(com.amazon.mShop.modal.api.ModalService.class, () -> appModals);
    }

    @After
    public void tearDown() throws Exception {
        mRegistryField.set(null, mPreviousRegistry);
    }

    @Test
    public void presentsFullScreenAndClosesThroughTheAppModalService() {
        final FragmentGenerator page = new FragmentGenerator() {
            @Override
            public Fragment newInstance() {
                return new Fragment();
            }
        };
        final NavigationOrigin origin = new NavigationOrigin(ModalServiceImplTest.class);

        final ModalService modalService = ShopKitProvider.getService(ModalService.class);
        modalService.presentModal("com.amazon.care.modal", page, origin);
        modalService.closeModal("com.amazon.care.modal");

        // Index 0 holds the present and index 1 the dismiss, so the order of the two calls is
        // checked as well.
        assertEquals("present com.amazon.care.modal", appModals.calls.get(0));
        assertSame(FullScreenModalLayout.class, appModals.configuration.getLayoutInterface());
        // The same generator object is passed through inside FullScreenModalParameters, not a
        // copy.
        assertSame(page, ((FullScreenModalParameters) appModals.configuration.getParameters()).getContentGenerator());
        assertSame(origin, appModals.origin);
        // closeModal reaches a dismiss that takes the id; dismissModal() and dismissAll() record
        // different strings, so they are ruled out, but the two-argument form records the same
        // text.
        assertEquals("dismiss com.amazon.care.modal", appModals.calls.get(1));
    }

    /** The app's modal service, keeping what it was asked. */
    private static final class AppModals implements com.amazon.mShop.modal.api.ModalService {
        /**
         * One entry per call, in call order.
         */
        final List<String> calls = new ArrayList<>();
        /**
         * Only the arguments of the latest presentModal are kept.
         */
        ModalConfiguration configuration;
        NavigationOrigin origin;

        @Override
        public void presentModal(String modalId, ModalConfiguration configuration, NavigationOrigin origin) {
            calls.add("present " + modalId);
            this.configuration = configuration;
            this.origin = origin;
        }

        @Override
        public void dismissModal() {
            calls.add("dismiss top");
        }

        @Override
        public void dismissAll() {
            calls.add("dismiss all");
        }

        @Override
        public void dismissModal(String modalId) {
            calls.add("dismiss " + modalId);
        }

        @Override
        public void dismissModal(String modalId, Object result) {
            calls.add("dismiss " + modalId);
        }

        @Override
        public String getModalID(NavigationLocation location) {
            return null;
        }

        @Override
        public boolean isOpen(String modalID) {
            // Open means presented at least once; a dismiss does not clear that in this stub.
            return calls.contains("present " + modalID);
        }

        @Override
        public boolean isProgramModal(String modalId) {
            return false;
        }
    }
}
