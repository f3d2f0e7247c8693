/*
 * Hosts the main activity and hands nearly all of its work to a chrome extension manager, which is
 * created lazily on first use and then cached. onCreate times each startup step, may build a
 * retail scope, creates the manager, takes its content view, may play a splash screen, and only
 * then calls the superclass. Lifecycle, window and memory callbacks go either to a RetailProgram
 * or to the manager's extensions, chosen by a flag read at construction. Back presses and finish()
 * pop the navigation stack instead of closing directly. Web, permission and fragment queries go to
 * the top fragment, and a visible overlay fragment takes priority over the main one.
 */
package com.amazon.mShop.navigation;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.amazon.appunique.splashscreen.SplashScreenController;
import com.amazon.core.services.applicationinformation.ApplicationInformation;
import com.amazon.core.services.weblab.WeblabService;
import com.amazon.mShop.appCX.rendering.RetailProgram;
import com.amazon.mShop.appCX.weblab.AppCXWeblabConfig;
import com.amazon.mShop.canary.api.CanaryPage;
import com.amazon.mShop.chrome.extensions.ChromeExtensionActivityCallbacks;
import com.amazon.mShop.chrome.extensions.ChromeExtensionManager;
import com.amazon.mShop.chrome.extensions.ChromeExtensionManagerActivity;
import com.amazon.mShop.chrome.extensions.ChromeExtensionManagerService;
import com.amazon.mShop.chrome.extensions.StandardChromeExtension;
import com.amazon.mShop.chrome.extensions.VisibleChromeExtension;
import com.amazon.mShop.chrome.layout.ChromeLayoutManager;
import com.amazon.mShop.core.MigrationActivity;
import com.amazon.mShop.iss.api.ISSBenchmarkLoggingService;
import com.amazon.mShop.iss.api.web.ISSWebViewService;
import com.amazon.mShop.latency.LatencyEvent;
import com.amazon.mShop.rendering.FragmentController;
import com.amazon.mShop.rendering.FragmentRenderingActivity;
import com.amazon.mShop.rendering.FragmentSwitchView;
import com.amazon.mShop.rendering.api.ActivityEventsHandler;
import com.amazon.mShop.rendering.api.FinishableActivity;
import com.amazon.mShop.scope.RetailScope;
import com.amazon.mShop.scope.app.ActivityDependencies;
import com.amazon.mShop.scope.app.BaseRetailScope;
import com.amazon.mShop.startup.latency.StartupLatencyLogger;
import com.amazon.mShop.web.MShopWebMigrationContext;
import com.amazon.mShop.web.MShopWebView;
import com.amazon.mShop.web.MShopWebViewClient;
import com.amazon.mShop.web.ModalContext;
import com.amazon.mobile.mash.MASHWebView;
import com.amazon.mobile.mash.navigate.FragmentStack;
import com.amazon.mobile.mash.navigate.MASHNavigationDelegate;
import com.amazon.platform.navigation.api.state.NavigationOrigin;
import com.amazon.platform.navigation.api.state.NavigationStackInfo;
import com.amazon.platform.navigation.api.state.NavigationStateChangeResultHandler;
import com.amazon.platform.navigation.util.useraction.UserActionTimeProvider;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.vsearch.R;
import com.facebook.react.modules.core.PermissionAwareActivity;
import com.facebook.react.modules.core.PermissionListener;

import java.util.Locale;

import org.apache.cordova.CordovaInterface;

