/*
 * Asks the user for fine location permission through a small state machine and reports the outcome
 * to a ResultReceiver passed in the launching intent. onCreate reads the intent extras and picks a
 * starting state from the current permission status, or restores the saved state. After that,
 * onResume, onRequestPermissionsResult and the interstitial button handlers each update
 * mPermissionRequestState and then call executeNextState. executeNextState dispatches to the
 * matching execute method. Either the system permission dialog is shown, a bottom-sheet
 * interstitial is shown, the app's settings screen is opened, or a UserActionItem marked allowed
 * or denied is sent and the Activity finishes. Metrics are logged at each transition.
 */
package com.amazon.android.address.lib.api;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.provider.Settings;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import com.amazon.android.address.lib.R;
import com.amazon.android.address.lib.metrics.LocationPermissionMetricLogger;
import com.amazon.mShop.util.DebugUtil;

/**
 * Activity to explicitly request permissions from the user.
 */
@TargetApi(Build.VERSION_CODES.M)
public class PermissionRequestActivity extends Activity {

    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult ignores any result
     * that carries a different code.
     */
    private static final int REQUEST_CODE = 1;

    /**
     * The only result code ever sent to the receiver, for both outcomes; allowed versus denied is
     * carried by the UserActionItem stored under RESULT_KEY_USER_ACTION_ITEM.
     */
    static final int RESULT_CODE_USER_ACTION_TAKEN = 1;
    static final String RESULT_KEY_USER_ACTION_ITEM = "user_action_item";
    /**
     * Intent extra keys read in onCreate. The receiver under this key is used by both terminal
     * states without a null check, so launchers must supply it.
     */
    static final String REQUEST_KEY_RESULT_RECEIVER = "PermissionRequestActivity.Request.ResultReceiver";
    static final String REQUEST_KEY_CLIENT_KEY = "PermissionRequestActivity.Request.ClientKey";
    static final String INTENT_EXTRA_INTERSTITIAL_CONFIGURATION = "interstitial_configuration";

    /**
     * Only element 0 is checked anywhere; the array form is what requestPermissions takes.
     */
    private static final String[] LOCATION_PERMISSION = new String[] {
        Manifest.permission.ACCESS_FINE_LOCATION
    };
    private static final String TAG = PermissionRequestActivity.class.getSimpleName();
    /**
     * Bundle key for the current state, so a recreated Activity resumes the flow instead of
     * deciding its starting state again.
     */
    private static final String SAVED_INSTANCE_KEY_REQUEST_STATE = "PermissionRequestActivity.SavedInstance.RequestState";

    private ResultReceiver mUserActionResultReceiver;
    private PermissionRequestState mPermissionRequestState;
    /**
     * A configuration supplied by the caller takes precedence; otherwise onCreate builds one from
     * the library's default strings.
     */
    private InterstitialConfiguration mPermissionFallbackInterstitial;
    private LocationPermissionMetricLogger mLocationPermissionMetricLogger;

    /**
     * Each transition assigns one of these values and then calls executeNextState, which maps
     * every value to exactly one execute method.
     */
    private enum PermissionRequestState {
        /** Permission is not granted and no rationale is needed; request it from the system. */
        INITIAL_REQUEST_ANDROID_PERMISSION,
        /** Call requestPermissions() to request ACCESS_FINE_LOCATION. */
        REQUEST_ANDROID_PERMISSION,
        SHOW_INITIAL_INTERSTITIAL,
        /** Fallback to Android system settings as permission requests are no longer accepted but we can navigate to application settings. */
        SHOW_FALLBACK_INTERSTITIAL,
        /** State set when onAllowButtonClicked() after the fallback interstitial. */
        SHOW_ANDROID_SETTINGS,
        /** Permissions were granted either via this Activity or from Android settings. */
        PERMISSIONS_GRANTED,
        /** Permissions were denied from this activity. */
        PERMISSIONS_DENIED
    }

