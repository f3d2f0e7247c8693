/*
 * Hosts an augmented-reality product viewer, choosing the experience, running the ARCore,
 * legal-notice and camera-permission checks before it, and forwarding activity events to it.
 * onCreate reads the ingress arguments once. Each onResume then runs the ARCore check, shows the
 * legal panel on first entry, and requests product details from the presenter. The
 * MainContract.View callbacks (startTVRedesignFragment and its siblings) build the child fragment
 * with a shared set of bundle keys and record currentExperience. experienceVerification then
 * checks camera permission and either swaps the child into the container, shows the permission
 * dialog or falls back to static lipstick mode. Any user interaction keeps the screen on for two
 * more minutes.
 */
package com.a9.fez.main;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.a9.fez.ARViewFragmentInterface;
import com.a9.fez.R;
import com.a9.fez.arcore.ARCoreHelper;
import com.a9.fez.arcore.CameraPermissionHelper;
import com.a9.fez.datamodels.ARProduct;
import com.a9.fez.furniture.FurnitureFragment;
import com.a9.fez.helpers.ARExperienceType;
import com.a9.fez.helpers.ARFezMetricsHelper;
import com.a9.fez.helpers.ARViewDeeplinkHelper;
import com.a9.fez.helpers.ARViewMetrics;
import com.a9.fez.helpers.FezSharedPreferenceHelper;
import com.a9.fez.helpers.LegalTextHelper;
import com.a9.fez.helpers.PermissionUtils;
import com.a9.fez.helpers.Utils;
import com.a9.fez.plugin.A9VSFezPlugin;
import com.a9.fez.tv.TVFragment;
import com.a9.fez.ui.ARViewHolderFragment;
import com.a9.fez.vtoeyewear.VTOEyewearFragment;
import com.a9.fez.vtolipstick.VTOLipstickContainerFragment;
import com.a9.fez.vtolipstick.VTOLipstickExperience;
import com.amazon.mShop.chrome.actionBar.ChromeActionBarManager;
import com.amazon.mShop.chrome.extensions.ChromeExtensionService;
import com.amazon.mShop.model.auth.User;
import com.amazon.mShop.permission.v2.service.PermissionRequest;
import com.amazon.mShop.permission.v2.service.PermissionService;
import com.amazon.mShop.rendering.MShopBaseFragment;
import com.amazon.mShop.rendering.api.ActivityEventsHandler;
import com.amazon.mShop.ui.EmberTextView;
import com.amazon.mShop.util.WebUtils;
import com.amazon.platform.navigation.api.NavigationService;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.vsearch.config.VSearchApp;
import com.amazon.vsearch.metrics.MetricsProvider;
import com.amazon.vsearch.modes.metrics.A9VSMetricsHelper;
import com.amazon.vsearch.modes.metrics.ARFezMetrics;

import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

/**
 * Fragment to handle the fezview activity. This fragment handles the ARCore checks
 * and launches the appropriate experience. Also it handles common stuff including Legal, Permissions etc.
 * For developers, please move any other UI stuff to their respective experience (TV / Furniture) fragments.
 */
public class MainFragment extends MShopBaseFragment implements LifecycleObserver, MainContract.View, ActivityEventsHandler {

  /**
   * Seeded in initiateParams from the OS camera permission and set true by
   * onOSCameraPermissionGranted; checkForCameraPermissions only shows the dialog on its fallback
   * branch while this is false.
   */
  private boolean mCameraPermissionsGranted;
  private View legalLayout;

  /**
   * Cached once in initiateParams; later branches read this value rather than asking ARCoreHelper
   * again.
   */
  private boolean arCoreSupported;

  private MainContract.Presenter presenter;

  /**
   * The child experience that receives activity results, permission results, back presses and user
   * interactions; null until one of the start…Fragment callbacks runs.
   */
  private ARViewFragmentInterface currentFragment;

  private PermissionService permissionService;

  /**
   * Assigned by definePermissionRequest and null before it, so that method must run before
   * isGranted or requireForFeature uses it.
   */
  private PermissionRequest permissionRequest;

  /**
   * Passed to the child bundles; startTVRedesignFragment overwrites it with the product's own
   * orientation.
   */
  private String orientationFromIngress;
  private String productAsin;
  private String productType;
  private boolean isFromDeeplinking;
  private boolean isFromDetailsPage;
  /**
   * Limits the permission dialog to one showing per fragment instance, even though onResume can
   * reach it again.
   */
  private boolean hasMShopCameraPermissionsBeenShown;
  private String orientationForLogging;
  private String sessionType;
  /**
   * Cached by experienceVerification and startVTOLipstickFragment, so startExperience on a later
   * resume reuses it instead of fetching details again.
   */
  private ARProduct product;