public class MainActivity extends MigrationActivity
      implements FinishableActivity
               , ModalContext
               , MShopWebMigrationContext
               , PermissionAwareActivity
               , ChromeExtensionManagerActivity
               , FragmentRenderingActivity
               , CanaryPage
               , BaseRetailScope.Fetcher {
  /**
   * Used as a message prefix in the "Crash_Investigation" logs and as the log tag for error logs.
   */
  private static final String TAG = "MainActivity";
  /**
   * Read once when the activity object is built, and never changed. The lifecycle overrides use it
   * to choose between RetailProgram callbacks and the manager's execute calls.
   * getChromeExtensionManager reads the config again on its own.
   */
  private final boolean mShouldEnableAppCXRendering = AppCXWeblabConfig.shouldEnableAppUIRendering();
  /**
   * Stays null unless onCreate got the treatment "T1", so getBaseRetailScope can return null.
   */
  private RetailScope mRetailScope;
  /**
   * Set lazily by getChromeExtensionManager and never reset in this class.
   */
  protected ChromeExtensionManager mChromeExtensionManager;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    final StartupLatencyLogger startupLatencyLogger = StartupLatencyLogger.getInstance();
    // This outer event spans the whole of onCreate and ends only after super.onCreate returns, so
    // the retail scope, manager, content view and super-call events below all fall inside it.
    final LatencyEvent superSuperOnCreateEvent = startupLatencyLogger.start("GW.onCreate");

    final LatencyEvent createRetailScopeEvent = startupLatencyLogger.start("GW.createRetailScope");
    WeblabService weblabService = ShopKitProvider.getService(WeblabService.class);
    final String CREATE_RETAILSCOPE_IN_MAINACTIVITY_TREATMENT =
        weblabService.getTreatmentAndCacheForAppStartWithTrigger("MOBILE_RESILIENCY_CREATE_RETAILSCOPE_IN_MAINACTIVITY_607784", "C");
    // Only the exact string "T1" creates the scope; any other treatment leaves mRetailScope null.
    if (CREATE_RETAILSCOPE_IN_MAINACTIVITY_TREATMENT.equals("T1")) {
      mRetailScope = createRetailScope();
    }
    createRetailScopeEvent.end();

    final LatencyEvent createChromeManagerEvent = startupLatencyLogger.start("GW.createChromeManager");
    // Called for its side effect of creating and caching mChromeExtensionManager. It must run
    // before the content view is chosen, because both branches below take the view from the
    // manager or from one of its extensions.
    getChromeExtensionManager();
    createChromeManagerEvent.end();

    // Set Content View
    final LatencyEvent setContentViewEvent = startupLatencyLogger.start("GW.setContentView");
      // A RetailProgram supplies the view itself. Otherwise the ROOT_LAYOUT extension, cast to
      // ChromeLayoutManager, supplies it.
      if (mChromeExtensionManager instanceof RetailProgram) {
        setContentView(((RetailProgram) mChromeExtensionManager).getContentView(this));
      }
      else {
        setContentView(getChromeLayoutManager().getContentView(this));
      }
    setContentViewEvent.end();

    Log.i("Crash_Investigation", TAG + " onCreate is called.");
    // Throwable is caught, not just Exception, so any failure in the service lookups, the
    // treatment check or the splash playback is logged and startup goes on.
    try {
      final ApplicationInformation applicationInformation = ShopKitProvider.getService(ApplicationInformation.class);
      // The splash is skipped in safe mode and when no ApplicationInformation service is returned.
      if (applicationInformation != null && !applicationInformation.isSafeMode()) {
        if ("T1".equals(ShopKitProvider.getService(WeblabService.class).getTreatmentAndCacheForAppStartWithTrigger("APPUNIQUE_ANDROID_EVENT_DRIVEN_SPLASH_SCREEN_427274", "C"))) {
          // The splash is attached to the android.R.id.content container, which holds the view
          // that setContentView installed above.
          new SplashScreenController((ViewGroup) findViewById(android.R.id.content)).play();
        }
      }
    }
    catch (Throwable t) {
      // Suppress exceptions due to SplashScreenController and Weblab.
      Log.e("Crash_Investigation", TAG + " SplashScreenController/Weblab threw.", t);
    }

    final LatencyEvent superOnCreateEvent = startupLatencyLogger.start("GW.superOnCreate");
    // The superclass onCreate runs last, after the content view and the splash are in place.
    super.onCreate(savedInstanceState);
    superOnCreateEvent.end();
    superSuperOnCreateEvent.end();
  }

  /**
   * The view that the navigated fragments are shown in: the fragment controller's.
   */
  @Override
  public FragmentSwitchView getFragmentSwitchView() {
    // The FRAGMENT_CONTROLLER extension is cast to FragmentController. This throws
    // ClassCastException if it is of another type, and NullPointerException if getExtension
    // returns null.
    return ((FragmentController) getChromeExtensionManager().getExtension(StandardChromeExtension.FRAGMENT_CONTROLLER)).getFragmentSwitchView();
  }

  private ChromeLayoutManager getChromeLayoutManager() {
    // The same lookup-and-cast is used by onCreate for the content view and by isModalEnabled.
    return (ChromeLayoutManager)(getChromeExtensionManager().getExtension(StandardChromeExtension.ROOT_LAYOUT));
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    Log.i("Crash_Investigation", TAG + " onSaveInstanceState is called.");

    // An empty Bundle is passed on, so no fragment state is saved for restoration.
    super.onSaveInstanceState(new Bundle());
  }

  @Override
  protected void onStart() {
    Log.i("Crash_Investigation", TAG + " onStart is called.");
    final LatencyEvent superOnStartEvent = StartupLatencyLogger.getInstance().start("GW.onStart");
    super.onStart();
    superOnStartEvent.end();
  }

  @Override
  protected void onResume() {
    Log.i("Crash_Investigation", TAG + " onResume is called.");
    Log.i("Crash_Investigation", TAG + " status before executing onResume: isDestroyed " + isDestroyed() + ", isFinishing " + isFinishing());
    final LatencyEvent superOnResumeEvent = StartupLatencyLogger.getInstance().start("GW.onResume");
    super.onResume();
    // On this path, extensions receive onResume only through a RetailProgram. If the manager is
    // not one, nothing is forwarded, because the else branch is not taken.
    if (mShouldEnableAppCXRendering) {
      final ChromeExtensionManager chromeExtensionManager = getChromeExtensionManager();
      if (chromeExtensionManager instanceof RetailProgram) {
        ((RetailProgram) chromeExtensionManager).onResume();
      }
    }
    else {
      // execute is given the OnResume interface and the method to call on extensions of that type.
      // super.onResume has already run at this point.
      getChromeExtensionManager().execute(ChromeExtensionActivityCallbacks.OnResume.class, ChromeExtensionActivityCallbacks.OnResume::onResume);
    }
    // Runs on every resume, after the extensions have been notified and before the latency event
    // ends.
    autocompleteSetup();
    superOnResumeEvent.end();
  }

  private void autocompleteSetup() {
    // Any Exception thrown by the search services is logged and swallowed, so onResume still
    // reaches superOnResumeEvent.end().
    try {
      boolean enabledAutocompleteUX
          = ShopKitProvider.getService(ISSWebViewService.class).isAutocompleteUXEnabled();

      if (enabledAutocompleteUX) {
        LatencyEvent preCacheEvent = StartupLatencyLogger.getInstance().start("GW.precacheAutocompleteWebViewUIThreadLatency");
        // The preload runs and is timed only when the autocomplete UX is enabled; the benchmark
        // call below runs in either case.
        ShopKitProvider.getService(ISSWebViewService.class).preloadResources();
        preCacheEvent.end();
      }

      ShopKitProvider.getService(ISSBenchmarkLoggingService.class).logIfFirstActivityResume();
    }
    catch (Exception ex) {
        Log.e(TAG, "precacheAutocompleteWebView failed with exception", ex);
    }
  }

  @Override
  protected void onPause() {
    Log.i("Crash_Investigation", TAG + " onPause is called.");
    Log.i("Crash_Investigation", TAG + " status before executing onPause: isDestroyed " + isDestroyed() + ", isFinishing " + isFinishing());
    final LatencyEvent superOnPauseEvent = StartupLatencyLogger.getInstance().start("GW.onPause");
    super.onPause();
    if (mShouldEnableAppCXRendering) {
      final ChromeExtensionManager chromeExtensionManager = getChromeExtensionManager();
      if (chromeExtensionManager instanceof RetailProgram) {
        ((RetailProgram) chromeExtensionManager).onPause();
      }
    }
    else {
      // As in onResume, super runs first and the extensions are notified after it.
      getChromeExtensionManager().execute(ChromeExtensionActivityCallbacks.OnPause.class, ChromeExtensionActivityCallbacks.OnPause::onPause);
    }
    superOnPauseEvent.end();
  }

  @Override
  public void onAttachFragment(Fragment fragment) {
    super.onAttachFragment(fragment);
    // With the RetailProgram path on, fragment attachment and configuration changes are not
    // forwarded to anything beyond the superclass.
    if (mShouldEnableAppCXRendering) {
      return;
    }
    getChromeExtensionManager().execute(ChromeExtensionActivityCallbacks.OnAttachFragment.class, controller -> controller.onAttachFragment(fragment));
  }

  @Override
  public void onConfigurationChanged(final Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    if (mShouldEnableAppCXRendering) {
      return;
    }
    getChromeExtensionManager().execute(ChromeExtensionActivityCallbacks.OnConfigurationChanged.class, changed -> changed.onConfigurationChanged(newConfig));
  }

  @Override
  public void onAttachedToWindow() {
    super.onAttachedToWindow();
    // Window attach and detach follow the same two-way dispatch as onResume and onPause.
    if (mShouldEnableAppCXRendering) {
      final ChromeExtensionManager chromeExtensionManager = getChromeExtensionManager();
      if (chromeExtensionManager instanceof RetailProgram) {
        ((RetailProgram) chromeExtensionManager).onAttachedToWindow();
      }
    }
    else {
      getChromeExtensionManager().execute(ChromeExtensionActivityCallbacks.OnAttachedToWindow.class, window -> window.onAttachedToWindow());
    }
  }

  @Override
  public void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    if (mShouldEnableAppCXRendering) {
      final ChromeExtensionManager chromeExtensionManager = getChromeExtensionManager();
      if (chromeExtensionManager instanceof RetailProgram) {
        ((RetailProgram) chromeExtensionManager).onDetachedFromWindow();
      }
    }
    else {
      getChromeExtensionManager().execute(ChromeExtensionActivityCallbacks.OnDetachedFromWindow.class, window -> window.onDetachedFromWindow());
    }
  }

  @Override public Fragment getFragment() {
    // Picks the page fragment that the back-press, web-delegation and permission methods act on.
    // If the overlay controller is visible, its current fragment is returned. Otherwise the
    // fragment controller's current fragment is returned, and null if neither controller exists.
    final ChromeExtensionManager extensionManager = getChromeExtensionManager();
    final ChromeExtensionActivityCallbacks.GetCurrentFragment fragmentController = (ChromeExtensionActivityCallbacks.GetCurrentFragment) extensionManager.getExtension(StandardChromeExtension.FRAGMENT_CONTROLLER);
    final VisibleChromeExtension alertController = (VisibleChromeExtension) extensionManager.getExtension(StandardChromeExtension.OVERLAY_CONTROLLER);
    // OVERLAY_CONTROLLER is fetched twice and cast to two interfaces. A non-null extension that
    // lacks either interface makes its cast throw ClassCastException.
    final ChromeExtensionActivityCallbacks.GetCurrentFragment alertFragmentController = (ChromeExtensionActivityCallbacks.GetCurrentFragment) extensionManager.getExtension(StandardChromeExtension.OVERLAY_CONTROLLER);

    // If present, the top-most alert fragment will get the page
    if (alertController != null && alertController.isVisible() && alertFragmentController != null) {
      return alertFragmentController.getCurrentFragment();
    }
    else if (fragmentController != null) {
      return fragmentController.getCurrentFragment();
    }
    return null;
  }

  @Override
  public void onBackPressed() {
    Log.i("Crash_Investigation", TAG + " onBackPressed is called.");
    // The top fragment gets the first chance to consume the back press.
    final ActivityEventsHandler eventsHandler = getActivityEventsHandler();

    Intent intent = getIntent();
    if (intent != null) {
      // The back-press time is stored in the activity's own intent before either path below runs.
      intent.putExtra("BACK_PRESSED_TIME", UserActionTimeProvider.getUserActionTime());
    }

    // The navigation stack is popped if there is no handling fragment or the fragment returns
    // false. Success needs no work here. On error, superFinish closes the activity, so back still
    // has an effect.
    if (eventsHandler == null || !eventsHandler.onBackPressed()) {
      ShopKitProvider.getService(com.amazon.platform.navigation.api.NavigationService.class).pop(NavigationStackInfo.CURRENT, new NavigationStateChangeResultHandler() {
        @Override
        public void onSuccess(final Bundle resultBundle) {
          // no-op
        }

        @Override
        public void onError(final Exception error) {
          Log.e(TAG, "onBackPressed() failed to invoke NavigationService.pop(...)", error);
          superFinish();
        }
      });
    }
  }

  /**
   * @return the top fragment when it handles activity events, else null
   */
  private ActivityEventsHandler getActivityEventsHandler() {
    final Fragment fragment = getFragment();
    return fragment instanceof ActivityEventsHandler ? (ActivityEventsHandler) fragment : null;
  }

  @Override
  public boolean isModalEnabled() {
    return getChromeLayoutManager().isModalEnabled();
  }

  @Override
  public void finish() {
    // Calling finish() does not end the activity; it only pops the current navigation stack.
    // Activity.finish is reached only through superFinish, either when the pop reports an error or
    // when a caller invokes superFinish directly.
    Log.i("Crash_Investigation", TAG + " finish is called but running NavigationService.pop instead");
    Log.i("Crash_Investigation", TAG + " status before executing finish: isDestroyed " + isDestroyed() + ", isFinishing " + isFinishing());
    ShopKitProvider.getService(com.amazon.platform.navigation.api.NavigationService.class).pop(NavigationStackInfo.CURRENT, new NavigationStateChangeResultHandler() {
      @Override
      public void onSuccess(final Bundle resultBundle) {
        // no-op
      }

      @Override
      public void onError(final Exception error) {
        Log.e(TAG, "finish() failed to invoke NavigationService.pop(...)", error);
        superFinish();
      }
    });
  }

  @Override
  public void superFinish() {
    Log.i("Crash_Investigation", TAG + " super.finish is called.");
    super.finish();
  }

  @Override
  public ChromeExtensionManager getChromeExtensionManager() {
    // Lazy creation. The first call, made in onCreate, chooses between a RetailProgram and a
    // manager built by ChromeExtensionManagerService under the given extension key. Later calls
    // return the cached manager even if the config would now answer differently.
    if (mChromeExtensionManager != null) {
      return mChromeExtensionManager;
    }

    ChromeExtensionManager chromeExtensionManager;
    if (AppCXWeblabConfig.shouldEnableAppUIRendering()) {
      chromeExtensionManager = createRetailProgram();
    }
    else {
      chromeExtensionManager = ShopKitProvider.getService(ChromeExtensionManagerService.class)
          .createChromeExtensionManager("com.amazon.mShop.chrome.extension", this);
    }
    mChromeExtensionManager = chromeExtensionManager;
    return mChromeExtensionManager;
  }

  /**
   * Protected factory, so a subclass can return its own RetailProgram.
   */
  protected RetailProgram createRetailProgram() {
    return new RetailProgram(this);
  }

  /////////////////////////////////////////
  //             UTILITIES               //
  /////////////////////////////////////////

  // MShopWebMigrationContext APIs

  @Override
  public void pendingForSignResultTriggeredByShowLoginDialogAPI() {
    // Each MShopWebMigrationContext method forwards to the top fragment. When that fragment does
    // not implement the interface, getMShopWebMigrationContext returns null and the call throws
    // NullPointerException. The catch then logs it, and the method returns its default: nothing,
    // false or null.
    try {
      getMShopWebMigrationContext().pendingForSignResultTriggeredByShowLoginDialogAPI();
    }
    catch (Exception exception) {
      logMShopWebMigrationContextError(getFragment(), "pendingForSignResultTriggeredByShowLoginDialogAPI", exception);
    }
  }

  @Override
  public void setReturnToUrl(String returnToUrl) {
    try {
      getMShopWebMigrationContext().setReturnToUrl(returnToUrl);
    }
    catch (Exception exception) {
      logMShopWebMigrationContextError(getFragment(), "setReturnToUrl", exception);
    }
  }

  @Override
  public boolean isEmptyAwaitingReturnToUrl() {
    try {
      // false comes back both when the fragment answers false and when forwarding fails.
      return getMShopWebMigrationContext().isEmptyAwaitingReturnToUrl();
    }
    catch (Exception exception) {
      logMShopWebMigrationContextError(getFragment(), "isEmptyAwaitingReturnToUrl", exception);
    }
    return false;
  }

  @Override
  public void launchUrl(final String url, final NavigationOrigin origin) {
    try {
      getMShopWebMigrationContext().launchUrl(url, origin);
    }
    catch (Exception exception) {
      logMShopWebMigrationContextError(getFragment(), "launchUrl", exception);
    }
  }

  @Override
  public MShopWebView getWebView() {
    try {
      return getMShopWebMigrationContext().getWebView();
    }
    catch (Exception exception) {
      logMShopWebMigrationContextError(getFragment(), "getWebView", exception);
    }
    return null;
  }

  @Override
  public String getUrl() {
    try {
      return getMShopWebMigrationContext().getUrl();
    }
    catch (Exception exception) {
      logMShopWebMigrationContextError(getFragment(), "getUrl", exception);
    }
    return null;
  }

  @Override
  public MASHNavigationDelegate getNavigationDelegate() {
    try {
      return getMShopWebMigrationContext().getNavigationDelegate();
    }
    catch (Exception exception) {
      logMShopWebMigrationContextError(getFragment(), "getNavigationDelegate", exception);
    }
    return null;
  }

  @Override
  public void onUnhandledGoback() {
    try {
      getMShopWebMigrationContext().onUnhandledGoback();
    }
    catch (Exception exception) {
      logMShopWebMigrationContextError(getFragment(), "onUnhandledGoback", exception);
    }
  }

  @Override
  public FragmentStack getFragmentStack() {
    try {
      // A null result here may mean either the fragment's own answer or a failed forward.
      return getMShopWebMigrationContext().getFragmentStack();
    }
    catch (Exception exception) {
      logMShopWebMigrationContextError(getFragment(), "getFragmentStack", exception);
    }
    // TODO - function can return null when top fragment nav stack isn't a web view fragment - handle.
    return null;
  }

  @Override
  public MShopWebViewClient createWebViewClient(final CordovaInterface cf, final MASHWebView webView) {
    try {
      return getMShopWebMigrationContext().createWebViewClient(cf, webView);
    }
    catch (Exception exception) {
      logMShopWebMigrationContextError(getFragment(), "createWebViewClient", exception);
    }
    // TODO - function can return null when top fragment nav stack isn't a web view fragment - handle.
    return null;
  }

  private MShopWebMigrationContext getMShopWebMigrationContext() {
    MShopWebMigrationContext webMigrationContext = null;
    final Fragment fragment = getFragment();
    // A null fragment also fails instanceof, so the result is null then too.
    if (fragment instanceof MShopWebMigrationContext) {
      webMigrationContext = (MShopWebMigrationContext) fragment;
    }
    return webMigrationContext;
  }

  private void logMShopWebMigrationContextError(final Fragment fragment, final String methodName, final Throwable exception) {
    // The same message is logged whatever the exception was. It names the top fragment's class, or
    // "null" when there is none.
    String message = String.format(
            Locale.US,
            "Failed to invoke a method (%s) on MShopWebMigrationContext because the top fragment (%s) does not implement MShopWebMigrationContext!",
            methodName,
            fragment != null ? fragment.getClass().getCanonicalName() : "null"
    );
    Log.e(TAG, message, exception);
  }

  @Override public void requestPermissions(
      final String[] permissions,
      final int requestCode,
      final PermissionListener listener) {
    final Fragment fragment = getFragment();
    // Unlike the web methods, this checks the type first, so nothing is thrown. When the top
    // fragment cannot take the request, it is dropped with only a log, and the listener is never
    // called.
    if (fragment instanceof PermissionAwareActivity) {
      ((PermissionAwareActivity) fragment).requestPermissions(permissions, requestCode, listener);
    } else {
      String message = String.format(
          Locale.US,
          "Failed to invoke requestPermissions method on top fragment because the top fragment (%s) does not implement PermissionAwareActivity!",
          fragment != null ? fragment.getClass().getCanonicalName() : "null"
      );
      Log.e(TAG, message);
    }

  }

  // Trim memory
  @Override
  public void onTrimMemory(final int level) {
    // Memory trimming uses the same two-way dispatch as onResume, passing the level through
    // unchanged.
    if (mShouldEnableAppCXRendering) {
      final ChromeExtensionManager chromeExtensionManager = getChromeExtensionManager();
      if (chromeExtensionManager instanceof RetailProgram) {
        ((RetailProgram) chromeExtensionManager).onTrimMemory(level);
      }
    }
    else {
      getChromeExtensionManager().execute(ChromeExtensionActivityCallbacks.OnTrimMemory.class, memory -> memory.OnTrimMemory(level));
    }
  }

  @Override
  public BaseRetailScope getBaseRetailScope() {
    // Null unless onCreate created the scope under treatment "T1".
    return mRetailScope;
  }

  RetailScope createRetailScope() {
    // The Application object must implement ActivityDependencies.Fetcher, or this cast throws
    // ClassCastException.
    return new RetailScope(((ActivityDependencies.Fetcher) getApplication()).activityDependencies());
  }

  @Override
  public int getCanaryViewContainerId() {
    // The container that the canary page is placed in.
    return R.id.canary_fragment_container;
  }
}
