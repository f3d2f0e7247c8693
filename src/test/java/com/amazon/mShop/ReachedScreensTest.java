package com.amazon.mShop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.amazon.mShop.contentdecorator.service.ContentDecoratorService;
import com.amazon.mShop.fling.FlingInitializer;
import com.amazon.mShop.fling.FlingShopKitModule;
import com.amazon.mShop.listsService.ListsService;
import com.amazon.mShop.model.auth.User;
import com.amazon.mShop.modal.ModalActivity;
import com.amazon.mShop.navigation.MainActivity;
import com.amazon.mShop.net.CookieBridge;
import com.amazon.mShop.permission.PermissionRequestActivity;
import com.amazon.mShop.util.CreditCardScannerUtil;
import com.amazon.mShop.util.ScanItUtils;
import com.amazon.mShop.web.AmazonWebActivity;
import com.amazon.mShop.weblab.RedstoneWeblabController;
import com.amazon.mShop.modal.api.ModalConfiguration;
import com.amazon.mShop.modal.api.ModalController;
import com.amazon.mShop.modal.api.ModalFragment;
import com.amazon.mShop.modal.api.ModalService;
import com.amazon.mShop.modal.api.layout.FullScreenModalParameters;
import com.amazon.mShop.rendering.FragmentGenerator;
import com.amazon.platform.extension.RegistryFactory;
import com.amazon.platform.extension.core.AppStartListener;
import com.amazon.platform.extension.core.AppStartListenerInitializer;
import com.amazon.platform.extension.core.LifecycleListeners;
import com.amazon.platform.extension.internal.ConfigurationElementImpl;
import com.amazon.platform.extension.internal.ExtensionImpl;
import com.amazon.platform.extension.internal.ExtensionRegistryImpl;
import com.amazon.platform.extension.internal.PluginImpl;
import com.amazon.platform.navigation.api.state.NavigationLocationUpdateEvent;
import com.amazon.platform.navigation.api.state.NavigationOrigin;
import com.amazon.platform.navigation.api.state.NavigationStateChangeEvent;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.retailsearchssnap.R;
import com.amazon.retailsearchssnap.debug.SearchSsnapDebugActivity;
import com.amazon.retailsearchssnap.debug.SearchSsnapDebugStore;
import com.amazon.rio.j2me.client.services.ServiceCall;
import com.amazon.rio.j2me.client.services.mShop.GetListListsResponseListener;
import com.amazon.rio.j2me.client.services.mShop.ListItem;
import com.amazon.rio.j2me.client.services.mShop.ListList;
import com.amazon.windowshop.fling.FlingIntegration;
import com.amazon.windowshop.fling.datasource.DataSourceWrapper;
import com.amazon.windowshop.fling.tray.item.TrayItem;
import com.amazon.windowshop.fling.wishlist.callback.GetWishListItemsCallback;
import com.fenberix.activities.CreditCardEntryActivity;
import com.fenberix.activities.CreditCardScanRedesignedActivity;
import com.fenberix.tutorial.CreditCardPermissionsPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Screens and parts that the running program reaches past its first screen: the modal screen, search SSNAP's
 * debug screen, a product flung into the wish list tray in the program's (AndroidX) screens, and the credit card
 * scanner.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MShopApplication.class)
public class ReachedScreensTest {