  /**
   * For use to log ARCore Install Prompt Shown
   */
  private boolean isARCoreInstallPromptShownLogged = false;

  /**
   * Set when the OS permission result for request code 0 arrives; experienceVerification then
   * skips re-prompting so the dialog does not loop after a denial.
   */
  private boolean comingBackFromCameraPermissions;

  private Runnable autoLockRunnable;
  private Timer autoLockTimer;

  /**
   * Cleared at the end of every experienceVerification, so the legal check in
   * startARCoreExperienceFlow and the prompt-or-static choice for lipstick differ between the
   * first pass and later resumes.
   */
  private boolean firstTimeIngress = true;
  private ARExperienceType currentExperience = ARExperienceType.NULL;

  private VTOLipstickExperience previousLipstickExperience = null;

  private String productTitle;

  /**
   * Factory method for creating a new instance of this fragment using the provided parameters.
   * Any internal fragment must be instantiated this way because any data that needs to be passed
   * with it will be serialized in Bundles and deserialized back here.
   *
   * @param bundle Parameter 1 Bundle to be passed to the new instance of ARView Fragment.
   * @return A new instance of fragment MainFragment.
   */
  public static Fragment newInstance(final Bundle bundle) {

    // A null bundle is replaced by an empty one because initiateParams calls
    // getArguments().getString without a null check.
    final MainFragment fragment = new MainFragment();
    final Bundle fragmentBundle = bundle != null ? bundle : new Bundle();
    fragment.setArguments(fragmentBundle);
    return fragment;
  }

  @Override
  public void onActivityResult(final int requestCode, final int resultCode,
                               final Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Results are forwarded so the child experience can handle its own requests.
    if (currentFragment != null) {
      currentFragment.onActivityResult(requestCode, resultCode, data);
    }
  }

  @Override
  public void onRequestPermissionsResult(final int requestCode, final String[] permissions,
                                         final int[] grantResults) {
    if (currentFragment != null) {
      currentFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
    // Request code 0 is treated as the camera request: the flag stops experienceVerification from
    // prompting again, and the call logs authorised or denied from the real OS state.
    if (requestCode == 0) {
      comingBackFromCameraPermissions = true;
      onOSCameraPermissionGranted(true);
    }
  }

  /**
   * Method to get the passed in data from the activity call
   */
  void initiateParams() {
    // With the navigation service enabled the deeplink data travels in the fragment arguments,
    // otherwise in the activity intent extras; if the service is absent the helper is not
    // initialised here.
    NavigationService service = ShopKitProvider.getServiceOrNull(NavigationService.class);
    if(service != null) {
      if (service.isEnabled()) {
        ARViewDeeplinkHelper.getInstance().init(getArguments());
      } else {
        ARViewDeeplinkHelper.getInstance().init(getActivity().getIntent().getExtras());
      }
    }
    permissionService = ShopKitProvider.getService(PermissionService.class);
    mCameraPermissionsGranted = CameraPermissionHelper.hasCameraPermission(getActivity());
    isFromDeeplinking = ARViewDeeplinkHelper.getInstance().didAppStartFromDeeplink();
    orientationFromIngress = getArguments().getString("orientation");
    isFromDetailsPage = getArguments().getBoolean("KEY_FROM_DETAILS_PAGE", false);
    orientationForLogging = Utils.convertOrientationToLogging(orientationFromIngress);
    // Kept as a field so scheduleAutoLockTimer can post the same runnable to the UI thread.
    autoLockRunnable = MainFragment.this::keepScreenOff;
    // For example an arProductType whose ARExperienceType reports isVTO yields "VTO"; anything
    // else yields "LIVEAR".
    sessionType = getSessionType(getArguments());
    if(isFromDetailsPage) {
      productAsin = getArguments().getString("arasin");
    } else {
      productAsin = ARViewDeeplinkHelper.getInstance().getASIN();
    }
    productAsin = determineProductAsin();
    productType = getArguments().getString("arProductType");
    this.presenter = new MainPresenter(this);
    arCoreSupported = ARCoreHelper.isARCoreSupported(getActivity());
    // Read here so onResume can pick static or live lipstick mode before product details arrive.
    previousLipstickExperience = fetchPreviouslyUsedLipstickExperience();
  }

  protected VTOLipstickExperience fetchPreviouslyUsedLipstickExperience(){
    // Returns null when nothing is stored; a stored name that is not a VTOLipstickExperience
    // constant makes valueOf throw IllegalArgumentException.
    String previous = FezSharedPreferenceHelper.getInstance()
            .getPreviouslyUsedLipstickExperience(requireContext());
    return previous == null ? null : VTOLipstickExperience.valueOf(previous);
  }

  @Override
  public void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Runs before the first onResume, which depends on presenter, productType and arCoreSupported
    // being set.
    initiateParams();
    // Registered with the process-wide lifecycle so onAppForegrounded fires whenever the whole app
    // returns to the foreground; onDestroy removes it.
    ProcessLifecycleOwner.get().getLifecycle().addObserver(this);

    if (isFromDeeplinking) {
      // Metrics are initialised here only for deeplink ingress, which also marks the session as in
      // AR.
      A9VSMetricsHelper.init(VSearchApp.getInstance().getContext(), new MetricsProvider());
      ARFezMetrics.getInstance().setIngressType("deepLinkIngress");
      ARFezMetrics.getInstance().setInARSession(true);
    }

    ARFezMetrics.getInstance().setDeviceOrientation(getConvertedOrientationToString());
    ARFezMetrics.getInstance().setSessionType(sessionType);

    getChromeActionBarManager().hideActionBar(getActivity());
    // For example a deeplink launch records "deepLink", and any other launch records
    // "detailsPage".
    ARFezMetricsHelper.getInstance().setRenderAttribution(isFromDeeplinking ? "deepLink" : "detailsPage");
  }

