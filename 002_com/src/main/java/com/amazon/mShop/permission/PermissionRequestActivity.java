/*
 * Runs one permission request as a state machine inside an activity: onCreate reads the request
 * from intent extras and picks a starting state. Every later event (resume, system dialog result,
 * button click, back) updates that state and calls executeNextState to act on it. Depending on the
 * state, the activity shows an information interstitial before the system permission dialog, or a
 * fallback interstitial that opens the app's settings page. It finishes after sending code 0
 * (granted) or 1 (denied, with a permission list) to the caller's ResultReceiver. Counters in the
 * "PermissionService" shared preferences decide whether a request counts as a first one, and
 * MetricLogger records impressions and clicks.
 */
package com.amazon.mShop.permission;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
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
import android.widget.ImageView;
import android.widget.TextView;

import com.amazon.client.metrics.AndroidMetricsFactoryImpl;
import com.amazon.mShop.permission.metrics.MetricLogger;
import com.amazon.mShop.permission.service.InterstitialConfiguration;
import com.amazon.mShop.permission.util.CollectionUtils;
import com.amazon.mShop.permission.util.SharedPreferencesHelper;
import com.amazon.shopkit.service.marketplaceresources.MarketplaceResources;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;

import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;

/**
 * Marked for API level M, the level that introduced the runtime permission calls used here:
 * checkSelfPermission, requestPermissions and shouldShowRequestPermissionRationale.
 */
@TargetApi(Build.VERSION_CODES.M)
public class PermissionRequestActivity extends Activity {

    /**
     * Steps of the request flow. The INITIAL_ variants mark the feature's first request, so clicks
     * and results are logged as initial, and a never-ask-again denial can still lead to the
     * fallback interstitial.
     */
    private enum PermissionRequestState {
        INITIAL_SHOW_INFORMATION_INTERSTITIAL,
        INITIAL_REQUEST_ANDROID_PERMISSION,
        REQUEST_ANDROID_PERMISSION,
        SHOW_INFORMATION_INTERSTITIAL,
        SHOW_FALLBACK_INTERSTITIAL,
        SHOW_ANDROID_SETTINGS,
        PERMISSIONS_GRANTED,
        PERMISSIONS_DENIED,
    }

    /**
     * Current step; null until onCreate restores or computes it, and executeNextState is the
     * single place that acts on it.
     */
    private PermissionRequestState mPermissionRequestState;
    private SharedPreferencesHelper mSharedPreferencesHelper;
    private MetricLogger mMetricLogger;
    private String mRequestId;
    private ResultReceiver mPermissionRequestResultReceiver;
    /**
     * Permissions this request is about; narrowed to the missing ones when a rationale applies and
     * to the denied ones after a dialog result, and sent back as the denied list.
     */
    private String[] mPermissionsToRequest;
    private InterstitialConfiguration mInformationInterstitialConfiguration;
    private InterstitialConfiguration mFallbackInterstitialConfiguration;
    /**
     * True while the content view was inflated from the fallback configuration and false when it
     * came from the information configuration; both templates share view ids, so the show and deny
     * paths rely on this flag to tell them apart.
     */
    private boolean mIsFallbackInterstitialShown;
    /**
     * When true, any non-granted dialog result ends the request as denied, without another
     * interstitial.
     */
    private boolean mIsOptionalPermission;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read the request parameters
        final Intent intent = getIntent();
        // Extras are read under literal keys the caller must match; the request id is also passed
        // to MetricLogger and SharedPreferencesHelper.
        mRequestId = intent.getStringExtra("PermissionRequestActivity.Request.RequestId");
        mPermissionsToRequest = intent.getStringArrayExtra("PermissionRequestActivity.Request.PermissionsRequested");
        mInformationInterstitialConfiguration = intent.getParcelableExtra("PermissionRequestActivity.Request.InformationInterstitialConfiguration");
        // Either interstitial configuration may be absent: a null information config skips
        // straight to the system dialog, and a null fallback config leads straight to denial.
        mFallbackInterstitialConfiguration = intent.getParcelableExtra("PermissionRequestActivity.Request.FallbackInterstitialConfiguration");
        mPermissionRequestResultReceiver = intent.getParcelableExtra("PermissionRequestActivity.Request.ResultReceiver");
        mIsOptionalPermission = intent.getBooleanExtra("PermissionRequestActivity.Request.IsOptionalPermission", false);