    /**
     * Only prepares state; the first visible action (dialog, interstitial or result) happens in
     * onResume via executeNextState.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        mUserActionResultReceiver = intent.getParcelableExtra(REQUEST_KEY_RESULT_RECEIVER);
        String clientId = intent.getStringExtra(REQUEST_KEY_CLIENT_KEY);
        mPermissionFallbackInterstitial = intent.getParcelableExtra(INTENT_EXTRA_INTERSTITIAL_CONFIGURATION);
        // The fallback texts default here when the launcher did not pass an
        // InterstitialConfiguration extra.
        if (mPermissionFallbackInterstitial == null) {
             mPermissionFallbackInterstitial = new InterstitialConfiguration.Builder()
                     .interstitialTitle(getString(R.string.aal_permission_fallback_interstitial_title))
                     .interstitialDescription(getString(R.string.aal_permission_fallback_interstitial_text))
                     .interstitialAllowButtonText(getString(R.string.aal_app_settings))
                     .interstitialDenyButtonText(getString(R.string.aal_deny_button))
                     .build();
        }
        mLocationPermissionMetricLogger = new LocationPermissionMetricLogger(getApplicationContext(), clientId);
        // A restored state wins over recomputation, so a recreated Activity does not request again
        // from scratch, for example while the user is in settings.
        if (savedInstanceState != null) {
            mPermissionRequestState = (PermissionRequestState) savedInstanceState.getSerializable(SAVED_INSTANCE_KEY_REQUEST_STATE);
        }
        //
        // Determine the initial state from the current permission status
        //
        if (mPermissionRequestState == null) {
            boolean doWeHaveLocationPermission = checkSelfPermission(LOCATION_PERMISSION[0]) == PackageManager.PERMISSION_GRANTED;
            if (doWeHaveLocationPermission) {
                mPermissionRequestState = PermissionRequestState.PERMISSIONS_GRANTED;
            } else {
                // A true rationale means the permission was denied before without "never ask
                // again", so a plain request follows. False covers both a first-ever request and a
                // past "never ask again"; onRequestPermissionsResult tells those apart later.
                boolean shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale(LOCATION_PERMISSION[0]);
                if (shouldShowRequestPermissionRationale) {
                    mPermissionRequestState = PermissionRequestState.REQUEST_ANDROID_PERMISSION;
                } else {
                    mPermissionRequestState = PermissionRequestState.INITIAL_REQUEST_ANDROID_PERMISSION;
                }
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putSerializable(SAVED_INSTANCE_KEY_REQUEST_STATE, mPermissionRequestState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Returning from the settings screen, the state is first assumed granted and then
        // downgraded to the fallback interstitial if the permission is still missing. The user
        // either gets the allowed result or sees the fallback again.
        if (mPermissionRequestState == PermissionRequestState.SHOW_ANDROID_SETTINGS) {
            mPermissionRequestState = PermissionRequestState.PERMISSIONS_GRANTED;
            boolean doWeHaveLocationPermission = checkSelfPermission(LOCATION_PERMISSION[0]) == PackageManager.PERMISSION_GRANTED;
            if (!doWeHaveLocationPermission) {
                mPermissionRequestState = PermissionRequestState.SHOW_FALLBACK_INTERSTITIAL;
            }

            // Returning from Android settings, where the permission may have been granted
            if (mPermissionRequestState == PermissionRequestState.PERMISSIONS_GRANTED) {
                mLocationPermissionMetricLogger.logPermissionsEnabledFromAndroidSettings();
            } else if (mPermissionRequestState == PermissionRequestState.SHOW_FALLBACK_INTERSTITIAL) {
                mLocationPermissionMetricLogger.logFallbackInterstitialImpression();
            }
        } else if (mPermissionRequestState == PermissionRequestState.SHOW_FALLBACK_INTERSTITIAL) {
            // The permission may have been granted while the fallback interstitial was showing.
            boolean doWeHaveLocationPermission = checkSelfPermission(LOCATION_PERMISSION[0]) == PackageManager.PERMISSION_GRANTED;
            // If the permission was granted elsewhere while the fallback was up, the flow finishes
            // with the allowed result instead of showing the fallback again.
            if (doWeHaveLocationPermission) {
                mPermissionRequestState = PermissionRequestState.PERMISSIONS_GRANTED;
            }
        }
        // Runs on every resume, so the current state is executed again each time the Activity
        // returns to the foreground. The interstitial methods therefore check whether their view
        // is already present.
        executeNextState();
    }

    /**
     * Single dispatch point; callers must set mPermissionRequestState before calling.
     */
    private void executeNextState() {
        switch (mPermissionRequestState) {
            case INITIAL_REQUEST_ANDROID_PERMISSION:
                executeRequestLocationPermission();
                break;
            case REQUEST_ANDROID_PERMISSION:
                executeRequestLocationPermission();
                break;
            case SHOW_INITIAL_INTERSTITIAL:
                executeShowInitialInterstitial();
                break;
            case SHOW_FALLBACK_INTERSTITIAL:
                executeShowFallbackInterstitial();
                break;
            case SHOW_ANDROID_SETTINGS:
                executeShowAndroidSettings();
                break;
            case PERMISSIONS_GRANTED:
                executePermissionsGranted();
                break;
            case PERMISSIONS_DENIED:
                executePermissionsDenied();
                break;
            default:
                throw new IllegalStateException("Unknown state encountered : " + mPermissionRequestState);
        }
    }

