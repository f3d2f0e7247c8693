/*
 * Wraps a ProductSelectionView in a sheet that slides vertically between an expanded Y and a
 * collapsed Y, and that grows out of or shrinks into a show-button. setProductSelectionListener
 * must come first: it inflates the layout, builds the shared slide animator and its collapse
 * listener, then on first layout measures both Y positions and snaps to collapsed. Each slide
 * frame moves the view with setY, passes the visible bottom edge to the expanded view, fades the
 * close view and reports the fraction open to the listener. Grow and shrink run a scale, translate
 * and fade set together with a ValueAnimator that reports progress and dims the button.
 */
package com.a9.fez.productselection;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.a9.fez.R;
import com.google.common.base.Strings;

public class CollapsibleProductSelectionView extends RelativeLayout {

  /**
   * Collapsed Y, set in setupDisplayValues; it stays 0 until the first layout has run.
   */
  private float mBottomY = 0;
  /**
   * Y of the view at first layout, used as the expanded position and as the reference for the grow
   * and shrink offsets.
   */
  private float mTopY = 0;

  /**
   * Milliseconds for the grow and shrink sets and for their progress animator.
   */
  private final int BUTTON_LIST_ANIMATION_DURATION = 450;
  /**
   * Milliseconds for a slide; the first-layout collapse sets the duration to 0 for a moment.
   */
  private final int COLLAPSE_EXPAND_LIST_ANIMATION_DURATION = 500;

  /**
   * Created in setupView and reused by every collapse; its animated value is a Y coordinate, not a
   * height.
   */
  private ValueAnimator mAnimator;
  private ProductSelectionListener mListener;

  private View mCloseView;

  /**
   * Optional anchor; when it is null, grow and shrink use offsets derived from this view's own
   * size.
   */
  private View mShowProductSelectionButton;

  private ProductSelectionView mExpandedView;

  /**
   * Added to mAnimator on each collapse and dropped again by removeAllListeners when that collapse
   * ends, so listeners do not pile up across calls.
   */
  private Animator.AnimatorListener mCollapseListener;

  public CollapsibleProductSelectionView(Context context) {
    super(context);
  }

  public CollapsibleProductSelectionView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public CollapsibleProductSelectionView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public CollapsibleProductSelectionView(
      Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
  }

  @Override
  public void setVisibility(int visibility) {
    super.setVisibility(visibility);
  }

