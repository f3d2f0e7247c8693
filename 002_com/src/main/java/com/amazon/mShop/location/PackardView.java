package com.amazon.mShop.location;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.amazon.mShop.speedex.SpeedInteractionsInterface;
import com.amazon.mobile.smash.ext.AmazonBottomSheetDialogFragment;
import com.amazon.mobile.smash.ext.BottomSheetDelegate;

import java.io.Serializable;

import main.locux.R;

/**
 * Bottom-sheet content that shows a spinner until the location view is ready. It then adds that
 * view to the sheet's top-level container.
 */
public class PackardView extends LinearLayout implements Serializable,
    AmazonBottomSheetDialogFragment.AmazonBottomSheetDelegate {

  // Recalibration interval in ms to assist with ui transitions
  private static final int RECALIBRATE_INTERVAL = 100;

  private BottomSheetDelegate bottomSheetDelegate;

  private LocationUXView locationView;
  /**
   * Spinner animation duration in ms
   */
  private static final int ANIMATION_DURATION = 500;

  /**
   * Container for bottom sheet top level views
   */
  private ViewGroup bottomSheetContainer;

  private Context context;

  public PackardView(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.context = context;
  }

  /**
   * Must run once this view has a parent, because that parent becomes bottomSheetContainer, which
   * the spinner and every later add rely on. The LocationUXView created here is handed this view
   * for its callbacks.
   */
  @Override
  public void setBottomSheetDelegate(BottomSheetDelegate bottomSheetDelegate) {
    this.bottomSheetDelegate = bottomSheetDelegate;
    bottomSheetContainer = (ViewGroup) getParent();
    locationView = new LocationUXView(context, bottomSheetDelegate, this);
    startSpinnerAnimation();
  }


  @Override
  public void onDismissBottomSheet(String refTag) {
    // locationView exists only after setBottomSheetDelegate, so a dismissal before that is
    // ignored.
    if (locationView != null) {
      locationView.onDismissBottomSheet(refTag);
    }
  }

  /**
   * upon network call completion, add the location view
   */
  public void onNetworkCallComplete() {
    loadPackardViews();
  }

  /**
   * hide the loading spinner
   */
  void hideSpinner() {
    if (bottomSheetContainer != null) {
      View spinnerLayout = bottomSheetContainer.findViewById(R.id.spinnerLayout);
      spinnerLayout.setVisibility(GONE);
    }
  }

  /**
   * Add location view to bottomsheet top level container
   */
  void addLocationView() {
    // Needs setBottomSheetDelegate to have run first. The spinner is stopped and hidden before the
    // view is added, and only then can the dialog take clicks.
    final View locUXView = locationView.getLocUxView();
    stopSpinnerAnimation();
    hideSpinner();
    addChildView(locUXView);
    bottomSheetDelegate.setDialogClickable();
  }

  /**
   * Adds the view as the last child of the bottom sheet container
   * @param view The view that needs to be added as child view
   */
  private void addChildView(final View view) {
    // Skips null views and views that already have a parent. ViewGroup.addView throws
    // IllegalStateException for a child that already has one.
    if (null != view && null == view.getParent()) {
      bottomSheetContainer.addView(view, bottomSheetContainer.getChildCount());
    }
  }

  private void loadPackardViews() {
    // Runs after RECALIBRATE_INTERVAL (100 ms). The attachment check inside means repeated
    // onNetworkCallComplete calls add the view only once.
    postDelayed(new Runnable() {
      @Override
      public void run() {
        // Don't add the location view if it is already attached
        if (locationView != null && locationView.getLocUxView() != null
            && locationView.getLocUxView().getParent() != null) {
          return;
        }

        addLocationView();

        ViewTreeObserver observer = bottomSheetContainer.getViewTreeObserver();
        observer.addOnGlobalLayoutListener (
            new ViewTreeObserver.OnGlobalLayoutListener() {
              @Override
              public void onGlobalLayout() {

                // Recalibrates after the container has laid out the newly added view. The listener
                // then removes itself, so later layout passes do not repeat the recalibration.
                bottomSheetDelegate.reCalibrateBottomSheetLayout();
                // Remove this global listener.
                bottomSheetContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
              }
            }
        );

        bottomSheetDelegate.setDialogClickable();
      }
    }, RECALIBRATE_INTERVAL);
  }

  /**
   * The speed options view that the sheet shows, if any.
   */
  SpeedInteractionsInterface getSpeedView() {
    return bottomSheetContainer == null ? null : findSpeedView(bottomSheetContainer);
  }

  private static SpeedInteractionsInterface findSpeedView(View view) {
    if (view instanceof SpeedInteractionsInterface) {
      return (SpeedInteractionsInterface) view;
    }
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        SpeedInteractionsInterface speedView = findSpeedView(((ViewGroup) view).getChildAt(i));
        if (speedView != null) {
          return speedView;
        }
      }
    }
    return null;
  }

  /**
   * start spinner animation while the location view loads
   */
  private void startSpinnerAnimation(){
    Animation rotateAnim;
    rotateAnim = AnimationUtils.loadAnimation(getContext(), R.anim.spinner_rotate);
    // Sets the duration to 500 ms, overriding whatever the animation resource specifies.
    rotateAnim.setDuration(ANIMATION_DURATION);
    View rotateSpinner = bottomSheetContainer.findViewById(R.id.spinnerImage);
    if (rotateSpinner != null) {
      rotateSpinner.startAnimation(rotateAnim);
    }
  }

  /**
   * stop spinner animation when locux view available
   */
  private void stopSpinnerAnimation(){
    View rotateSpinner = bottomSheetContainer.findViewById(R.id.spinnerImage);
    if (rotateSpinner != null) {
      rotateSpinner.clearAnimation();
    }
  }


}
