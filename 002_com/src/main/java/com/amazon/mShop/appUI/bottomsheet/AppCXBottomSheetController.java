package com.amazon.mShop.appUI.bottomsheet;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.annotation.Keep;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.amazon.mShop.appUI.Metrics;
import com.amazon.mShop.appUI.R$id;
import com.amazon.mShop.appUI.R$layout;
import com.amazon.mShop.appCX.bottomsheet.config.AppCXBottomSheetConfig;
import com.amazon.mShop.appUI.chrome.AppCXChromeExtension;
import com.amazon.mShop.chrome.extensions.ChromeExtensionManagerActivity;
import com.amazon.mShop.chrome.extensions.RootViewBindable;
import com.amazon.mShop.rendering.FragmentGenerator;
import com.amazon.mShop.rendering.SwitchTransaction;
import com.amazon.mobile.mash.MASHWebFragment;
import com.amazon.platform.extension.web.NoOpPageLoadListener;
import com.amazon.platform.extension.web.PageLoadEvent;

/**
 * Implementation of {@link RootViewBindable} and {@link NonBlockingBottomSheet} to support showing
 * of bottom sheet on mShop main screen.
 */
@Keep
public class AppCXBottomSheetController implements RootViewBindable, NonBlockingBottomSheet, AppCXBottomSheet {
  private static final String TAG = "AppUI." + AppCXBottomSheetController.class.getSimpleName();

  /**
   * The maximum height of the bottom sheet in DP.
   */
  static final int MAX_CONTENT_HEIGHT_DP = 320;
  /**
   * The minimum height of the bottom sheet in DP.
   */
  static final int MIN_CONTENT_HEIGHT_DP = 90;

  /**
   * {@link #attachToRoot(ViewGroup, Context)} will setup the view anchor to
   * R.id.bottom_fixed_bar_container
   */
  @Override
  public int getRootViewId() {
    // The anchor to bottom_fixed_bar_container is set separately, in attachToRoot.
    return R$id.non_blocking_bottom_sheet_container;
  }

  private FrameLayout rootView;
  private FragmentActivity activity;
  private long showRequestTime;
  private View bottomSheetView;
  private boolean visible;
  private FragmentManager fragmentManager;
  private FragmentGenerator currentFragmentGenerator;
  private Fragment currentFragment;

  /**
   * Stored only when a web fragment is shown. When non-null, onPageLoaded uses it instead of the
   * measured web content height.
   */
  private Integer requestedHeight;

  /**
   * Attach the root view to AppCXBottomSheetController
   *
   * @param rootView    The root ViewGroup of the application
   * @param context     A FragmentActivity
   */
  @Override
  public synchronized void attachToRoot(final ViewGroup rootView, final Context context) {
    // The failure is counted before throwing, so the metric is recorded even though attaching
    // stops here.
    if (!(context instanceof FragmentActivity)) {
      Metrics.logWithAll("%s.ERROR", ":failed_to_attach",
          Metrics.Component.BottomSheet);
      throw new IllegalArgumentException(AppCXBottomSheetController.class.getSimpleName() +
          " can only be attached to a FragmentActivity");
    }

    this.activity = (FragmentActivity) context;

    // rootView must be a FrameLayout whose layout params are CoordinatorLayout.LayoutParams, or
    // the casts throw ClassCastException.
    this.rootView = (FrameLayout) rootView;
    this.fragmentManager = this.activity.getSupportFragmentManager();

    CoordinatorLayout.LayoutParams params =
        (CoordinatorLayout.LayoutParams) this.rootView.getLayoutParams();
    // Set anchor to bottom app bar
    params.setAnchorId(R$id.bottom_fixed_bar_container);
    // With gravity and anchorGravity both TOP, the sheet sits above the top edge of the bottom
    // bar.
    params.setBehavior(new NonBlockingBottomSheetBehavior<>());
    params.gravity = Gravity.TOP;
    params.anchorGravity = Gravity.TOP;
  }