  /**
   * Inflates into this view, so the id lookups below depend on that layout, and mListener must
   * already be set because it is handed to the expanded view.
   */
  private void setupView() {
    inflate(getContext(), R.layout.view_collapsible_product_selection, this);
    mExpandedView = (ProductSelectionView) findViewById(R.id.expanded_product_selection_view);
    mCloseView = findViewById(R.id.product_selection_view_close);
    mCloseView.setVisibility(VISIBLE);

    mExpandedView.setProductSelectionListener(mListener);
    if (mCloseView != null) {
      mCloseView.setOnClickListener(
          new OnClickListener() {
            @Override
            public void onClick(View v) {
              shrinkIntoAnimation();
            }
          });
    }

    mAnimator = new ValueAnimator();
    mAnimator.setDuration(COLLAPSE_EXPAND_LIST_ANIMATION_DURATION);
    mAnimator.addUpdateListener(
        new ValueAnimator.AnimatorUpdateListener() {
          @Override
          public void onAnimationUpdate(ValueAnimator valueAnimator) {
            float newHeight = (float) valueAnimator.getAnimatedValue();
            float bottomEdge = 0f;
            if (mCloseView != null) {
              // Visible bottom edge for the expanded view, e.g. mTopY 100, height 1000, animated Y
              // 600, close view 50 gives 100 + 1000 - 600 - 50 = 450.
              bottomEdge = mTopY + getHeight() - newHeight - mCloseView.getHeight();
            } else {
              bottomEdge = mTopY + getHeight() - newHeight - 20;
            }
            float headerHeight = mExpandedView.onHeightUpdate(bottomEdge);

            // Gives 1 at mTopY and 0 at mBottomY, e.g. top 100, bottom 900, Y 500 gives (500 -
            // 900) / (100 - 900) = 0.5.
            float percentageOpen = (newHeight - mBottomY) / (mTopY - mBottomY);
            // Alpha changes only when the returned header height is not positive: zero hides the
            // close view, and a negative value h sets alpha h + 2, e.g. -1.5 gives 0.5.
            if (mCloseView != null && !(headerHeight > 0)) {
              if (headerHeight == 0) {
                mCloseView.setAlpha(0f);
              } else {
                mCloseView.setAlpha(headerHeight + 2.0f);
              }
            }

            // mListener is used on every frame with no null check, so it must be set before any
            // slide runs.
            mListener.onBrowseSheetAnimation(percentageOpen);
            setY(newHeight);
          }
        });

    mCollapseListener =
        new Animator.AnimatorListener() {
          @Override
          public void onAnimationStart(Animator animator) {
            // At the start of a collapse the close view is shown and, where related items are
            // supported, the related-item product is hidden.
            mListener.onBrowseSheetAnimationStart();
            if (mCloseView != null) {
              mCloseView.setVisibility(VISIBLE);
            }
            if (mExpandedView.getIsRelatedItemsSupported()) {
              mExpandedView.hideRelatedItemProduct();
            }
          }

          @Override
          public void onAnimationEnd(Animator animator) {
            if (mCloseView != null) {
              mCloseView.setAlpha(1.0f);
            }
            mListener.onBrowseSheetAnimationEnd();
            // Removes every listener on mAnimator, including this one, which the next collapse
            // adds back.
            mAnimator.removeAllListeners();
            mExpandedView.updateProductSelectionViewPosition();
            // When both the image and the category are present, the selected product image is
            // shown only for the "RELATED_ITEMS" specialty and is hidden for any other or empty
            // specialty.
            if (mExpandedView.getSelectedProductImage() != null
                && mExpandedView.getCategorySelected() != null) {
              if (!Strings.isNullOrEmpty(mExpandedView.getCategorySelected().properties.specialtyId)
                  && mExpandedView
                      .getCategorySelected()
                      .properties
                      .specialtyId
                      .equals("RELATED_ITEMS")) {
                mExpandedView.getSelectedProductImage().setVisibility(View.VISIBLE);
              } else {
                mExpandedView.getSelectedProductImage().setVisibility(View.GONE);
              }
            }
          }

          @Override
          public void onAnimationCancel(Animator animator) {}

          @Override
          public void onAnimationRepeat(Animator animator) {}
        };
  }

  public void setShowProductSelectionButton(View button) {
    mShowProductSelectionButton = button;
  }

  /**
   * Must run before collapse, the grow and shrink animations or setASIN, since it creates
   * mExpandedView and mAnimator; each call inflates the layout again and registers another
   * first-layout listener.
   */
  public void setProductSelectionListener(ProductSelectionListener listener) {
    this.mListener = listener;
    setupView();

    this.getViewTreeObserver()
        .addOnGlobalLayoutListener(
            new ViewTreeObserver.OnGlobalLayoutListener() {
              @Override
              public void onGlobalLayout() {
                // Unregisters itself so this runs only once, on the first layout, when getY and
                // getHeight hold measured values.
                CollapsibleProductSelectionView.this
                    .getViewTreeObserver()
                    .removeOnGlobalLayoutListener(this);
                setupDisplayValues();
                // With duration 0 the first collapse jumps to mBottomY instead of sliding; the
                // normal duration is then restored for later collapses.
                mAnimator.setDuration(0);
                collapse();
                mAnimator.setDuration(COLLAPSE_EXPAND_LIST_ANIMATION_DURATION);
              }
            });
  }

  /**
   * Slides from mTopY to mBottomY; before setupDisplayValues has run, both values are 0 and the
   * view does not move.
   */
  public void collapse() {
    mAnimator.setFloatValues(mTopY, mBottomY);
    mAnimator.addListener(mCollapseListener);
    mAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
    mAnimator.start();
  }

  /**
   * Nothing is computed without a close view. E.g. Y 100, height 1000, close view 50, minimized
   * height 150 gives an available height of 950, mTopY 100 and mBottomY 100 + 1000 - 200 = 900.
   */
  private void setupDisplayValues() {
    if (mCloseView != null) {
      mExpandedView.setupCollapsibleView(getHeight() - mCloseView.getHeight());
      mTopY = getY();
      mBottomY = getY() + getHeight() - (mCloseView.getHeight() + mExpandedView.getMinimizedHeight());
    }
  }