  @Override
  public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                           final Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_container_layout, container, false);
  }

  boolean isARCoreSupported() {
    return arCoreSupported;
  }

  VTOLipstickExperience getPreviousLipstickExperience() {
    return previousLipstickExperience;
  }

  protected void startVTOLipstickFlow() {
    // Lipstick can run without ARCore: a device without support, or a user whose last lipstick
    // mode was STATIC, goes straight to loading the product, and startVTOLipstickFragment then
    // opens static mode.
    if (!isARCoreSupported() || getPreviousLipstickExperience() == VTOLipstickExperience.STATIC) {
      startExperience();
    } else {
      startARCoreExperienceFlow();
    }
  }

  protected void startARCoreExperienceFlow() {
    // May finish the activity or open the fallback page; the installed check below stops the flow
    // when installation is still pending, and the next onResume tries again.
    onQueryARCoreStatus();
    if (getIsARCoreInstalled()) {
      if (isFirstTimeIngress()) {
        // The legal panel is skipped when it was accepted before or a user is signed in; otherwise
        // the presenter decides whether to show it.
        if (FezSharedPreferenceHelper.getInstance().getIsLegalCouppShown(getContext()) || User.getUser() != null) {
          startExperience();
        } else {
          presenter.initLegal();
        }
      } else {
        startExperience();
      }
    }
  }

  @Override
  public void onResume() {
    super.onResume();

    // Lipstick is checked first because it is the only experience allowed to run on devices
    // without ARCore support.
    if (ARExperienceType.VTO_LIPSTICK_EXPERIENCE.getExperience().equals(productType)) {
      startVTOLipstickFlow();
      return;
    }

    // Every resume, including the return from an ARCore install or permission dialog, reruns the
    // flow; startExperience reuses the cached product.
    if(!isARCoreSupported()) {
      openFallBackPage();
    } else {
      startARCoreExperienceFlow();
    }
  }

  private void startLipstickStaticMode() {
    // Reads product fields, so product must already be set, as startVTOLipstickFragment and
    // experienceVerification do before any path reaches here.
    Bundle lipstickStaticBundle = new Bundle();
    lipstickStaticBundle.putSerializable("product", product);
    lipstickStaticBundle.putString("modelDownloadUrl", product.modelDownloadUrl);
    lipstickStaticBundle.putString("arasin", productAsin);
    lipstickStaticBundle.putBoolean("KEY_FROM_DETAILS_PAGE", isFromDetailsPage);
    lipstickStaticBundle.putBoolean("KEY_FROM_DEEPLINKING", isFromDeeplinking);
    lipstickStaticBundle.putString("orientation", orientationFromIngress);
    lipstickStaticBundle.putString("productTitle", product.title);
    lipstickStaticBundle.putString("LIPSTICK_EXPERIENCE_MODE", VTOLipstickExperience.STATIC.toString());

    currentFragment = VTOLipstickContainerFragment.newInstance(lipstickStaticBundle);
    // Persisting the static choice makes initMShopCameraPermissions pick static mode again without
    // prompting.
    FezSharedPreferenceHelper.getInstance().setVTOLipstickExperienceToStatic(getContext(),true);
    startExperienceFragment();
  }

  void startExperience() {
    // The first pass asks the presenter for details; once a product is cached the child fragment
    // is attached directly.
    if (product == null) {
      presenter.getProductDetails(productAsin);
    } else {
      startExperienceFragment();
    }

  }

  private void logIngressLocation() {
    // Three ingress labels: details page, deeplink (with its query ids and ref marker) or neither.
    if (isFromDetailsPage) {
      ARViewMetrics.getInstance().logViewerARViewLaunchedFrom(productAsin, "", "DetailPage", "");
    } else if (isFromDeeplinking) {
      ARViewMetrics.getInstance().logViewerARViewLaunchedFrom(productAsin, ARViewDeeplinkHelper.getInstance().getQueryIds(), "DeepLink", ARViewDeeplinkHelper.getInstance().getRefmarker());
    } else {
      ARViewMetrics.getInstance().logViewerARViewLaunchedFrom(productAsin, "", "NotDetailPage", "");
    }
  }

  @Override
  public void onViewCreated(final View view, final Bundle savedInstanceState) {
    ARFezMetrics.getInstance().setIngressAsin(productAsin);
    logIngressLocation();
    // The title is read from the activity intent, not from the fragment arguments.
    if(getActivity() != null && getActivity().getIntent() != null){
      productTitle = getActivity().getIntent().getStringExtra("productTitle");
    }

    // legalLayout must be bound here because showLegal and isLegalVisible dereference it without a
    // null check.
    legalLayout = view.findViewById(R.id.legal_coupp_layout);
    bindLegalUI();
    setupLegalLinks();
  }

  @Override
  public void showLegal() {
    legalLayout.setVisibility(View.VISIBLE);
    // The legal panel is forced to portrait, so the orientation metric is refreshed right after.
    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    ARFezMetrics.getInstance().setDeviceOrientation(getConvertedOrientationToString());
    ARViewMetrics.getInstance().logViewerCOUPPPanelShown(productAsin);
  }

  @Override
  public boolean isLegalVisible() {
    return legalLayout.getVisibility() == View.VISIBLE;
  }


  @Override
  public void startTVRedesignFragment(final ARProduct product, final String asin) {
    // The TV experience takes its orientation from the product, so the bundle below carries the
    // product's orientation rather than the ingress one.
    this.orientationFromIngress = product.orientation;
    this.currentFragment = new TVFragment();
    Bundle bundle = new Bundle();
    bundle.putSerializable("product", product);
    bundle.putString("modelDownloadUrl", product.modelDownloadUrl);
    bundle.putString("arasin", asin);
    bundle.putBoolean("KEY_FROM_DETAILS_PAGE", isFromDetailsPage);
    bundle.putBoolean("KEY_FROM_DEEPLINKING", isFromDeeplinking);
    bundle.putString("orientation", orientationFromIngress);
    bundle.putString("productTitle", product.title);
    ((Fragment) this.currentFragment).setArguments(bundle);
    // Set before experienceVerification so definePermissionRequest picks the right request.
    this.currentExperience = ARExperienceType.TV_EXPERIENCE;
    experienceVerification(product);
  }

  /**
   * Starts the furniture experience for the given product.
   */
  @Override
  public void startNewFurnitureExperienceFragment(final ARProduct product, final String asin) {
    this.currentFragment = new FurnitureFragment();
    Bundle bundle = new Bundle();
    bundle.putSerializable("product", product);
    bundle.putString("modelDownloadUrl", product.modelDownloadUrl);
    bundle.putString("arasin", asin);
    bundle.putBoolean("KEY_FROM_DETAILS_PAGE", isFromDetailsPage);
    bundle.putBoolean("KEY_FROM_DEEPLINKING", isFromDeeplinking);
    bundle.putString("orientation", orientationFromIngress);
    bundle.putString("productTitle", product.title);
    ((Fragment) this.currentFragment).setArguments(bundle);
    // ROOM_DECORATOR_EXPERIENCE selects the default AR view permission request in
    // definePermissionRequest.
    this.currentExperience = ARExperienceType.ROOM_DECORATOR_EXPERIENCE;
    experienceVerification(product);
  }

  @Override
  public void startVTOEyewearFragment(final ARProduct product, final String asin) {
    this.currentFragment = new VTOEyewearFragment();
    Bundle bundle = new Bundle();
    bundle.putSerializable("product", product);
    bundle.putString("modelDownloadUrl", product.modelDownloadUrl);
    bundle.putString("arasin", asin);
    bundle.putBoolean("KEY_FROM_DETAILS_PAGE", isFromDetailsPage);
    bundle.putBoolean("KEY_FROM_DEEPLINKING", isFromDeeplinking);
    bundle.putString("orientation", orientationFromIngress);
    bundle.putString("productTitle", product.title);
    ((Fragment) this.currentFragment).setArguments(bundle);
    // Eyewear shares the VTO camera permission request with lipstick.
    this.currentExperience = ARExperienceType.VTO_EYEWEAR_EXPERIENCE;
    experienceVerification(product);
  }

  @Override
  public void startVTOLipstickFragment(final ARProduct product, final String asin) {
    this.currentExperience = ARExperienceType.VTO_LIPSTICK_EXPERIENCE;
    // Stored before the branch because startLipstickStaticMode reads product fields.
    this.product = product;
    // Same static test as startVTOLipstickFlow, repeated here because the presenter's result may
    // arrive on the first pass before any mode was stored.
    if (!arCoreSupported || previousLipstickExperience == VTOLipstickExperience.STATIC) {
      startLipstickStaticMode();
      return;
    }

    Bundle bundle = new Bundle();
    bundle.putSerializable("product", product);
    bundle.putString("modelDownloadUrl", product.modelDownloadUrl);
    bundle.putString("arasin", asin);
    bundle.putBoolean("KEY_FROM_DETAILS_PAGE", isFromDetailsPage);
    bundle.putBoolean("KEY_FROM_DEEPLINKING", isFromDeeplinking);
    bundle.putString("orientation", orientationFromIngress);
    bundle.putString("productTitle", product.title);
    bundle.putString("LIPSTICK_EXPERIENCE_MODE", VTOLipstickExperience.LIVE.toString());

    currentFragment = VTOLipstickContainerFragment.newInstance(bundle);
    experienceVerification(product);
  }

  @Override
  public void startOldExperienceFragment(final ARProduct product) {
    // The older viewer is built from the raw ingress arguments, and currentExperience is left
    // unchanged, so the default permission request applies.
    currentFragment = ARViewHolderFragment.newInstance(product.orientation, getArguments());
    experienceVerification(product);
  }

  private void startExperienceFragment() {
    // Static lipstick is the only experience attached without ARCore; every other one is sent to
    // the fallback page, which finishes the activity.
    if(!arCoreSupported && currentExperience != ARExperienceType.VTO_LIPSTICK_EXPERIENCE) {
      openFallBackPage();
      return;
    }

    FragmentManager fragmentManager = getChildFragmentManager();
    if (currentFragment != null) {
      // commitAllowingStateLoss lets this run from asynchronous permission or presenter callbacks
      // even after the activity state has been saved.
      fragmentManager.beginTransaction()
          .replace(R.id.fragment_container_ar, (Fragment) currentFragment)
          .commitAllowingStateLoss();
    }
  }

  public void experienceVerification(final ARProduct product) {
    this.product = product;

    definePermissionRequest();

    // Granted permission attaches the child at once; otherwise a returning lipstick user drops to
    // static mode without a prompt, and everyone else goes through checkForCameraPermissions.
    if (permissionService.isGranted(permissionRequest)) {
      startExperienceFragment();
    } else {
      // After the OS permission result, onResume reaches here again; this guard keeps a denied
      // user from being re-prompted in a loop.
      if(!comingBackFromCameraPermissions) {
        if (currentExperience != null && currentExperience.equals(ARExperienceType.VTO_LIPSTICK_EXPERIENCE) && !firstTimeIngress) {
          startLipstickStaticMode();
        } else {
          checkForCameraPermissions();
        }
      }
    }
    firstTimeIngress = false;
  }

  private void definePermissionRequest() {
    // Eyewear and lipstick use the VTO request; every other experience, including NULL for the
    // older viewer, uses the AR view request.
    switch (currentExperience) {
      case VTO_EYEWEAR_EXPERIENCE:
      case VTO_LIPSTICK_EXPERIENCE:
        permissionRequest = PermissionUtils.getVTOCameraPermissionRequest(VSearchApp.getInstance().getContext());
        break;
      default:
        permissionRequest = PermissionUtils.getARViewCameraPermissionRequest(VSearchApp.getInstance().getContext());
    }
  }

  void setupLegalLinks() {
    EmberTextView body = legalLayout.findViewById(R.id.legal_body_text);
    try {
      new LegalTextHelper().setLegalText(requireContext(), body);
    } catch (UnsupportedOperationException e) {
      e.printStackTrace();
      A9VSFezPlugin.HAS_LAUNCHED_ARVIEW = false;
      finish();
    }
  }

  void bindLegalUI() {
    final ImageView close = legalLayout.findViewById(R.id.close_button);
    final Button button = legalLayout.findViewById(R.id.continue_button);
    button.setEnabled(true);
    close.setEnabled(true);
    // Disabling the button after the first tap ignores repeated taps while the panel closes; the
    // back handling either delegates to the child or finishes.
    close.setOnClickListener(v -> {
      if (close.isEnabled()) {
        legalLayout.setVisibility(View.GONE);
        close.setEnabled(false);
        onBackPressed();
      }
    });

    button.setOnClickListener(v -> {
      // Recording acceptance makes startARCoreExperienceFlow skip the panel on later launches.
      FezSharedPreferenceHelper.getInstance().setLegalCouppShown(getContext(), true);
      ARViewMetrics.getInstance().logViewerCOUPPPanelShownAccepted(productAsin);
      if (button.isEnabled()) {
        legalLayout.setVisibility(View.GONE);
        button.setEnabled(false);
      }
      // Details are requested directly, since the resume that showed the panel never reached
      // startExperience.
      presenter.getProductDetails(productAsin);
    });

  }

  private String determineProductAsin() {
    // Details-page launches carry the ASIN in the arguments; other launches take it from the
    // deeplink data.
    if (isFromDetailsPage) {
      return getArguments().getString("arasin");
    } else {
      return ARViewDeeplinkHelper.getInstance().getASIN();
    }

  }

  /**
   * Opens the fallback page in a webview.
   * The method will call the finish() method to exit the activity.
   */
  @Override
  public void openFallBackPage() {
    String fallbackURL = ARViewDeeplinkHelper.getInstance().getFallbackURL();

    // A built-in page is used when the deeplink gives no fallback address, for example on a
    // details-page launch.
    if (TextUtils.isEmpty(fallbackURL)) {
      fallbackURL = "https://www.amazon.com/adlp/arview";
    }

    if (getContext() != null) {
      WebUtils.openWebview(getContext(), fallbackURL);
    }
    // The activity is finished even when no context was available to open the webview.
    finish();
  }

  /**
   * Will turn off the keep screen on flag - allowing the system to sleep.
   * Uses the current fragment's activity when there is a current fragment.
   */
  private void keepScreenOff() {
    Activity activity = getActivity();
    // The child fragment's activity is preferred when a child exists, falling back to this
    // fragment's activity.
    if (currentFragment != null) {
      activity = ((Fragment) currentFragment).getActivity();
    }
    if (activity != null && activity.getWindow() != null) {
      activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
      // Together with clearing the keep-on flag this lets the device sleep again once the timer
      // expires.
      activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
    }
  }

  /**
   * Requests the ARCore installation if needed and handles the resulting status.
   */
  public void onQueryARCoreStatus() {
    // mUserRequestedInstall is true only on the first call; after INSTALL_REQUESTED it is set
    // false, so later calls pass false.
    switch (ARCoreHelper.requestInstall(getActivity(), mUserRequestedInstall)) {
      case INSTALL_REQUESTED:
        mUserRequestedInstall = false;
        // The prompt metric is logged at most once per fragment instance even if the install is
        // requested more than once.
        if (!isARCoreInstallPromptShownLogged) {
          ARViewMetrics.getInstance().logViewerARCoreInstallPromptShown();
          isARCoreInstallPromptShownLogged = true;
        }
        break;
      case UNKNOWN_ERROR:
      // An error or a declined install closes the viewer; an incompatible device is sent to the
      // fallback page instead.
      case USER_DECLINED:
        A9VSFezPlugin.HAS_LAUNCHED_ARVIEW = false;
        finish();
        break;
      case DEVICE_NOT_COMPATIBLE:
        A9VSFezPlugin.HAS_LAUNCHED_ARVIEW = false;
        openFallBackPage();
        break;
      default:
        break;
    }
  }

  private void extendAutoLockTimer() {
    // Each interaction resets the two-minute countdown rather than adding to it.
    keepScreenOn();
    scheduleAutoLockTimer();
  }

  /**
   * Will turn on the keep screen on flag.
   * Uses the current fragment's activity when there is a current fragment.
   */
  private void keepScreenOn() {
    Activity activity = getActivity();
    if (currentFragment != null) {
      activity = ((Fragment) currentFragment).getActivity();
    }
    if (activity != null && activity.getWindow() != null) {
      activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
      activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
      // Clearing this flag undoes keepScreenOff, so the screen stays on until the next timer
      // expiry.
      activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
    }
  }

  /**
   * <p>Checks the OS camera permission and the ARCore installation, and shows the mShop camera
   * permission dialog when the permission is still missing.</p>
   */
  private void checkForCameraPermissions() {
    boolean hasCameraPermission = CameraPermissionHelper.hasCameraPermission(getActivity());
    boolean hasARCorePermission = ARCoreHelper.isARCoreInstalled(getActivity());
    // With both OS permission and ARCore present, the in-app dialog is still shown unless the
    // permission service already reports the request granted, in which case the grant is recorded
    // without logging.
    if (hasCameraPermission && hasARCorePermission) {
      if (!permissionService.isGranted(permissionRequest)) {
        initMShopCameraPermissions();
      } else {
        onOSCameraPermissionGranted(false);
      }
    } else if (!mCameraPermissionsGranted) {
      initMShopCameraPermissions();
    }
  }

  @Override
  public void onDestroy() {
    // Clears the launch flag so the viewer can be opened again after this instance goes away.
    A9VSFezPlugin.HAS_LAUNCHED_ARVIEW = false;
    ARFezMetrics.getInstance().reset();
    // The process lifecycle outlives this fragment, so the observer is removed to stop it holding
    // a reference to the fragment.
    ProcessLifecycleOwner.get().getLifecycle().removeObserver(this);
    // Cancelling the timer stops a pending screen-off task from running after destruction.
    if (autoLockTimer != null) {
      autoLockTimer.cancel();
      autoLockTimer = null;
    }
    super.onDestroy();
  }

  /**
   * Shows the mShop camera permission dialog once and handles the user's answer.
   */
  private void initMShopCameraPermissions() {
    // The stored flag only decides which display metric is logged: first display or a repeat
    // display.
    boolean isCameraPermissionShownToUser = FezSharedPreferenceHelper.getInstance().getCameraPermissionShownToUser(getContext());
    if (!hasMShopCameraPermissionsBeenShown) {
      // A user who was moved to static lipstick before is sent there again without the dialog.
      if (currentExperience != null && currentExperience.equals(ARExperienceType.VTO_LIPSTICK_EXPERIENCE) && FezSharedPreferenceHelper.getInstance().getVTOLipstickExperienceToStatic(getContext())) {
        startLipstickStaticMode();
        return;
      }
      hasMShopCameraPermissionsBeenShown = true;
      if (isCameraPermissionShownToUser) {
        ARViewMetrics.getInstance().logViewerCameraPermissionNotFirstDisplayed();
      } else {
        FezSharedPreferenceHelper.getInstance().setCameraPermissionShownToUser(getContext(), true);
        ARViewMetrics.getInstance().logViewerCameraPermissionFirstDisplayed();
      }
      permissionService.requireForFeature(permissionRequest)
          .onPermissionGranted(() -> {
            onOSCameraPermissionGranted(true);
            // Attaches the child only if it is not already added, since experienceVerification may
            // have attached it.
            if (currentFragment != null && !((Fragment) currentFragment).isAdded()) {
              startExperienceFragment();
            }
          })
          .onPermissionDenied(() -> {
            ARViewMetrics.getInstance().logViewerCameraPermissionDenied();
            // A lipstick denial falls back to static mode; any other experience closes the viewer.
            if (currentExperience != null && currentExperience.equals(ARExperienceType.VTO_LIPSTICK_EXPERIENCE)) {
              startLipstickStaticMode();
            } else {
              finish();
            }
          });
    }
  }

  private void onOSCameraPermissionGranted(boolean shouldLogAuthorised) {
    // Checks the real OS permission because the caller may arrive here after a denial; the
    // authorised metric is only logged when asked.
    if (getActivity() != null && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
      if (shouldLogAuthorised) {
        ARViewMetrics.getInstance().logViewerCameraPermissionAuthorized();
      }
      mCameraPermissionsGranted = true;
      return;
    }
    ARViewMetrics.getInstance().logViewerCameraPermissionDenied();
  }

  private void scheduleAutoLockTimer() {
    // Cancelling the previous timer keeps at most one pending screen-off task.
    if (autoLockTimer != null) {
      autoLockTimer.cancel();
    }
    autoLockTimer = new Timer();
    // TimerTask runs on the timer's background thread, so the window flags are changed by posting
    // the runnable to the UI thread.
    autoLockTimer.schedule(new TimerTask() {
      @Override
      public void run() {
        if (getActivity() != null) {
          getActivity().runOnUiThread(autoLockRunnable);
        }
      }
    }, 120000L);
  }

  @Override
  public boolean onBackPressed() {
    if (currentFragment != null) {
      // Returning true marks the back press consumed; the child decides what back means, and
      // without a child the viewer closes.
      currentFragment.backPressed();
    } else {
      A9VSFezPlugin.HAS_LAUNCHED_ARVIEW = false;
      finish();
    }
    return true;
  }

  @Override
  public boolean onKeyUp(final int keyCode, final KeyEvent event) {
    // Returning false leaves key handling to the activity.
    return false;
  }

  @Override
  public boolean dispatchKeyEvent(final KeyEvent event) {
    return false;
  }

  @Override
  public boolean onWindowFocusChanged(final boolean hasFocus) {
    return false;
  }

  @Override
  public boolean onUserInteraction() {
    // Interactions are forwarded to the child first, then the screen is kept on and the countdown
    // restarted.
    if (currentFragment != null) {
      currentFragment.userInteraction();
    }
    extendAutoLockTimer();
    return true;
  }

  @Override
  public boolean onSearchRequested() {
    return false;
  }

  @Override
  public boolean onSearchRequested(final String searchText, final boolean markIndirectQuery) {
    return false;
  }

  /**
   * Static so onCreate can hide the action bar through the shared chrome service.
   */
  static ChromeActionBarManager getChromeActionBarManager() {
    return ShopKitProvider.getService(ChromeExtensionService.class)
        .getChromeActionBarManager();
  }

  public String getConvertedOrientationToString() {
    if (getActivity() != null && getActivity().getWindowManager() != null) {
      // ROTATION_90 maps to "LandscapeLeft" and ROTATION_270 to "LandscapeRight"; 0, 180 or no
      // activity all give "Portrait".
      int currentOrientation = getActivity().getWindowManager().getDefaultDisplay().getRotation();
      if (currentOrientation == Surface.ROTATION_90)  return "LandscapeLeft";
      else if (currentOrientation == Surface.ROTATION_270) return "LandscapeRight";
    }
    return "Portrait";
  }

  /**
   * This method fetches the value for whether the user is ingressing to the app for the first time.
   *
   * @return The {boolean} isFirstTimeIngress
   */
  public boolean isFirstTimeIngress() {
    return firstTimeIngress;
  }

  /**
   * This method returns the status for ARCore installation.
   *
   * @return Whether ARCore is installed.
   */
  public boolean getIsARCoreInstalled() {
    // Asked fresh each time, since the install can finish while the fragment is paused.
    return ARCoreHelper.isARCoreInstalled(getActivity());
  }


  /**
   * Whether the ARCore install prompt may still be requested from the user.
   */
  private boolean mUserRequestedInstall = true;

  /**
   * Keeps the orientation metric current when the device rotates without recreating the activity.
   */
  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    ARFezMetrics.getInstance().setDeviceOrientation(getConvertedOrientationToString());
  }

  @OnLifecycleEvent(Lifecycle.Event.ON_START)
  private void onAppForegrounded() {
    // A new random session id is issued each time the app process comes back to the foreground.
    ARFezMetrics.getInstance().setArSessionID(UUID.randomUUID().toString());
  }

  @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
  private void onAppBackgrounded() {
  }

  protected static String getSessionType(Bundle arguments) {
    // A null bundle defaults to "LIVEAR"; only experiences reporting isVTO, such as eyewear or
    // lipstick, give "VTO".
    String sessionType = "LIVEAR";
    if(arguments == null) {
      return sessionType;
    }
    ARExperienceType experience =
        ARExperienceType.forExperience(arguments.getString("arProductType"));

    if(experience.isVTO()) {
      sessionType = "VTO";
    }
    return sessionType;
  }
}
