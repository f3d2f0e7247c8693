/*
 * Runs one modal screen, identified by the "modalId" intent extra that ActivityLauncher sets,
 * whose fragments are held by a ModalController looked up from the modal service. On creation it
 * styles the window from the launcher's extras, then adds or reattaches the modal fragment and
 * reports to the service. The service also gets the lifecycle events, back presses and finish
 * requests, so it can run its own dismissal. The web-context methods are forwarded to the
 * controller's content fragment when that fragment implements MShopWebMigrationContext.
 */
package com.amazon.mShop.modal;

import android.graphics.Color;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.amazon.mShop.core.MigrationActivity;
import com.amazon.mShop.modal.api.ModalController;
import com.amazon.mShop.modal.api.ModalFragment;
import com.amazon.mShop.modal.api.ModalService;
import com.amazon.mShop.modal.n.ModalServiceInternal;
import com.amazon.mShop.web.MShopWebMigrationContext;
import com.amazon.mShop.web.MShopWebView;
import com.amazon.mShop.web.MShopWebViewClient;
import com.amazon.mobile.mash.MASHWebView;
import com.amazon.mobile.mash.navigate.FragmentStack;
import com.amazon.mobile.mash.navigate.MASHNavigationDelegate;
import com.amazon.platform.navigation.api.state.NavigationOrigin;
import com.amazon.platform.service.ShopKitProvider;

import org.apache.cordova.CordovaInterface;

public class ModalActivity extends MigrationActivity implements MShopWebMigrationContext {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Empty when the intent carries no "modalId"; every lookup in this class uses this same
        // key.
        String modalId = getModalId();
        Log.d("AMSModalService", "Create modal activity:" + modalId);

        Window window = getWindow();
        // The status bar is made transparent so the modal content draws behind it. The UI
        // visibility flags and navigation bar colour are copied from the activity that launched
        // the modal, so the system bars look unchanged; a missing int extra reads as 0.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);

        Bundle bundle = getIntent().getExtras();
        window.getDecorView().setSystemUiVisibility(bundle.getInt("systemUiVisibility"));
        window.setNavigationBarColor(bundle.getInt("navbarColor"));

        ModalController modalController = getModalServiceInternal().getController(modalId);

        // The modal may no longer be registered with the service
        if (modalController == null) {
            // This goes through the overridden finish below, so the service still decides how the
            // activity closes.
            finish();
            return;
        }

        // Reuse the existing fragment when the activity is recreated
        if (savedInstanceState == null) {
            // On first creation only; after recreation the fragment manager restores the fragment
            // on its own, and adding it again would show a second copy.
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

            // Custom animations apply only to operations added after them, so this call must come
            // before add.
            modalController.animateModalPresentation(transaction);

            // The modal id is the tag, which is what the restore branch below searches for.
            transaction.add(android.R.id.content, modalController.getModalFragment(), modalId);
            transaction.commit();
        } else {
            // The restored fragment is a new instance without its controller reference, so the
            // controller is handed to it again.
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(modalId);

            if (fragment instanceof ModalFragment) {
                ((ModalFragment) fragment).setModalController(modalController);
            }
        }