        // Fails fast when started without the id, the permission list or the receiver, since no
        // result could be reported otherwise; the interstitial configs and the optional flag are
        // not checked.
        checkNotNull(mRequestId, mPermissionsToRequest, mPermissionRequestResultReceiver);

        // MetricLogger receives the permission list as it arrived, before any narrowing below.
        mMetricLogger = new MetricLogger(this, AndroidMetricsFactoryImpl.getInstance(this), mRequestId, mPermissionsToRequest);
        mSharedPreferencesHelper = new SharedPreferencesHelper(mRequestId,
                getSharedPreferences("PermissionService", Context.MODE_PRIVATE));

        // If activity got recreated due to config change we need to retain the original state
        if (savedInstanceState != null) {
            // Restoring the state keeps a recreated activity, such as after rotation, from
            // recomputing it and logging impressions a second time.
            mPermissionRequestState = (PermissionRequestState) savedInstanceState.getSerializable(
                    "PermissionRequestActivity.SavedInstance.RequestState");
        }

        // Compute the initial state only when none was restored.
        if (mPermissionRequestState == null) {
            // True only while no system dialog impression has been counted by this request's
            // helper.
            final boolean isInitialPermissionsRequestForFeature = mSharedPreferencesHelper.getCount("SystemDialogImpressionsCount") == 0;
            boolean isInitialPermissionsRequest = false;
            boolean shouldShowRequestPermissionRationaleForAtLeastOnePermission = false;
            final Collection<String> permissionsToRequest = new HashSet<String>();

            // One pass collects the missing permissions, whether any permission has never been
            // requested (checked only on the feature's first run), and whether Android wants a
            // rationale for any of them. Example: CAMERA granted, LOCATION missing with rationale
            // true gives missing {LOCATION} and the information-interstitial path.
            for (final String permission : mPermissionsToRequest) {
                final boolean hasPermission = checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
                if (!hasPermission) {
                    permissionsToRequest.add(permission);
                }

                // getCount(permission, false) reads the per-permission counter that
                // onRequestPermissionsResult increments for each returned permission.
                if (isInitialPermissionsRequestForFeature &&
                        mSharedPreferencesHelper.getCount(permission, false) == 0) {
                    isInitialPermissionsRequest = true;
                }

                final boolean shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale(permission);
                if (shouldShowRequestPermissionRationale) {
                    shouldShowRequestPermissionRationaleForAtLeastOnePermission = true;
                }
            }

            // Nothing missing: the request ends as granted as soon as onResume runs, with no UI.
            if (permissionsToRequest.isEmpty()) {
                mPermissionRequestState = PermissionRequestState.PERMISSIONS_GRANTED;
            } else {
                // Android returns a rationale after an earlier denial without never ask again, so
                // the information interstitial is shown as a non-initial request.
                if (shouldShowRequestPermissionRationaleForAtLeastOnePermission) {
                    setupInterstitialState(false,
                            PermissionRequestState.SHOW_INFORMATION_INTERSTITIAL,
                            PermissionRequestState.REQUEST_ANDROID_PERMISSION);

                    // Only the missing permissions are requested on this path; the HashSet does
                    // not keep the order of the original extra.
                    mPermissionsToRequest = CollectionUtils.toArray(permissionsToRequest, String.class);
                } else if (isInitialPermissionsRequest) {
                    // First request for the feature: the INITIAL_ states keep the full requested
                    // list, including any permissions already granted.
                    setupInterstitialState(true,
                            PermissionRequestState.INITIAL_SHOW_INFORMATION_INTERSTITIAL,
                            PermissionRequestState.INITIAL_REQUEST_ANDROID_PERMISSION);
                } else {
                    // No rationale and not a first request: the system dialog is skipped, and the
                    // flow goes to the fallback interstitial, or straight to denial when no
                    // fallback config exists.
                    setupFallbackState(true,
                            PermissionRequestState.SHOW_FALLBACK_INTERSTITIAL,
                            PermissionRequestState.PERMISSIONS_DENIED);
                }
            }
        }
    }

    /**
     * Picks the information-interstitial state and logs its impression when that config exists,
     * otherwise the given next state; isInitialRequest only feeds the metric.
     */
    private void setupInterstitialState(final boolean isInitialRequest,
                                        PermissionRequestState configVisibleState,
                                        PermissionRequestState configNotVisibleState) {
        if (mInformationInterstitialConfiguration != null) {
            mPermissionRequestState = configVisibleState;
            mMetricLogger.logInformationInterstitialImpression(isInitialRequest);
        } else {
            // Move to next state
            mPermissionRequestState = configNotVisibleState;
        }
    }

    /**
     * Picks the fallback state only when isInitialRequestResult is true and a fallback config
     * exists. Called from onRequestPermissionsResult, this sends a non-initial never-ask-again
     * denial straight to the given next state.
     */
    private void setupFallbackState(boolean isInitialRequestResult,
                                    PermissionRequestState configVisibleState,
                                    PermissionRequestState configNotVisibleState) {
        if (isInitialRequestResult && mFallbackInterstitialConfiguration != null) {
            mPermissionRequestState = configVisibleState;
            mMetricLogger.logFallbackInterstitialImpression();

            /*
             * If no system dialog impression has been recorded yet, log a do-not-ask-again click
             * and increment the SystemDialogImpressionsCount key.
             */
            if (mSharedPreferencesHelper.getCount("SystemDialogImpressionsCount") == 0) {
                mMetricLogger.logDoNotAskAgainClicked();
                mSharedPreferencesHelper.incrementCount("SystemDialogImpressionsCount");
            }
        } else {
            // Move to next state
            mPermissionRequestState = configNotVisibleState;
        }
    }

    /**
     * Guava's checkArgument throws IllegalArgumentException if the varargs array itself is null.
     * checkNotNull throws NullPointerException with the usage hint at the first null element.
     */
    private void checkNotNull(final Object... objects) {
        Preconditions.checkArgument(objects != null, "objects must not be null!");
        for (final Object object : objects) {
            Preconditions.checkNotNull(object, "One of the required parameters are null. Are you using " +
                    "PermissionRequestActivity directly? Please make sure you use MShopPermissionService to request permissions!");
        }
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        // Enum constants are Serializable, so the state goes into the bundle as is and onCreate
        // reads it back under the same key.
        outState.putSerializable("PermissionRequestActivity.SavedInstance.RequestState",
                mPermissionRequestState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Returning from the settings page is turned into a final state or the fallback state
        // before dispatch, so the settings page is not launched again on this resume.
        if (PermissionRequestState.SHOW_ANDROID_SETTINGS == mPermissionRequestState) {
            // Assume granted, then downgrade at the first permission still missing. For example,
            // with [CAMERA, LOCATION] where only LOCATION is missing, the loop stops at LOCATION.
            mPermissionRequestState = PermissionRequestState.PERMISSIONS_GRANTED;

            for (final String permission : mPermissionsToRequest) {
                final boolean hasPermission = checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
                if (!hasPermission) {
                    if (mFallbackInterstitialConfiguration != null) {
                        mPermissionRequestState = PermissionRequestState.SHOW_FALLBACK_INTERSTITIAL;
                    } else {
                        mPermissionRequestState = PermissionRequestState.PERMISSIONS_DENIED;
                    }

                    break;
                }
            }

            // Only the outcomes of the settings visit are logged here; a denial without a fallback
            // config logs nothing.
            if(mPermissionRequestState == PermissionRequestState.PERMISSIONS_GRANTED){
                mMetricLogger.logPermissionsEnabledFromAndroidSettings();
            } else if (mPermissionRequestState == PermissionRequestState.SHOW_FALLBACK_INTERSTITIAL) {
                mMetricLogger.logFallbackInterstitialImpression();
            }

        }

        // Every resume re-runs the current state. This is also where the state computed in
        // onCreate first takes effect, since onCreate itself acts on nothing.
        executeNextState();
    }

    private void executeNextState() {
        // Each handler either shows UI and waits for a click or a dialog result, or ends the
        // activity through the result receiver.
        switch (mPermissionRequestState) {
            case INITIAL_REQUEST_ANDROID_PERMISSION:
            case REQUEST_ANDROID_PERMISSION:
                executeRequestAndroidPermission();
                break;

            case INITIAL_SHOW_INFORMATION_INTERSTITIAL:
            case SHOW_INFORMATION_INTERSTITIAL:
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

    private void executeRequestAndroidPermission() {
        // Request code 1 is the only code onRequestPermissionsResult handles; the dialog's answer
        // arrives there.
        requestPermissions(mPermissionsToRequest, 1);
    }

    private void executeShowInitialInterstitial() {
        // An inflated fallback view is not reused here, so going from fallback to information
        // always replaces the content view.
        boolean isInterstitialInflated = findViewById(R.id.interstitial_fullscreen) != null ||
                findViewById(R.id.interstitial_bottom_sheet) != null;

        isInterstitialInflated = isInterstitialInflated && !mIsFallbackInterstitialShown;
        if (!isInterstitialInflated) {
            setInterstitialView(TemplateLayoutProvider.getInterstitialLayoutId(
                            mInformationInterstitialConfiguration.getTemplate()),
                    mInformationInterstitialConfiguration.getTitle(),
                    mInformationInterstitialConfiguration.getDescription(),
                    mInformationInterstitialConfiguration.getAllowButtonTitle(),
                    mInformationInterstitialConfiguration.getImageResourceId(),
                    false);
        }

        // For the bottom sheet, the slide-in runs on every call, including when the view was
        // already inflated and the state is only re-executed on resume.
        if (mInformationInterstitialConfiguration.getTemplate() == InterstitialConfiguration.Template.BOTTOM_SHEET) {
            final View interstitialView = findViewById(R.id.interstitial_bottom_sheet);
            animateView(interstitialView, R.anim.bottom_sheet_animation_in, new Runnable() {
                @Override
                public void run() {
                    interstitialView.clearAnimation();
                }
            });
        }
    }

    private void executeShowFallbackInterstitial() {
        // Without a fallback config, the request ends as denied right away through another
        // dispatch.
        if (mFallbackInterstitialConfiguration == null) {
            mPermissionRequestState = PermissionRequestState.PERMISSIONS_DENIED;
            executeNextState();
        } else {
            boolean isInterstitialInflated = findViewById(R.id.interstitial_fullscreen) != null ||
                    findViewById(R.id.interstitial_bottom_sheet) != null;

            // Inflate the fallback view unless the fallback interstitial is already showing
            isInterstitialInflated = isInterstitialInflated && mIsFallbackInterstitialShown;

            // The fallback is inflated, and for a bottom sheet slid in, only when not already
            // showing, so a resume over a shown fallback replays nothing.
            if (!isInterstitialInflated) {
                setInterstitialView(TemplateLayoutProvider.getInterstitialLayoutId(
                                mFallbackInterstitialConfiguration.getTemplate()),
                        mFallbackInterstitialConfiguration.getTitle(),
                        mFallbackInterstitialConfiguration.getDescription(),
                        null /*No allow button title for fallback*/,
                        mFallbackInterstitialConfiguration.getImageResourceId(),
                        true);

                if (mFallbackInterstitialConfiguration.getTemplate() == InterstitialConfiguration.Template.BOTTOM_SHEET) {
                    final View interstitialView = findViewById(R.id.interstitial_bottom_sheet);
                    animateView(interstitialView, R.anim.bottom_sheet_animation_in, new Runnable() {
                        @Override
                        public void run() {
                            interstitialView.clearAnimation();
                        }
                    });
                }
            }
        }
    }

    /**
     * Looks up a marketplace string by full resource name; returns an empty string when the
     * subcomponent or its resources are unavailable, leaving that text blank.
     */
    private String getMarketplaceString(final String resourceName){
        final MShopPermissionSubcomponent subcomponent = MShopPermissionShopKitModule.getSubcomponent();
        final MarketplaceResources resources = subcomponent!=null ? subcomponent.getMarketplaceResources() : null;
        return  resources!=null ? resources.getString(resourceName) : "";
    }

    private void setInterstitialView(final int layoutResourceId,
                                     final String titleText,
                                     final String descriptionText,
                                     final String allowButtonText,
                                     final int imageResourceId,
                                     final boolean isFallbackInterstitial) {
        // Replaces the whole content view, so any earlier interstitial and its listeners are
        // discarded.
        setContentView(layoutResourceId);

        final Button allowButton = (Button) findViewById(R.id.allow_access_button);
        allowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                onAllowButtonClicked();
            }
        });
        final Button denyButton = (Button) findViewById(R.id.deny_access_button);
        denyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                onDenyButtonClicked();
            }
        });
        denyButton.setText(getMarketplaceString("com.amazon.mShop.permission:string/deny_button"));

        final TextView accessButtonHintView = (TextView) findViewById(R.id.allow_access_button_hint);
        accessButtonHintView.setText(getMarketplaceString("com.amazon.mShop.permission:string/allow_button_hint"));
        // The fallback has no allow title of its own: its allow button shows the hint string,
        // loses padding, and the separate hint line is hidden.
        if (isFallbackInterstitial) {
            allowButton.setText(getMarketplaceString("com.amazon.mShop.permission:string/allow_button_hint"));
            allowButton.setPadding(0,0,0,0);
            denyButton.setPadding(0,0,0,0);
            accessButtonHintView.setVisibility(View.GONE);
        }

        // Set after inflation so the show and deny paths can tell which interstitial is on screen.
        mIsFallbackInterstitialShown = isFallbackInterstitial;

        // Title, description and allow text replace the layout's own text only when non-null and
        // non-empty.
        if (!Strings.isNullOrEmpty(titleText)) {
            final TextView titleView = (TextView) findViewById(R.id.title);
            titleView.setText(titleText);
        }

        if (!Strings.isNullOrEmpty(descriptionText)) {
            final TextView descriptionTextView = (TextView) findViewById(R.id.description);
            descriptionTextView.setText(descriptionText);
        }

        if (!Strings.isNullOrEmpty(allowButtonText)) {
            allowButton.setText(allowButtonText);
        }

        // Ids of zero or less mean no image. The image view may be missing from a template, hence
        // the null check, and it is made visible only when an image is set.
        if (imageResourceId > 0) {
            final ImageView imageView = (ImageView) findViewById(R.id.image);
            if (imageView != null) {
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageResource(imageResourceId);
            }
        }
    }

    /**
     * Plays a view animation loaded from resources and runs the callback, when non-null, once the
     * animation ends.
     */
    private void animateView(final View viewToAnimate,
                             final int animationResourceId,
                             final Runnable runOnAnimationEnd) {
        final Animation animation = AnimationUtils.loadAnimation(this, animationResourceId);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(final Animation animation) {
            }

            @Override
            public void onAnimationEnd(final Animation animation) {
                if (runOnAnimationEnd != null) {
                    runOnAnimationEnd.run();
                }
            }

            @Override
            public void onAnimationRepeat(final Animation animation) {
            }
        });
        viewToAnimate.startAnimation(animation);
    }

    private void executePermissionsGranted() {
        // Result code 0 with no bundle signals that every requested permission is granted.
        mPermissionRequestResultReceiver.send(0,
                null);
        finish();
    }

    private void executePermissionsDenied() {
        boolean isInterstitialInflated = findViewById(R.id.interstitial_fullscreen) != null ||
                findViewById(R.id.interstitial_bottom_sheet) != null;
        isInterstitialInflated = isInterstitialInflated && mIsFallbackInterstitialShown;

        // Only a bottom-sheet fallback on screen slides out before the result is sent. Because
        // mIsFallbackInterstitialShown is set only after inflating from the fallback config, that
        // config is non-null here.
        if (isInterstitialInflated &&
                mFallbackInterstitialConfiguration.getTemplate() == InterstitialConfiguration.Template.BOTTOM_SHEET) {
            final View fallbackInterstitial = findViewById(R.id.interstitial_bottom_sheet);

            final Runnable runOnAnimationEnd = new Runnable() {
                @Override
                public void run() {
                    notifyCallbackPermissionsDenied();
                }
            };
            animateView(fallbackInterstitial, R.anim.bottom_sheet_animation_out, runOnAnimationEnd);
        } else {
            notifyCallbackPermissionsDenied();
        }
    }

    private void notifyCallbackPermissionsDenied() {
        // Sends the current mPermissionsToRequest as denied. After a dialog result this is the
        // denied subset; on a deny click before any dialog, it is the list as onCreate left it.
        final Bundle results = new Bundle();
        results.putStringArray("PermissionRequestActivity.Results.PermissionsDenied",
                mPermissionsToRequest);
        mPermissionRequestResultReceiver.send(1,
                results);
        finish();
    }

    private void executeShowAndroidSettings() {
        // Opens this app's details page in system settings. The state stays SHOW_ANDROID_SETTINGS,
        // so onResume rechecks the permissions when the user returns.
        final Intent launchAppSettingsIntent = new Intent();
        launchAppSettingsIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        launchAppSettingsIntent.setData(Uri.parse("package:" + getPackageName()));
        startActivity(launchAppSettingsIntent);
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode,
                                           final String[] permissions,
                                           final int[] grantResults) {
        // Only the code used by executeRequestAndroidPermission is handled; other codes are
        // ignored.
        if (1 == requestCode) {
            //Get list of denied permissions
            final Collection<String> deniedPermissions = new LinkedList<String>();
            boolean didUserClickNeverAskAgainForAnyPermission = false;

            for (int index = 0; index < permissions.length; ++index) {
                final String permission = permissions[index];
                final boolean isPermissionGranted = grantResults[index] == PackageManager.PERMISSION_GRANTED;

                if (!isPermissionGranted) {
                    deniedPermissions.add(permission);
                    // Read after the denial, a false rationale for a denied permission is treated
                    // as never ask again; one such permission is enough to set the flag.
                    didUserClickNeverAskAgainForAnyPermission |= !shouldShowRequestPermissionRationale(permission);
                }

                // Track how often each permission was requested
                mSharedPreferencesHelper.incrementCount(permission, false);
            }

            // Narrows the list to the denied permissions when the counts differ. Example: [CAMERA,
            // LOCATION] with only CAMERA denied gives 1 ≠ 2, so the list becomes [CAMERA]. An
            // empty result leaves the list unchanged.
            if (permissions.length > 0 &&
                    deniedPermissions.size() != mPermissionsToRequest.length) {
                mPermissionsToRequest = deniedPermissions.toArray(new String[deniedPermissions.size()]);
            }

            /*
             * Permissions will be considered granted only if no requested permission was denied
             * AND at least one permission result was received.
             */
            final boolean areAllPermissionsGranted = deniedPermissions.isEmpty() && permissions.length > 0;
            // The state still names the request just answered, so it tells whether this was the
            // feature's first dialog.
            final boolean isInitialPermissionsRequest = PermissionRequestState.INITIAL_REQUEST_ANDROID_PERMISSION == mPermissionRequestState;
            // A first request counts as first-for-all only when no denied permission came back as
            // never ask again.
            final boolean isFirstRequestForAllPermissions = isInitialPermissionsRequest && !didUserClickNeverAskAgainForAnyPermission;

            if (areAllPermissionsGranted) {
                mPermissionRequestState = PermissionRequestState.PERMISSIONS_GRANTED;
            } else {
                // Optional permissions end as denied on any non-granted result, including an empty
                // one, skipping both interstitials.
                if(mIsOptionalPermission) {
                    mPermissionRequestState = PermissionRequestState.PERMISSIONS_DENIED;
                } else if (didUserClickNeverAskAgainForAnyPermission) {
                    // Never ask again: the fallback is offered only when this was the initial
                    // request; otherwise the request ends as denied.
                    setupFallbackState(isInitialPermissionsRequest,
                            PermissionRequestState.SHOW_FALLBACK_INTERSTITIAL,
                            PermissionRequestState.PERMISSIONS_DENIED);
                } else {
                    // Plain denial: the information interstitial is shown again if configured, so
                    // Allow leads to another system dialog through REQUEST_ANDROID_PERMISSION.
                    setupInterstitialState(false,
                            PermissionRequestState.SHOW_INFORMATION_INTERSTITIAL,
                            PermissionRequestState.PERMISSIONS_DENIED);
                }
            }

            // Logging runs after the new state is set because the metric chosen depends on it.
            // Do-not-ask-again is passed only for non-initial requests, since on the initial path
            // setupFallbackState handles that metric.
            logMetricsPostPermissionResultsReceived(isFirstRequestForAllPermissions, didUserClickNeverAskAgainForAnyPermission && !isInitialPermissionsRequest);
            executeNextState();
        }
    }

    private void logMetricsPostPermissionResultsReceived(boolean isFirstRequestForAllPermissions,
                                                         final boolean didUserClickDoNotAskAgainForThisRequest) {

        // Covers every state the branches above can produce, so the default is not reached from
        // onRequestPermissionsResult.
        switch (mPermissionRequestState) {
            case PERMISSIONS_GRANTED:
                mMetricLogger.logSystemPermissionDialogClick(isFirstRequestForAllPermissions, true);
                break;
            case SHOW_FALLBACK_INTERSTITIAL: // Do not log metrics when we go to fallback state
                break;
            case SHOW_INFORMATION_INTERSTITIAL:
                mMetricLogger.logSystemPermissionDialogClick(isFirstRequestForAllPermissions, false);
                break;
            case PERMISSIONS_DENIED:
                mMetricLogger.logSystemPermissionDialogClick(isFirstRequestForAllPermissions, false);

                if (didUserClickDoNotAskAgainForThisRequest) {
                    mMetricLogger.logDoNotAskAgainClicked();
                }
                break;

            default:
                throw new IllegalStateException("Unhandled state for metrics logging : " + mPermissionRequestState);
        }
    }

    /**
     * Allow advances an interstitial state to its next step; in any other state nothing changes,
     * and executeNextState re-runs the current state.
     */
    private void onAllowButtonClicked() {
        if (PermissionRequestState.SHOW_INFORMATION_INTERSTITIAL == mPermissionRequestState) {
            mPermissionRequestState = PermissionRequestState.REQUEST_ANDROID_PERMISSION;
            mMetricLogger.logInformationInterstitialClick(false, true);
        } else if (PermissionRequestState.INITIAL_SHOW_INFORMATION_INTERSTITIAL == mPermissionRequestState) {
            mPermissionRequestState = PermissionRequestState.INITIAL_REQUEST_ANDROID_PERMISSION;
            mMetricLogger.logInformationInterstitialClick(true, true);
        } else if (PermissionRequestState.SHOW_FALLBACK_INTERSTITIAL == mPermissionRequestState) {
            // The fallback's Allow opens system settings instead of the dialog.
            mPermissionRequestState = PermissionRequestState.SHOW_ANDROID_SETTINGS;
            mMetricLogger.logFallbackInterstitialClick(true);
        }

        executeNextState();
    }

    /**
     * Logs which interstitial was declined, then ends the request as denied whatever the state.
     */
    private void onDenyButtonClicked() {
        if (PermissionRequestState.SHOW_INFORMATION_INTERSTITIAL == mPermissionRequestState) {
            mMetricLogger.logInformationInterstitialClick(false, false);
        } else if (PermissionRequestState.INITIAL_SHOW_INFORMATION_INTERSTITIAL == mPermissionRequestState) {
            mMetricLogger.logInformationInterstitialClick(true, false);
        } else if (PermissionRequestState.SHOW_FALLBACK_INTERSTITIAL == mPermissionRequestState) {
            mMetricLogger.logFallbackInterstitialClick(false);
        }

        mPermissionRequestState = PermissionRequestState.PERMISSIONS_DENIED;
        executeNextState();
    }

    @Override
    public void onBackPressed() {
        // Back is treated as a deny click, so the receiver still gets the denied result rather
        // than the activity finishing without one.
        onDenyButtonClicked();
    }
}