    @Test
    public void aModalWhoseLayoutNamesAControllerHasItsOwnScreenAndClosingItReturns() {
        final Application application = FirstScreen.start();
        // A feature's plug-in names the controller of its layout, as the modal layout point lets it.
        final ExtensionRegistryImpl registry = (ExtensionRegistryImpl) RegistryFactory.getRegistry();
        final ExtensionImpl extension = new ExtensionImpl(null, null, "com.amazon.mShop.modal.layout",
                new PluginImpl("com.amazon.mShop.modal.n", null));
        final ConfigurationElementImpl layout = new ConfigurationElementImpl("layout", extension, extension);
        layout.putAttribute("interface", SheetLayout.class.getName());
        layout.putAttribute("controller", SheetController.class.getName());
        extension.addConfigurationElement(layout);
        registry.onExtension(extension);
        registry.completed();

        // The activity lifecycle listeners, as the start's second thread registers them (AppStartListenersGroup2RunTask,
        // whose run may stop at an earlier listener under Robolectric): the context service then knows the screen in front.
        final AppStartListenerInitializer initializer = (AppStartListenerInitializer) RegistryFactory.getRegistry()
                .getExtensionPointInitializer("com.amazon.shopkit2.AppStartListenerInitializerImpl");
        for (AppStartListener listener : initializer.getListenersForRunningOnThreadTwo()) {
            if (listener instanceof LifecycleListeners.AppStartHandler) {
                listener.onAppStarting(application);
            }
        }
        // A page of the program is in front when its feature opens the modal.
        final Activity page = Robolectric.buildActivity(AmazonWebActivity.class, new Intent(application,
                AmazonWebActivity.class).putExtra(AmazonWebActivity.WEBVIEW_URL, "http://localhost:8080/help")).setup().get();
        // Each page that the generator makes (the home's navigation and the modal's sheet each ask for one).
        final List<Fragment> contents = new ArrayList<>();
        final List<Object> dismissals = new ArrayList<>();
        final ModalService modals = ShopKitProvider.getService(ModalService.class);
        modals.presentModal("help", new ModalConfiguration(SheetLayout.class, new FullScreenModalParameters(
                new FragmentGenerator() {
                    @Override
                    public Fragment newInstance() {
                        contents.add(new Fragment());
                        return contents.get(contents.size() - 1);
                    }
                }), dismissals::add, ModalConfiguration.DuplicateModalStrategy.DUPLICATE_MODAL_STRATEGY_DISALLOW),
                new NavigationOrigin(ReachedScreensTest.class));
        shadowOf(Looper.getMainLooper()).idle();

        final Intent started = shadowOf(page).getNextStartedActivity();
        assertEquals(ModalActivity.class.getName(), started.getComponent().getClassName());
        final ModalActivity screen = Robolectric.buildActivity(ModalActivity.class, started).setup().get();
        assertTrue(modals.isOpen("help"));
        assertSame(contents.get(contents.size() - 1), screen.getFragment());
        assertTrue(screen.getFragment().isResumed());

        screen.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
        assertFalse(modals.isOpen("help"));
        assertEquals(1, dismissals.size());
        assertFalse(page.isFinishing());
        // Opened again once its modal is gone, as the system restores a closed screen, it just closes.
        assertTrue(Robolectric.buildActivity(ModalActivity.class, started).setup().get().isFinishing());
    }

    @Test
    public void searchSsnapsDebugScreenIsDeclaredAndSavesTheBundleStage() {
        final Application application = FirstScreen.start();
        final Intent intent = new Intent(application, SearchSsnapDebugActivity.class);
        assertNotNull(application.getPackageManager().resolveActivity(intent, 0));

        final SearchSsnapDebugActivity screen = Robolectric.buildActivity(SearchSsnapDebugActivity.class, intent)
                .setup().get();
        screen.findViewById(R.id.bundle_stage_beta).performClick();
        screen.findViewById(R.id.save_overrides).performClick();
        final String stage = ((EditText) screen.findViewById(R.id.bundle_stage_value)).getText().toString();
        assertTrue(stage, stage.endsWith("/beta"));
        assertEquals(stage, SearchSsnapDebugStore.getBundleUrl());
    }