        // Called once the fragment is in place, on both first creation and recreation.
        getModalServiceInternal().onModalCreated(modalId, this);
    }

    @Override
    public Fragment getFragment() {
        // Returns the inner content fragment, not the modal wrapper fragment that was added to the
        // activity.
        String modalId = getModalId();
        ModalController controller = getModalServiceInternal().getController(modalId);

        if (controller == null) {
            return null;
        }
        return controller.getContentFragment();
    }

    @Override
    public void onBackPressed() {
        String modalId = getModalId();

        Log.d("AMSModalService", "Back button pressed on:" + modalId);

        ModalController modalController = getModalServiceInternal().getController(modalId);

        if (modalController == null) {
            // With no controller there is nothing to ask, so the modal is dismissed directly.
            ShopKitProvider.getService(ModalService.class).dismissModal(modalId);
            return;
        }

        // We should give content priority to process the hardware back button
        if (!modalController.getModalFragment().onBackPressed()) {
            // Dismisses only when the fragment reports that it did not consume the press.
            ShopKitProvider.getService(ModalService.class).dismissModal(modalId);
        }
    }

    @Override
    public void finish() {
        // When the service returns true it has taken over closing the modal, and the activity
        // stays open until superFinish is called.
        if (!getModalServiceInternal().handleSystemFinish(getModalId())) {
            superFinish();
        }
    }

    // used internally to step out of the modal dismissal flow
    public void superFinish() {
        // Skips the handleSystemFinish check so the service can close the activity without coming
        // back into its own dismissal flow.
        super.finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        getModalServiceInternal().onModalResume(getModalId(), this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        getModalServiceInternal().onModalPause(getModalId(), this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // isFinishing is false when the activity is destroyed only to be recreated, for example on
        // rotation, so the service is told only about a real close.
        if (isFinishing()) {
            getModalServiceInternal().onModalDestroy(getModalId());
        }
    }

    private String getModalId() {
        return getIntent().getExtras().getString("modalId", "");
    }

    private ModalServiceInternal getModalServiceInternal() {
        // Assumes the registered ModalService implementation is also a ModalServiceInternal; any
        // other implementation makes this cast throw.
        return (ModalServiceInternal) ShopKitProvider.getService(ModalService.class);
    }

    @Override
    public void pendingForSignResultTriggeredByShowLoginDialogAPI() {
        // Each forwarding method below does nothing, or returns false or null, when there is no
        // web content fragment to forward to.
        MShopWebMigrationContext fragment = getMShopWebMigrationContext();
        if (fragment != null) {
            fragment.pendingForSignResultTriggeredByShowLoginDialogAPI();
        }
    }

    @Override
    public void setReturnToUrl(String returnToUrl) {
        MShopWebMigrationContext fragment = getMShopWebMigrationContext();
        if (fragment != null) {
            fragment.setReturnToUrl(returnToUrl);
        }
    }

    @Override
    public boolean isEmptyAwaitingReturnToUrl() {
        MShopWebMigrationContext fragment = getMShopWebMigrationContext();
        if (fragment != null) {
            return fragment.isEmptyAwaitingReturnToUrl();
        }
        return false;
    }

    @Override
    public void launchUrl(String url, NavigationOrigin origin) {
        MShopWebMigrationContext fragment = getMShopWebMigrationContext();
        if (fragment != null) {
            fragment.launchUrl(url, origin);
        }
    }

    @Override
    public MShopWebView getWebView() {
        MShopWebMigrationContext fragment = getMShopWebMigrationContext();
        if (fragment != null) {
            return fragment.getWebView();
        }
        return null;
    }

    @Override
    public String getUrl() {
        MShopWebMigrationContext fragment = getMShopWebMigrationContext();
        if (fragment != null) {
            return fragment.getUrl();
        }
        return null;
    }

    @Override
    public MASHNavigationDelegate getNavigationDelegate() {
        MShopWebMigrationContext fragment = getMShopWebMigrationContext();
        if (fragment != null) {
            return fragment.getNavigationDelegate();
        }
        return null;
    }

    @Override
    public void onUnhandledGoback() {
        MShopWebMigrationContext fragment = getMShopWebMigrationContext();
        if (fragment != null) {
            fragment.onUnhandledGoback();
        }
    }

    @Override
    public FragmentStack getFragmentStack() {
        MShopWebMigrationContext fragment = getMShopWebMigrationContext();
        if (fragment != null) {
            return fragment.getFragmentStack();
        }
        return null;
    }

    @Override
    public MShopWebViewClient createWebViewClient(CordovaInterface cordovaInterface,
                                                  MASHWebView webView) {
        MShopWebMigrationContext fragment = getMShopWebMigrationContext();
        if (fragment != null) {
            return fragment.createWebViewClient(cordovaInterface, webView);
        }
        return null;
    }

    private MShopWebMigrationContext getMShopWebMigrationContext() {
        // The controller is looked up again on each call, so forwarding always reaches the current
        // content fragment.
        ModalController modalController = getModalServiceInternal().getController(getModalId());
        if (modalController == null) {
            return null;
        }
        Fragment modalFragment = modalController.getContentFragment();
        if (modalFragment instanceof MShopWebMigrationContext) {
            return (MShopWebMigrationContext) modalFragment;
        }
        return null;
    }
}