  /**
   * Shows a bottom sheet with the specified {@link FragmentGenerator}.
   *
   * Returns true if the {@link NonBlockingBottomSheet} is successfully shown, otherwise, false.
   * This method returning true doesn't necessarily mean that the {@link NonBlockingBottomSheet} is
   * visible because the visibility of the {@link NonBlockingBottomSheet} will be managed by
   * {@link AppCXBottomSheetController}.
   */
  @Override
  public synchronized boolean showNonBlockingBottomSheet(
    final FragmentGenerator fragmentGenerator, final Integer requestedHeight) {

    Log.d(TAG, "showNonBlockingBottomSheet");

    // attachToRoot must have run first, or rootView is null. A hidden root inflates nothing and
    // returns false.
    if (!rootView.isShown()) {
      Log.d(TAG, "NonBlockingBottomSheet is not shown.");
      Metrics.log("%s.WARN:view_is_hidden",
          Metrics.Component.BottomSheet);
      return false;
    }

    if (visible) {
      // Sameness is checked by reference. Any other generator replaces the current sheet, so only
      // one sheet view is inflated at a time.
      if (this.currentFragmentGenerator != null
          && this.currentFragmentGenerator == fragmentGenerator) {
        // Do nothing if a fragment is already visible and it's showing the same fragment
        return true;
      }
      closeNonBlockingBottomSheet();
    }
    // This timestamp feeds both request_to_open_time and, later, open_to_close_time.
    this.showRequestTime = SystemClock.elapsedRealtime();

    this.currentFragmentGenerator = fragmentGenerator;
    // Inflate the layout for the bottom sheet and attach to rootView
    LayoutInflater layoutInflater = activity.getLayoutInflater();
    // Inflation must come before createTransaction, because the transaction's nbbs_content
    // container exists only inside the inflated layout.
    layoutInflater.inflate(R$layout.nbbs_layout, rootView);

    bottomSheetView = rootView.findViewById(R$id.nbbs_container);

    final SwitchTransaction transaction = createTransaction();
    this.currentFragment = currentFragmentGenerator.activate(activity, transaction, null);
    if (this.currentFragment instanceof MASHWebFragment) {
      // A web sheet stays invisible with zero-height content until resizeBottomSheetHeight runs
      // after the page loads. That call also starts the postponed transition.
      this.currentFragment.postponeEnterTransition();
      bottomSheetView.setVisibility(View.INVISIBLE);
      // Set the content height to zero until the page's size is determined.
      setBottomSheetContentHeight(0);
      this.requestedHeight = requestedHeight;
    }

    // The commit goes ahead even after the activity state is saved; losing that state is accepted.
    transaction.commitAllowingStateLoss();

    setVisible(true);
    Metrics.logWithAll("%s.INFO:open", null, Metrics.Component.BottomSheet);
    // For web fragments, the open time is logged in resizeBottomSheetHeight once the content is
    // sized.
    if (!(this.currentFragment instanceof MASHWebFragment)) {
      // If it's not a web fragment, don't wait until it's loaded.
      Metrics.logTime("%s.INFO:request_to_open_time",
          Metrics.Component.BottomSheet, SystemClock.elapsedRealtime() - this.showRequestTime);
    }
    return true;
  }

  /**
   * Closes the NonBlockingBottomSheet.
   */
  @Override
  public synchronized void closeNonBlockingBottomSheet() {
    Log.d(TAG, "closeNonBlockingBottomSheet");
    if (!visible) {
      // Already invisible
      return;
    }
    final long closeRequestTime = SystemClock.elapsedRealtime();
    // With no generator, only the flags and metrics are updated.
    if (currentFragmentGenerator != null) {
      SwitchTransaction transaction = createTransaction();
      currentFragmentGenerator.remove(transaction, /* playExitAnimation= */ false);
      transaction.commitAllowingStateLoss();
      if (this.bottomSheetView != null) {
        this.rootView.removeView(bottomSheetView);
        this.bottomSheetView = null;
      }
    }
    setVisible(false);
    this.currentFragmentGenerator = null;
    this.currentFragment = null;
    Metrics.logWithAll("%s.INFO:close", null, Metrics.Component.BottomSheet);
    Metrics.logTime("%s.INFO:request_to_close_time",
        Metrics.Component.BottomSheet, SystemClock.elapsedRealtime() - closeRequestTime);
    // Measured from the last show request.
    Metrics.logTime("%s.INFO:open_to_close_time",
        Metrics.Component.BottomSheet, SystemClock.elapsedRealtime() - showRequestTime);
  }

