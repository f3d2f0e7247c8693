package com.amazon.vsearch.packagexray.shippinglabel.animation;

import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;

public abstract class ShippingLabelThemeAnimation {

  private static final long FADE_IN_ANIMATION_DURATION = 1000L;

  /**
   * Starts the Shipping Theme Animation after a 1000ms delay
   *
   * @param animationView The View which  is to be animated
   * @param handler the Handler used to post the delayed animation
   */
  public void startThemeAnimation(final View animationView, final Handler handler) {
    // Scheduling waits for layout, so the 1000 ms delay counts from layout rather than from this
    // call. The listener then removes itself so that it fires only once.
    animationView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

      @Override
      public void onGlobalLayout() {
        handler.postDelayed(new Runnable() {
          @Override
          public void run() {
            getThemeAnimationClass().showThemeAnimation(animationView);
          }
        }, FADE_IN_ANIMATION_DURATION);

        // removeOnGlobalLayoutListener exists only from API 16, so older versions need the
        // deprecated name.
        if (Build.VERSION.SDK_INT < 16) {
          animationView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        } else {
          animationView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
      }
    });
  }

  /**
   * Returns a new default-theme instance on each call.
   */
  public static ShippingLabelThemeAnimation getThemeAnimationClass() {
    return new ShippingLabelDefaultAnimation();
  }

  protected abstract void showThemeAnimation(final View view);

  public abstract void cleanupAnimation();

  /**
   * Theme's can change the icon set for the animation.
   * @return the drawable resource id of the box opening animation
   */
  public abstract int setBoxOpeningAnimationDrawable();

}