  /**
   * Grows the sheet out of the button over 450 ms: scale 0 to 1, translation from the button's
   * offset to 0, and alpha 0 to 1, all with deceleration.
   */
  public void growFromAnimation() {
    ScaleAnimation scale = new ScaleAnimation(0, 1, 0, 1);
    scale.setFillAfter(true);
    scale.setDuration(BUTTON_LIST_ANIMATION_DURATION);
    scale.setInterpolator(getContext(), android.R.anim.decelerate_interpolator);

    // get the starting position of the pill view
    int[] location = new int[2];
    this.getLocationOnScreen(location);
    // get the rect of the product selection button
    int[] pillViewRect = new int[2];
    // Converts the button's screen position to an offset from this view; with no button the offset
    // comes from half the width and a tenth of the height.
    if (mShowProductSelectionButton != null) {
      mShowProductSelectionButton.getLocationOnScreen(pillViewRect);
    } else {
      // Fallback when no button is set.
      pillViewRect[0] = this.getWidth() / 2;
      pillViewRect[1] = this.getHeight() / 10;
    }

    // expand pill from the spot of the button position.
    float startPillX =
        mShowProductSelectionButton != null
            ? (pillViewRect[0] - location[0] + mShowProductSelectionButton.getMeasuredWidth() / 2)
            : (pillViewRect[0] - location[0] + 30);
    // E.g. button at screen x 500 and width 100 with the view at x 50 gives 500 - 50 + 50 = 500; Y
    // subtracts mTopY, which is a layout Y, from the button's screen Y.
    float startPillY = pillViewRect[1] - mTopY;
    TranslateAnimation translationAnim =
        new TranslateAnimation(startPillX, 0.0f, startPillY, 0.0f);
    translationAnim.setFillAfter(true);
    translationAnim.setDuration(BUTTON_LIST_ANIMATION_DURATION);
    translationAnim.setInterpolator(getContext(), android.R.anim.decelerate_interpolator);

    // fade in pill
    AlphaAnimation alphaAnim = new AlphaAnimation(0.0f, 1.0f);
    alphaAnim.setFillAfter(true);
    alphaAnim.setDuration(BUTTON_LIST_ANIMATION_DURATION);
    alphaAnim.setInterpolator(getContext(), android.R.anim.decelerate_interpolator);

    // Reports progress 0 to 1 to the listener and dims the button from alpha 1 to 0.5, e.g. 0.5
    // progress gives alpha 0.75.
    ValueAnimator invisibleAnim = ValueAnimator.ofFloat(0f, 1f);
    invisibleAnim.setDuration(BUTTON_LIST_ANIMATION_DURATION);
    invisibleAnim.setInterpolator(new DecelerateInterpolator());
    invisibleAnim.addUpdateListener(
        new ValueAnimator.AnimatorUpdateListener() {
          @Override
          public void onAnimationUpdate(ValueAnimator valueAnimator) {
            float percentAnimated = (float) valueAnimator.getAnimatedValue();
            mListener.onBrowseSheetFromButtonAnimation(percentAnimated);
            if (mShowProductSelectionButton != null) {
              mShowProductSelectionButton.setAlpha(1f - percentAnimated / 2f);
            }
          }
        });

    // combine and execute animations
    AnimationSet set = new AnimationSet(true);
    set.addAnimation(scale);
    set.addAnimation(translationAnim);
    set.addAnimation(alphaAnim);
    set.setFillAfter(true);

    // The callbacks hang on the fade rather than the set; all three parts share one duration, so
    // its start and end mark those of the whole grow.
    alphaAnim.setAnimationListener(
        new Animation.AnimationListener() {
          @Override
          public void onAnimationStart(Animation animation) {
            mListener.onBrowseSheetAnimationStart();
            // The view is made visible at the start because a finished shrink leaves it INVISIBLE.
            CollapsibleProductSelectionView.this.setVisibility(VISIBLE);
            invisibleAnim.start();
          }

          @Override
          public void onAnimationEnd(Animation animation) {
            // Clears the filled-after set so the view drops the animation transform and rests at
            // its layout position.
            CollapsibleProductSelectionView.this.clearAnimation();
            mListener.onBrowseSheetAnimationEnd();
          }

          @Override
          public void onAnimationRepeat(Animation animation) {}
        });

    this.startAnimation(set);
  }