    /**
     * The answer arrives asynchronously in onRequestPermissionsResult with REQUEST_CODE.
     */
    private void executeRequestLocationPermission() {
        requestPermissions(LOCATION_PERMISSION, REQUEST_CODE);
    }

    private void executeShowInitialInterstitial() {
        // Guards against repeated resumes replacing the content view and replaying the slide-in
        // animation while the interstitial is already up.
        boolean isInitialInterstitialIsShowing = findViewById(R.id.initial_interstitial) != null;
        if (!isInitialInterstitialIsShowing) {
            InterstitialConfiguration initialInterstitialConfiguration = new InterstitialConfiguration.Builder()
                    .interstitialTitle(getString(R.string.aal_permission_initial_interstitial_title))
                    .interstitialDescription(getString(R.string.aal_permission_initial_interstitial_text))
                    .interstitialAllowButtonText(getString(R.string.aal_permission_initial_interstitial_text))
                    .interstitialDenyButtonText(getString(R.string.aal_deny_button))
                    .build();
            // setContentView replaces the whole content, so at most one interstitial layout is
            // present at a time.
            setInterstitialView(R.layout.aal_initial_interstitial_light, initialInterstitialConfiguration);
            final View initialInterstitialView = findViewById(R.id.initial_interstitial);
            animateView(initialInterstitialView, R.anim.aal_bottom_sheet_animation_in, new Runnable() {
                @Override
                public void run() {
                    // Clears the finished animation from the view once it has played.
                    initialInterstitialView.clearAnimation();
                }
            });
        }
    }

    private void executeShowFallbackInterstitial() {
        boolean isFallbackInterstitialShowing = findViewById(R.id.fallback_interstitial) != null;
        if (!isFallbackInterstitialShowing) {
            // Uses the configuration chosen in onCreate, either supplied by the caller or the
            // defaults.
            setInterstitialView(R.layout.aal_fallback_interstitial_light, mPermissionFallbackInterstitial);
            final View fallbackInterstitialView = findViewById(R.id.fallback_interstitial);
            animateView(fallbackInterstitialView, R.anim.aal_bottom_sheet_animation_in, new Runnable() {
                @Override
                public void run() {
                    fallbackInterstitialView.clearAnimation();
                }
            });
        }
    }