    @Test
    public void aProductFlungOnAPageLandsInTheWishListTray() {
        final Application application = FirstScreen.start();
        // A signed-in customer, with fling's weblab in treatment (the weblab client comes with the site's first
        // session), and its initializer started as the fling plug-in's start would (the program's registry names
        // none); the fling module registered at the start injects it.
        User.saveUser(new User("Pat"));
        CookieBridge.setCookie(application, true, "session-id", "000-0000000-0000000");
        RedstoneWeblabController.getInstance().lock("FLING_112214", "T1");
        new FlingInitializer().run();
        final ActivityController<AmazonWebActivity> opening = Robolectric.buildActivity(AmazonWebActivity.class,
                new Intent(application, AmazonWebActivity.class)
                        .putExtra(AmazonWebActivity.WEBVIEW_URL, "http://localhost:8080/dp/B000000000")).create();
        final AmazonWebActivity page = opening.get();

        // The screen's creation as the start tells it of its home screen: fling binds to the program.
        AmazonApplication.getActivityLifecycleEventSupplier().fireOnCreate(page);

        // While the page is created, the fling decorator that the initializer registered wraps its content in the
        // fling layout; the page's product image is hooked up as a fling region hooks up its own.
        final FrameLayout content = new FrameLayout(page);
        final ImageView product = new ImageView(page);
        product.setImageBitmap(Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888));
        product.setClickable(true);
        content.addView(product, new FrameLayout.LayoutParams(300, 300));
        page.setContentView(ShopKitProvider.getService(ContentDecoratorService.class)
                .decorateContentView(page, content, "product_detail"));
        opening.start().postCreate(null).resume().visible();
        idle(1000);
        assertTrue(FlingIntegration.getFlingFragment(page).isResumed());
        com.amazon.mShop.fling.FlingIntegration.hookUpProductView(page, product, product, "B000000001", "ref");

        // Held on the product, then thrown down the screen.
        final View screen = page.getWindow().getDecorView();
        final int[] at = new int[2];
        product.getLocationInWindow(at);
        final long down = SystemClock.uptimeMillis();
        touch(screen, down, 0, MotionEvent.ACTION_DOWN, at[0] + 150, at[1] + 150);
        idle(1000);
        touch(screen, down, 1100, MotionEvent.ACTION_MOVE, at[0] + 150, at[1] + 650);
        touch(screen, down, 1200, MotionEvent.ACTION_UP, at[0] + 150, at[1] + 750);
        idle(3000);