  SwitchTransaction createTransaction() {
    return new SwitchTransaction(fragmentManager, R$id.nbbs_content);
  }

  View getBottomSheetView() {
    return bottomSheetView;
  }

  synchronized void setVisible(final boolean visible) {
    if (visible != this.visible) {
      this.visible = visible;
    }
  }

  @Override
  public synchronized boolean isVisible() {
    // Stays false while a web sheet is still invisible during loading, even though the visible
    // flag is already set.
    return this.visible && bottomSheetView != null && bottomSheetView.isShown();
  }

  @Override
  public String toString() {
    return AppCXChromeExtension.APPCX_BOTTOM_SHEET.name();
  }

  private Fragment getCurrentFragment() {
    return this.currentFragment;
  }

  /**
   * Does nothing when no sheet view is inflated.
   */
  private void setBottomSheetContentHeight(final int height) {
    if (this.bottomSheetView == null) {
      return;
    }
    final View contentContainer = this.bottomSheetView.findViewById(R$id.nbbs_content);
    final ViewGroup.LayoutParams params = contentContainer.getLayoutParams();
    params.height = height;
    contentContainer.setLayoutParams(params);
  }

  /**
   * The input is scaled by screen density and clamped to the 90–320 dp range. At density 2.0, an
   * input of 200 gives 400 px, which falls between 180 and 640 and is kept. An input of 0 gives
   * 180 px.
   */
  synchronized void resizeBottomSheetHeight(final int heightPx) {
    if (bottomSheetView == null || this.currentFragment == null) {
      return;
    }
    Log.d(TAG, "Resize NonBlockingBottomSheet height");
    // A zero height is still shown, at the minimum height.
    if (heightPx == 0) {
      Metrics.log("%s.WARN:zero_web_content_height",
          Metrics.Component.BottomSheet);
    }
    final float deviceDensity =
        activity.getResources().getDisplayMetrics().density;

    final int minHeight = (int) (MIN_CONTENT_HEIGHT_DP * deviceDensity);
    final int maxHeight = (int) (MAX_CONTENT_HEIGHT_DP * deviceDensity);

    int targetContentHeight = (int) (heightPx * deviceDensity);
    if (targetContentHeight > maxHeight) {
      targetContentHeight = maxHeight;
    }
    if (targetContentHeight < minHeight) {
      targetContentHeight = minHeight;
    }

    setBottomSheetContentHeight(targetContentHeight);
    this.currentFragment.startPostponedEnterTransition();
    this.bottomSheetView.setVisibility(View.VISIBLE);

    Metrics.logTime("%s.INFO:request_to_open_time",
        Metrics.Component.BottomSheet, SystemClock.elapsedRealtime() - this.showRequestTime);
  }

  @Override
  public boolean dismissBottomSheet() {
    return true;
  }

  @Override
  public boolean presentBottomSheet(final AppCXBottomSheetConfig config) {
    return true;
  }

  /**
   * Listener to listen for page loads to close bottom sheet if page errors occur, as well as
   * to know whether to dynamically resize the bottom sheet container.
   */
  @Keep
  public static final class AppCXPageLoadListener extends NoOpPageLoadListener {