    /**
     * Inflates the layout and binds its four views. Both interstitial layouts must contain
     * allow_access_button, deny_access_button, title and description, or the lookups here return
     * null.
     */
    private void setInterstitialView(int layoutResourceId, InterstitialConfiguration interstitialConfiguration) {
        setContentView(layoutResourceId);
        Button allowButton = findViewById(R.id.allow_access_button);
        allowButton.setText(interstitialConfiguration.getAllowButtonText());
        allowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAllowButtonClicked();
            }
        });
        Button denyButton = findViewById(R.id.deny_access_button);
        denyButton.setText(interstitialConfiguration.getDenyButtonText());
        denyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDenyButtonClicked();
            }
        });
        TextView title = findViewById(R.id.title);
        title.setText(interstitialConfiguration.getTitle());
        TextView description = findViewById(R.id.description);
        description.setText(interstitialConfiguration.getDescription());
    }

    /**
     * Loads the animation resource and starts it on the view. runOnAnimationEnd may be null, in
     * which case the end of the animation triggers nothing.
     */
    private void animateView(final View viewToAnimate, int animationResourceId, final Runnable runOnAnimationEnd) {
        Animation animation = AnimationUtils.loadAnimation(this, animationResourceId);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                if (runOnAnimationEnd != null) {
                    runOnAnimationEnd.run();
                }
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        viewToAnimate.startAnimation(animation);
    }

    /**
     * Terminal state for success: sends ACTION_ALLOWED with RESULT_CODE_USER_ACTION_TAKEN, then
     * finishes.
     */
    private void executePermissionsGranted() {
        DebugUtil.Log.d(TAG, "executePermissionsGranted");
        UserActionItem userItem = new UserActionItem(
                UserActionItem.REQUEST_TYPE_LOCATION_PERMISSION,
                UserActionItem.ACTION_ALLOWED);
        Bundle resultData = new Bundle();
        resultData.putParcelable(RESULT_KEY_USER_ACTION_ITEM, userItem);
        // Sent before finish() so the receiver gets the result while this Activity is still alive.
        mUserActionResultReceiver.send(RESULT_CODE_USER_ACTION_TAKEN, resultData);
        finish();
    }

    /**
     * Terminal state for denial. If an interstitial is on screen, it slides out first, preferring
     * the initial one when both ids resolve, and the denied result is sent only when that
     * animation ends. With no interstitial, such as a denial straight from the system dialog, the
     * result is sent at once.
     */
    private void executePermissionsDenied() {
        DebugUtil.Log.d(TAG, "executePermissionsDenied");
        final View fallbackInterstitialView = findViewById(R.id.fallback_interstitial);
        final View initialInterstitialView = findViewById(R.id.initial_interstitial);

        if (initialInterstitialView != null) {
            Runnable runOnAnimationEnd = new Runnable() {
                @Override
                public void run() {
                    DebugUtil.Log.d(TAG, "executePermissionsDenied(), runOnAnimationEnd.run()");
                    // Hides the view after the slide-out so it does not reappear at its start
                    // position before finish() takes effect.
                    initialInterstitialView.setVisibility(View.GONE);
                    notifyCallbackPermissionsDenied();
                }
            };
            animateView(initialInterstitialView, R.anim.aal_bottom_sheet_animation_out, runOnAnimationEnd);
        } else if (fallbackInterstitialView != null) {
            Runnable runOnAnimationEnd = new Runnable() {
                @Override
                public void run() {
                    DebugUtil.Log.d(TAG, "executePermissionsDenied(), runOnAnimationEnd.run()");
                    fallbackInterstitialView.setVisibility(View.GONE);
                    notifyCallbackPermissionsDenied();
                }
            };
            animateView(fallbackInterstitialView, R.anim.aal_bottom_sheet_animation_out, runOnAnimationEnd);
        } else {
            notifyCallbackPermissionsDenied();
        }
    }

    /**
     * Shared by every denial path: sends ACTION_DENIED with the same result code used for success,
     * then finishes.
     */
    private void notifyCallbackPermissionsDenied() {
        DebugUtil.Log.d(TAG, "notifyCallbackPermissionsDenied");
        UserActionItem userItem = new UserActionItem(
                UserActionItem.REQUEST_TYPE_LOCATION_PERMISSION,
                UserActionItem.ACTION_DENIED);
        Bundle resultData = new Bundle();
        resultData.putParcelable(RESULT_KEY_USER_ACTION_ITEM, userItem);
        mUserActionResultReceiver.send(RESULT_CODE_USER_ACTION_TAKEN, resultData);
        finish();
    }

    /**
     * Opens this app's details page in system settings. The state is left at SHOW_ANDROID_SETTINGS
     * so the next onResume re-checks the permission.
     */
    private void executeShowAndroidSettings() {
        DebugUtil.Log.d(TAG, "executeShowAndroidSettings");
        Intent i = new Intent();
        i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The settings screen identifies the target app by a "package:" scheme URI.
        i.setData(Uri.parse("package:" + getPackageName()));
        startActivity(i);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results for any other request code are ignored and leave the state unchanged.
        if (requestCode == REQUEST_CODE) {
            final boolean didUserClickedNeverAskAgain;
            final boolean didUserClickNeverAskAgain;
            final boolean isInitialPermissionsRequest;
            final boolean isFirstRequestForLocationPermission;
            // Treated as denied only when both checkSelfPermission and grantResults say not
            // granted. An empty grantResults array counts as not granted, leaving
            // checkSelfPermission to decide.
            if (checkSelfPermission(LOCATION_PERMISSION[0]) != PackageManager.PERMISSION_GRANTED &&
                    !(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                // shouldShowRequestPermissionRationale() returns false once "never ask again" has been chosen.
                didUserClickedNeverAskAgain = !shouldShowRequestPermissionRationale(LOCATION_PERMISSION[0]);
                // Worked cases. State INITIAL, denied, rationale now false: "never ask again" was
                // already in force, so the fallback interstitial follows. State INITIAL, rationale
                // true: first real denial, giving DENIED and isFirstRequest true. State REQUEST,
                // rationale now false: the user just chose "never ask again", giving DENIED.
                isInitialPermissionsRequest = PermissionRequestState.INITIAL_REQUEST_ANDROID_PERMISSION == mPermissionRequestState;
                isFirstRequestForLocationPermission = isInitialPermissionsRequest && !didUserClickedNeverAskAgain;
                if (didUserClickedNeverAskAgain && isInitialPermissionsRequest) {
                    DebugUtil.Log.d(TAG, "onRequestPermissionsResult, never ask again selected in past, show fallback interstitial");
                    mPermissionRequestState = PermissionRequestState.SHOW_FALLBACK_INTERSTITIAL;
                } else {
                    DebugUtil.Log.d(TAG, "onRequestPermissionsResult, location permission denied");
                    mPermissionRequestState = PermissionRequestState.PERMISSIONS_DENIED;
                }
            } else {
                DebugUtil.Log.d(TAG, "onRequestPermissionsResult, location permission granted");
                mPermissionRequestState = PermissionRequestState.PERMISSIONS_GRANTED;
                // On grant none of the denial flags apply, so all three are false and the metrics
                // record a plain grant.
                didUserClickedNeverAskAgain = false;
                isInitialPermissionsRequest = false;
                isFirstRequestForLocationPermission = false;
            }

            // True only when the rationale is gone and the request did not start in the initial
            // state, meaning "never ask again" was chosen in this very request. For example,
            // REQUEST plus a false rationale gives true.
            didUserClickNeverAskAgain = didUserClickedNeverAskAgain && isInitialPermissionsRequest == false;
            // Logged before executeNextState, because that call may finish the Activity.
            logMetricsPostPermissionResultsReceived(isFirstRequestForLocationPermission, didUserClickNeverAskAgain);
            executeNextState();
        }
    }

    /**
     * Logs by the state just chosen in onRequestPermissionsResult. That method only produces
     * SHOW_FALLBACK_INTERSTITIAL, PERMISSIONS_DENIED or PERMISSIONS_GRANTED; any state without a
     * case here throws.
     */
    private void logMetricsPostPermissionResultsReceived(boolean isFirstRequestForLocationPermission,
                                                         boolean didUserClickDoNotAskAgainForThisRequest) {
        switch (mPermissionRequestState) {
            case SHOW_INITIAL_INTERSTITIAL:
                mLocationPermissionMetricLogger.logSystemPermissionDialogClick(isFirstRequestForLocationPermission, false);
                mLocationPermissionMetricLogger.logInformationInterstitialImpression();
                break;
            case SHOW_FALLBACK_INTERSTITIAL:
                mLocationPermissionMetricLogger.logFallbackInterstitialImpression();
                break;
            case PERMISSIONS_GRANTED:
                mLocationPermissionMetricLogger.logSystemPermissionDialogClick(isFirstRequestForLocationPermission, true);
                break;
            case PERMISSIONS_DENIED:
                mLocationPermissionMetricLogger.logSystemPermissionDialogClick(isFirstRequestForLocationPermission, false);
                if (didUserClickDoNotAskAgainForThisRequest) {
                    mLocationPermissionMetricLogger.logDoNotAskAgainClicked();
                }
                break;
            default:
                throw new IllegalStateException("Unhandled state for metrics logging : " + mPermissionRequestState);
        }
    }

    /**
     * The allow button moves the flow forward according to which interstitial is showing. In any
     * other state, executeNextState simply runs the current state again.
     */
    private void onAllowButtonClicked() {
        DebugUtil.Log.d(TAG, "onAllowButtonClicked");
        if (PermissionRequestState.SHOW_INITIAL_INTERSTITIAL == mPermissionRequestState) {
            final View initialInterstitialView = findViewById(R.id.initial_interstitial);
            if (initialInterstitialView != null) {
                Runnable runOnAnimationEnd = new Runnable() {
                    @Override
                    public void run() {
                        DebugUtil.Log.d(TAG, "onAllowButtonClicked(), runOnAnimationEnd.run()");
                        initialInterstitialView.setVisibility(View.GONE);
                        notifyCallbackPermissionsDenied();
                    }
                };
                animateView(initialInterstitialView, R.anim.aal_bottom_sheet_animation_out, runOnAnimationEnd);
            }
            mPermissionRequestState = PermissionRequestState.REQUEST_ANDROID_PERMISSION;
            mLocationPermissionMetricLogger.logInformationInterstitialClick(true);
        } else if (PermissionRequestState.SHOW_FALLBACK_INTERSTITIAL == mPermissionRequestState) {
            // The fallback leads to the settings screen; onResume on return decides between
            // granted and showing the fallback again.
            mPermissionRequestState = PermissionRequestState.SHOW_ANDROID_SETTINGS;
            mLocationPermissionMetricLogger.logFallbackInterstitialClick(true);
        }
        executeNextState();
    }

    /**
     * Any state ends in PERMISSIONS_DENIED. The click is logged only when an interstitial state
     * was active, so a back press in other states sends the denial without an interstitial metric.
     */
    private void onDenyButtonClicked() {
        DebugUtil.Log.d(TAG, "onDenyButtonClicked");
        if (PermissionRequestState.SHOW_INITIAL_INTERSTITIAL == mPermissionRequestState) {
            mLocationPermissionMetricLogger.logInformationInterstitialClick(false);
        } else if (PermissionRequestState.SHOW_FALLBACK_INTERSTITIAL == mPermissionRequestState) {
            mLocationPermissionMetricLogger.logFallbackInterstitialClick(false);
        }
        mPermissionRequestState = PermissionRequestState.PERMISSIONS_DENIED;
        executeNextState();
    }

    /** Pressing the back button is treated as denying the permission. */
    @Override
    public void onBackPressed() {
        onDenyButtonClicked();
    }
}
