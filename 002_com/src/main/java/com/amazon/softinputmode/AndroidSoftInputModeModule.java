package com.amazon.softinputmode;

import android.app.Activity;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.module.annotations.ReactModule;

/**
 * Native module to retrieve/update the soft input mode on Android.
 */
@ReactModule(name = AndroidSoftInputModeModule.MODULE_NAME)
public class AndroidSoftInputModeModule extends ReactContextBaseJavaModule {
  // Name of java module shared between java and TS land
  public static final String MODULE_NAME = "AndroidSoftInputModeModule";

  public AndroidSoftInputModeModule(final ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  public String getName() {
    return MODULE_NAME;
  }

  /**
   * Set the soft input mode of the current window.
   *
   * @param mode one of WindowManager.LayoutParams SOFT_INPUT_* flags,
   *             e.g. SOFT_INPUT_STATE_ALWAYS_VISIBLE,
   *             SOFT_INPUT_ADJUST_PAN, or SOFT_INPUT_ADJUST_RESIZE
   */
  @ReactMethod
  public void setMode(final int mode) {
    // getCurrentActivity() can return null when no activity is attached; the call is then a silent
    // no-op.
    final Activity currentActivity = getCurrentActivity();
    if (currentActivity != null) {
      // Window attributes are changed on the UI thread. The change is posted, so setMode returns
      // before the new mode is applied.
      currentActivity.runOnUiThread(
          new Runnable() {
            @Override
            public void run() {
              currentActivity.getWindow().setSoftInputMode(mode);
            }
          });
    }
  }

  /**
   * Return the soft input mode to the promise. The mode returned is one of
   * the WindowManager.LayoutParams SOFT_INPUT_* flags, e.g.
   * SOFT_INPUT_STATE_ALWAYS_VISIBLE, SOFT_INPUT_ADJUST_PAN, or
   * SOFT_INPUT_ADJUST_RESIZE. The promise will resolve to null if the
   * current activity cannot be found.
   *
   * @param promise promise to resolve to the current soft input mode
   */
  @ReactMethod
  public void getMode(final Promise promise) {
    final Activity currentActivity = getCurrentActivity();
    if (currentActivity != null) {
      try {
        // This is read on the calling thread. A setMode still queued on the UI thread may not be
        // reflected yet.
        final int mode = currentActivity.getWindow().getAttributes().softInputMode;
        promise.resolve(mode);
      } catch (final NullPointerException e) {
        promise.reject(e);
      }
    } else {
      // Resolves null rather than a number, so JS can tell "no activity" apart from any real mode
      // value.
      promise.resolve(null);
    }
  }
}