    @Override
    public void onPageError(final PageLoadEvent pageLoadEvent) {
      final AppCXBottomSheetController nonBlockingBottomSheetController =
          getNonBlockingBottomSheetController(
          pageLoadEvent.getContext());
      if (!isPageOnNonBlockingBottomSheet(pageLoadEvent, nonBlockingBottomSheetController)) {
        return;
      }
      Log.d(TAG, String.format("onPageError: status code: %d", pageLoadEvent.getStatusCode()));
      Metrics.log("%s.WARN:page_error:%d",
          Metrics.Component.BottomSheet, pageLoadEvent.getStatusCode());
      nonBlockingBottomSheetController.closeNonBlockingBottomSheet();
    }

    @Override
    public void onPageLoaded(final PageLoadEvent pageLoadEvent) {
      final AppCXBottomSheetController nonBlockingBottomSheetController =
          getNonBlockingBottomSheetController(
              pageLoadEvent.getContext());
      if (!isPageOnNonBlockingBottomSheet(pageLoadEvent, nonBlockingBottomSheetController)) {
        return;
      }
      final WebView webView = pageLoadEvent.getView();
      // A requested height set at show time takes precedence over measuring the page.
      if (nonBlockingBottomSheetController.requestedHeight != null) {
        nonBlockingBottomSheetController.resizeBottomSheetHeight(
            nonBlockingBottomSheetController.requestedHeight);
      } else  {
        // Use a visual state callback to determine when the web content has been fully rendered.
        final long postVSCTime = SystemClock.elapsedRealtime();
        // The callback runs once the current page content is ready to draw, so getContentHeight
        // reflects the rendered page. The request id 0 is not read.
        webView.postVisualStateCallback(
            0,
            new WebView.VisualStateCallback() {
              @Override
              public void onComplete(final long requestId) {
                Metrics.logTime("%s.INFO:vsc_latency", Metrics.Component.BottomSheet,
                    SystemClock.elapsedRealtime() - postVSCTime);
                final int contentHeight = webView.getContentHeight();
                // A zero height skips resizing, so the sheet stays invisible at zero height.
                if (contentHeight == 0) {
                  Metrics.log("%s.WARN:set_height:0",
                      Metrics.Component.BottomSheet);
                } else {
                  Metrics.log("%s.INFO:set_height:valid",
                      Metrics.Component.BottomSheet);
                  nonBlockingBottomSheetController.resizeBottomSheetHeight(
                      contentHeight);
                }
              }
            });
      }
    }

    private AppCXBottomSheetController getNonBlockingBottomSheetController(final Context context) {
      // Any other context yields null, which isPageOnNonBlockingBottomSheet treats as "not the
      // sheet's page".
      if (context instanceof Activity && context instanceof ChromeExtensionManagerActivity) {
        return ((ChromeExtensionManagerActivity) context).getChromeExtensionManager()
            .getExtension(AppCXBottomSheetController.class);
      } else {
        return null;
      }
    }

    /**
     * Check to see whether the page with page load event is the current page on the bottom sheet.
     *
     * @param pageLoadEvent                   the page load event
     * @param nonBlockingBottomSheetController bottom sheet fragment controller
     *
     * @return True if bottom sheet Fragment's WebView is in context; False otherwise.
     */
    private boolean isPageOnNonBlockingBottomSheet(
        final PageLoadEvent pageLoadEvent,
        final AppCXBottomSheetController nonBlockingBottomSheetController) {

      // Without a URL or a controller, the event cannot be matched to the sheet.
      if ((pageLoadEvent.getUrl() == null) || (nonBlockingBottomSheetController == null)) {
        return false;
      }
      final Fragment fragment = nonBlockingBottomSheetController.getCurrentFragment();
      if (!(fragment instanceof MASHWebFragment)) {
        return false;
      }
      final MASHWebFragment mashWebFragment = (MASHWebFragment) fragment;

      // Both the WebView instance and the URL must match, so loads in other WebViews or for an
      // earlier URL are ignored.
      return (pageLoadEvent.getView() == mashWebFragment.getWebView()) &&
          (pageLoadEvent.getUrl().equals(mashWebFragment.getCurrentUrl()));
    }
  }

}