  /**
   * The reverse of growFromAnimation, started by a close-view click: scale 1 to 0, translation
   * toward the button offset, and alpha 1 to 0.
   */
  public void shrinkIntoAnimation() {
    ScaleAnimation scale = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f);
    scale.setFillAfter(true);
    scale.setDuration(BUTTON_LIST_ANIMATION_DURATION);
    scale.setInterpolator(getContext(), android.R.anim.decelerate_interpolator);

    // get the starting position of the pill view
    int[] location = new int[2];
    this.getLocationOnScreen(location);
    // get the rect of the product selection button
    int[] pillViewRect = new int[2];
    if (mShowProductSelectionButton != null) {
      mShowProductSelectionButton.getLocationOnScreen(pillViewRect);
    } else {
      pillViewRect[0] = this.getWidth() / 2;
      pillViewRect[1] = this.getHeight() / 10;
    }

    // shrink pill into the spot of the button position.
    float startPillX =
        mShowProductSelectionButton != null
            ? (pillViewRect[0] - location[0] + mShowProductSelectionButton.getMeasuredWidth() / 2)
            : (pillViewRect[0] - location[0] + 30);
    float startPillY = pillViewRect[1] - mTopY;
    TranslateAnimation translationAnim = new TranslateAnimation(0.0f, startPillX, 0.0f, startPillY);
    translationAnim.setFillAfter(true);
    translationAnim.setDuration(BUTTON_LIST_ANIMATION_DURATION);
    translationAnim.setInterpolator(getContext(), android.R.anim.decelerate_interpolator);

    // fade out pill
    AlphaAnimation alphaAnim = new AlphaAnimation(1.0f, 0.0f);
    alphaAnim.setFillAfter(true);
    alphaAnim.setDuration(BUTTON_LIST_ANIMATION_DURATION);
    alphaAnim.setInterpolator(getContext(), android.R.anim.decelerate_interpolator);

    // Runs from 1 to 0, so the listener sees falling progress and the button alpha returns from
    // 0.5 to 1.
    ValueAnimator invisibleAnim = ValueAnimator.ofFloat(1f, 0f);
    invisibleAnim.setDuration(BUTTON_LIST_ANIMATION_DURATION);
    invisibleAnim.setInterpolator(new DecelerateInterpolator());
    invisibleAnim.addUpdateListener(
        new ValueAnimator.AnimatorUpdateListener() {
          @Override
          public void onAnimationUpdate(ValueAnimator valueAnimator) {
            float percentAnimated = (float) valueAnimator.getAnimatedValue();
            mListener.onBrowseSheetFromButtonAnimation(percentAnimated);
            if (mShowProductSelectionButton != null) {
              mShowProductSelectionButton.setAlpha(1f - percentAnimated / 2f);
            }
          }
        });

    // combine and execute animations
    AnimationSet set = new AnimationSet(true);
    set.addAnimation(scale);
    set.addAnimation(translationAnim);
    set.addAnimation(alphaAnim);
    set.setFillAfter(true);

    alphaAnim.setAnimationListener(
        new Animation.AnimationListener() {
          @Override
          public void onAnimationStart(Animation animation) {
            mListener.onBrowseSheetAnimationStart();
            invisibleAnim.start();
          }

          @Override
          public void onAnimationEnd(Animation animation) {
            CollapsibleProductSelectionView.this.clearAnimation();
            // Hidden after the animation is cleared, then the listener gets the close click before
            // the animation-end callback.
            CollapsibleProductSelectionView.this.setVisibility(INVISIBLE);
            mListener.onBrowseSheetCloseClick();
            mListener.onBrowseSheetAnimationEnd();
          }

          @Override
          public void onAnimationRepeat(Animation animation) {}
        });

    this.startAnimation(set);
  }

  /**
   * Needs mExpandedView, so setProductSelectionListener must have been called first.
   */
  public void setASIN(String asin) {
    mExpandedView.setSelectedASIN(asin);
  }

  /**
   * Does nothing when called before setProductSelectionListener has created the expanded view.
   */
  public void onReceiveRelatedItems() {
    if (mExpandedView != null) {
      mExpandedView.initRelatedItems();
    }
  }

  /**
   * Unlike onReceiveRelatedItems there is no null check, so setProductSelectionListener must have
   * run first.
   */
  public void cleanUpMemory() {
    mExpandedView.cleanUpMemory();
  }
}