        // The customer's default list (the lists stand-in) holds the product, and the tray shows it.
        final ListsService lists = FlingShopKitModule.getSubcomponent().getListsService();
        final List<String> listed = new ArrayList<>();
        lists.getLists(new GetListListsResponseListener() {
            @Override
            public void completed(final List<ListList> value, final ServiceCall call) {
                for (ListList list : value) {
                    lists.getListItems(list.getListId(), 1, 10, new GetWishListItemsCallback() {
                        @Override
                        public void completed(final ServiceCall serviceCall, final ListList wishList,
                                final List<ListItem> items, final int totalItemCount, final Integer version) {
                            for (ListItem item : items) {
                                listed.add(wishList.getListTitle() + ":" + item.getBasicProduct().getAsin());
                            }
                        }

                        @Override
                        public void error(final Exception exception, final ServiceCall serviceCall) {
                        }

                        @Override
                        public void cancelled(final ServiceCall serviceCall) {
                        }
                    });
                }
            }

            @Override
            public void error(final Exception exception, final ServiceCall call) {
            }

            @Override
            public void cancelled(final ServiceCall call) {
            }
        });
        idle(100);
        assertEquals(1, listed.size());
        assertTrue(listed.toString(), listed.get(0).endsWith(":B000000001"));
        final List<TrayItem> tray = DataSourceWrapper.getInstance().getItems();
        assertEquals(1, tray.size());
        assertEquals("B000000001", tray.get(0).getProductInfo().getAsin());
        User.saveUser(null);
    }

    @Test
    public void theCreditCardScannerThatTheUtilFindsShowsItsTutorialThenStartsTheScanScreen() {
        final Application application = FirstScreen.start();
        // The util finds the scanner's entry screen by its name in this build; the rest of its check is the device's.
        assertEquals(ScanItUtils.hasMinimumArchitectureForScanning() && ScanItUtils.isPhoneDevice(),
                CreditCardScannerUtil.isAvailable());
        // With the tutorial's weblab in T1 (the weblab client comes with the site's first session), the home opens
        // the screen by the name that the util looks up.
        CookieBridge.setCookie(application, true, "session-id", "000-0000000-0000000");
        RedstoneWeblabController.getInstance().lock("A9VS_ANDROID_CREDIT_CARD_TUTORIAL_135840", "T1");
        final CreditCardEntryActivity entry = openCreditCardEntry(application);
        assertEquals(View.VISIBLE, entry.findViewById(com.fenberix.R.id.cc_tutorial_view_layout).getVisibility());
        final Button allow = entry.findViewById(com.fenberix.R.id.cc_tutorial_continue_btn);
        assertEquals("CONTINUE", allow.getText().toString());

        // Continue asks Android for the camera; once it is granted, the scan screen is started for its result.
        allow.performClick();
        assertEquals(Manifest.permission.CAMERA, shadowOf(entry).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(application).grantPermissions(Manifest.permission.CAMERA);
        entry.onRequestPermissionsResult(101, new String[] {Manifest.permission.CAMERA},
                new int[] {PackageManager.PERMISSION_GRANTED});
        final ShadowActivity.IntentForResult scan = shadowOf(entry).getNextStartedActivityForResult();
        assertEquals(CreditCardScanRedesignedActivity.class.getName(), scan.intent.getComponent().getClassName());

        // The scan screen opens; with no camera on this machine it closes, and the entry screen hands that on.
        final CreditCardScanRedesignedActivity screen = Robolectric.buildActivity(CreditCardScanRedesignedActivity.class,
                scan.intent).setup().get();
        assertTrue(screen.isFinishing());
        // Its help button opens the scanner's help page, a marketplace string.
        screen.findViewById(com.fenberix.R.id.cc_scan_help_button).performClick();
        assertEquals(application.getString(com.fenberix.R.string.cc_scan_help_page_us),
                shadowOf(application).getNextStartedActivity().getDataString());
        shadowOf(entry).receiveResult(scan.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        assertTrue(entry.isFinishing());
        assertTrue(shadowOf(entry).getResultIntent().getBooleanExtra("CANNOT_OPEN_CAMERA", false));
    }

    @Test
    public void inControlTheCreditCardEntryScreenAsksThroughThePermissionInterstitialAndClosesOnNotNow() {
        final Application application = FirstScreen.start();
        CookieBridge.setCookie(application, true, "session-id", "000-0000000-0000000");
        RedstoneWeblabController.getInstance().lock("A9VS_ANDROID_CREDIT_CARD_TUTORIAL_135840", "C");
        final CreditCardEntryActivity entry = openCreditCardEntry(application);
        assertEquals(View.GONE, entry.findViewById(com.fenberix.R.id.cc_tutorial_view_layout).getVisibility());
        final PermissionRequestActivity interstitial = FirstScreen.activity(PermissionRequestActivity.class);
        final Button notNow = interstitial.findViewById(com.amazon.mShop.permission.R.id.deny_access_button);
        assertEquals("Not now", notNow.getText().toString());
        notNow.performClick();
        idle(1000);
        assertTrue(entry.isFinishing());
    }

    @Test
    public void aSecondTutorialDenialOffersTheAppSettingsAndAGrantThereStartsTheScanScreen() {
        final Application application = FirstScreen.start();
        CookieBridge.setCookie(application, true, "session-id", "000-0000000-0000000");
        RedstoneWeblabController.getInstance().lock("A9VS_ANDROID_CREDIT_CARD_TUTORIAL_135840", "T1");
        final int[] denied = {PackageManager.PERMISSION_DENIED};
        final String[] camera = {Manifest.permission.CAMERA};
        // The first denial without a rationale is only remembered, and the screen closes.
        final CreditCardEntryActivity first = openCreditCardEntry(application);
        first.findViewById(com.fenberix.R.id.cc_tutorial_continue_btn).performClick();
        first.onRequestPermissionsResult(101, camera, denied);
        assertTrue(first.isFinishing());
        assertTrue(CreditCardPermissionsPreference.isCameraPermissionDeniedOnce(application));

        // The next one offers the app's system settings in a sheet.
        final CreditCardEntryActivity entry = openCreditCardEntry(application);
        entry.findViewById(com.fenberix.R.id.cc_tutorial_continue_btn).performClick();
        entry.onRequestPermissionsResult(101, camera, denied);
        assertFalse(entry.isFinishing());
        ShadowDialog.getLatestDialog().findViewById(com.fenberix.R.id.tutorial_android_settings).performClick();
        final ShadowActivity.IntentForResult settings = shadowOf(entry).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        assertEquals("package:" + application.getPackageName(), settings.intent.getDataString());

        // Back from the settings with the camera granted, the tutorial hides and the scan screen starts.
        shadowOf(application).grantPermissions(Manifest.permission.CAMERA);
        shadowOf(entry).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        assertEquals(View.GONE, entry.findViewById(com.fenberix.R.id.cc_tutorial_view_layout).getVisibility());
        assertEquals(CreditCardScanRedesignedActivity.class.getName(),
                shadowOf(entry).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void anInterruptedCameraRequestLeavesTheCreditCardEntryScreenOpen() {
        final Application application = FirstScreen.start();
        CookieBridge.setCookie(application, true, "session-id", "000-0000000-0000000");
        RedstoneWeblabController.getInstance().lock("A9VS_ANDROID_CREDIT_CARD_TUTORIAL_135840", "T1");
        final CreditCardEntryActivity entry = openCreditCardEntry(application);
        entry.findViewById(com.fenberix.R.id.cc_tutorial_continue_btn).performClick();
        // Android answers an interrupted request with empty arrays.
        entry.onRequestPermissionsResult(101, new String[0], new int[0]);
        assertFalse(entry.isFinishing());
    }

    /** Opens the credit card scanner from the home, by the name that {@link CreditCardScannerUtil} looks up. */
    private static CreditCardEntryActivity openCreditCardEntry(final Application application) {
        FirstScreen.activity(MainActivity.class).startActivity(
                new Intent().setClassName(application, "com.fenberix.activities.CreditCardEntryActivity"));
        FirstScreen.openStarted(application);
        return FirstScreen.activity(CreditCardEntryActivity.class);
    }

    private static void touch(final View screen, final long downTime, final long offsetMs, final int action,
            final int x, final int y) {
        final MotionEvent event = MotionEvent.obtain(downTime, downTime + offsetMs, action, x, y, 0);
        screen.dispatchTouchEvent(event);
        event.recycle();
    }

    private static void idle(final long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The layout of a feature's modal that names its own controller. */
    public interface SheetLayout {
    }

    /** The feature's controller: its modal fragment holds the first page of the modal. */
    public static final class SheetController extends ModalController {
        private ModalConfiguration mConfiguration;
        private final SheetFragment mSheet = new SheetFragment();

        @Override
        public void initialize(final ModalConfiguration modalConfiguration, final String modalId) {
            mConfiguration = modalConfiguration;
            mSheet.setModalController(this);
        }

        @Override
        public ModalConfiguration getModalConfiguration() {
            return mConfiguration;
        }

        @Override
        public FragmentGenerator getInitialContentGenerator() {
            return mConfiguration.getParameters().getContentGenerator();
        }

        @Override
        public int getPresentEnterAnimation() {
            return 0;
        }

        @Override
        public int getPresentExitAnimation() {
            return 0;
        }

        @Override
        public int getDismissEnterAnimation() {
            return 0;
        }

        @Override
        public int getDismissExitAnimation() {
            return 0;
        }

        @Override
        public Fragment getContentFragment() {
            return mSheet.mContent;
        }

        @Override
        public ModalFragment getModalFragment() {
            return mSheet;
        }

        @Override
        public void handleNavigationEvent(final NavigationLocationUpdateEvent currentLocation) {
        }

        @Override
        public void handleNavigationEvent(final NavigationStateChangeEvent stateChange) {
        }
    }

    /** The sheet that shows the modal's first page. */
    public static final class SheetFragment extends ModalFragment {
        private ModalController mController;
        private Fragment mContent;

        @Override
        public void setModalController(final ModalController modalController) {
            mController = modalController;
        }

        @Override
        public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle state) {
            final FrameLayout sheet = new FrameLayout(inflater.getContext());
            sheet.setId(View.generateViewId());
            return sheet;
        }

        @Override
        public void onViewCreated(final View view, final Bundle state) {
            mContent = mController.getInitialContentGenerator().newInstance();
            getChildFragmentManager().beginTransaction().add(view.getId(), mContent).commitNow();
        }
    }
}
