package com.amazon.mShop.permission.v2.storage;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.amazon.mShop.permission.di.MShopPermissionComponentProvider;
import com.amazon.mShop.permission.metrics.EventLogger;
import com.amazon.mShop.permission.v2.exception.PermissionManifestException;
import com.amazon.mShop.permission.v2.manifest.PermissionManifestReader;
import com.amazon.mShop.permission.v2.manifest.RequestManifest;
import com.amazon.mShop.permission.v2.service.PermissionRequest;
import com.amazon.mShop.permission.v2.service.PermissionResource;
import com.amazon.mShop.permission.v2.service.PermissionStatus;
import com.amazon.mShop.permission.v2.service.ResourceStatus;
import com.amazon.mShop.testsupport.permission.v2.utils.PermissionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

/**
 * Maps each PermissionResource to Android runtime permission checks and requests. A resource
 * backed by several Android permissions counts as GRANTED only when all of them are granted.
 * Requests go through SystemPermissionRequestActivity, and results come back on the main looper.
 */
public class PermissionCheckerImpl implements PermissionChecker {
    private final FeatureLevelPermissionStorage permissionStorage;
    @Inject
    EventLogger eventLogger;
    private final PermissionManifestReader permissionManifestReader;
    private final TestPermissionState testPermissionState;

    public PermissionCheckerImpl(FeatureLevelPermissionStorage permissionStorage,
            PermissionManifestReader permissionManifestReader, TestPermissionState testPermissionState) {
        this.permissionStorage = permissionStorage;
        this.permissionManifestReader = permissionManifestReader;
        this.testPermissionState = testPermissionState;
        MShopPermissionComponentProvider.getComponent().inject(this);
    }

    /**
     * Gets the {@link ResourceStatus} of a permission resource.
     *
     * @param permissionResource The {@link PermissionResource} to check
     * @param context The context to identify the permissionResource to check
     * @return The {@link ResourceStatus}
     */
    @Override
    public ResourceStatus getSystemPermissionState(
            PermissionResource permissionResource,
            Context context)
    {
        ResourceStatus status = getResourceState(permissionResource, context);
        Log.d("APS", "getSystemPermissionState: "+ permissionResource + " is " + status);
        return status;
    }

    /**
     * Get the state of give permission resource
     * @param permissionResource The permission resource to be checked
     * @param context The context to call android permission check function in all case by default
     * @return The state of permission resource
     */
    private ResourceStatus getResourceState(PermissionResource permissionResource, Context context) {
        // Below API 23 every resource, INVALID_RESOURCE included, reports GRANTED, and no test
        // state is read.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Permissions always be granted for pre-M devices.
            return ResourceStatus.GRANTED;
        }

        if (permissionResource == PermissionResource.INVALID_RESOURCE) {
            return ResourceStatus.DENIED;
        }

        // This swap happens before the test-state lookup. Below API 29 a test state stored under
        // LOCATION_ALWAYS is never read; the FINE_LOCATION key is used instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q &&
                permissionResource == PermissionResource.LOCATION_ALWAYS) {
            // LOCATION_ALWAYS requires foreground location permission in pre-Q devices.
            permissionResource = PermissionResource.FINE_LOCATION;
        }

        // Check if test harness has used it's testState API to set test defined state.
        // Use test defined state if it was set.
        String testState = testPermissionState.getState(permissionResource.toString());
        if (testState != null) {
            // valueOf throws IllegalArgumentException unless the stored string exactly matches a
            // ResourceStatus constant name.
            return ResourceStatus.valueOf(testState);
        }

        // In older devices, GRANTED status will be returned when the permission is LOCATION ALWAYS and
        // its foreground location permission has been granted.
        if (permissionResource == PermissionResource.FINE_LOCATION ||
                permissionResource == PermissionResource.LOCATION_ALWAYS) {
            return getLocationState(permissionResource, context);
        } else {
            int result = ContextCompat.checkSelfPermission(context,
                    permissionResource.androidPermissionString());

            // Check bluetooth permission with three permission defined for bluetooth
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
                    permissionResource == PermissionResource.BLUETOOTH) {
                // PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so the sum is 0 only when
                // all three are granted. For example, one denial gives -1. This replaces the
                // result of the resource's own permission string.
                result = ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT) +
                        ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_ADVERTISE) +
                        ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_SCAN);
            }
            // Check media permission with two permission sets for media images and media video
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
                    permissionResource == PermissionResource.MEDIA) {
                result = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_MEDIA_IMAGES) +
                        ContextCompat.checkSelfPermission(context, Manifest.permission.READ_MEDIA_VIDEO);
            }
            // Check local network permission for Android 13- with fine location permission.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU &&
                    permissionResource == PermissionResource.LOCAL_NETWORK) {
                // Below API 33, LOCAL_NETWORK is judged by ACCESS_FINE_LOCATION alone.
                result = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
            }

            // Check permission with all defined permissions
            if (permissionResource == PermissionResource.SMS) {
                // For SMS the checks are added to the base permission's result rather than
                // replacing it, so three checks count. Any one denial makes the total non-zero.
                result += ContextCompat.checkSelfPermission(context, Manifest.permission.RECEIVE_SMS) +
                        ContextCompat.checkSelfPermission(context, Manifest.permission.SEND_SMS);
            }

            if (result == PackageManager.PERMISSION_GRANTED) {
                // In Android, permission is granted for a group. If a permissionresource has multiple
                // required permissions, we should only return granted when all permissions have been granted.
                return ResourceStatus.GRANTED;
            }
            // Any non-zero result lands here. NEVER_ASK_AGAIN needs an Activity context, so any
            // other context gets DENIED.
            return isNeverAskAgain(permissionResource, context) ? ResourceStatus.NEVER_ASK_AGAIN : ResourceStatus.DENIED;
        }
    }

    private ResourceStatus getLocationState(PermissionResource permissionResource, Context context) {
        // Foreground means FINE_LOCATION, or COARSE on API 31+ when FINE is denied. A coarse-only
        // grant therefore counts as foreground granted.
        int result = getForegroundLocationState(context);

        // The background permission is checked only once foreground is granted. A denied
        // foreground makes LOCATION_ALWAYS not granted whatever its own state is.
        if (permissionResource == PermissionResource.LOCATION_ALWAYS && result == PackageManager.PERMISSION_GRANTED) {
            // LOCATION_ALWAYS can never be granted before a FINE_LOCATION have been granted.
            result = ContextCompat.checkSelfPermission(context, permissionResource.androidPermissionString());
        }

        if (result == PackageManager.PERMISSION_GRANTED) {
            return ResourceStatus.GRANTED;
        } else {
            boolean isNeverShown = (permissionResource == PermissionResource.LOCATION_ALWAYS) ?
                    (Build.VERSION.SDK_INT < Build.VERSION_CODES.R ?
                            // For SDK < 30, "never ask again" for LOCATION ALWAYS is same as FINE_LOCATION.
                            isNeverAskAgain(permissionResource, context) :
                            // For SDK >= 30, "never ask again" for LOCATION ALWAYS depends on
                            // "never ask again" for FINE_LOCATION or BACKGROUND_LOCATION.
                            isForegroundLocationNeverAskAgain(context) || isNeverAskAgain(permissionResource, context)) :
                    isForegroundLocationNeverAskAgain(context);

            return isNeverShown ? ResourceStatus.NEVER_ASK_AGAIN : ResourceStatus.DENIED;
        }
    }

    private boolean isForegroundLocationNeverAskAgain(Context context) {
        if (!isCoarseLocationEnabled()) {
            // If GRANULARITY feature not enabled, then return the "never ask again" state of FINE_LOCATION.
            return isNeverAskAgain(PermissionResource.FINE_LOCATION, context);
        }

        // With GRANULARITY feature enabled, the logic for coarse's isNeverAskAgain is:
        //  Activity context && "de facto denied" && is NOT first time request &&
        //       shouldShowRequestPermissionRationale is FALSE.
        // Please note that even coarse's "de facto denied" is true, fine should also check isFirstRequest,
        // because coarse permission request may never happen before and shouldShowRequestPermissionRationale is default false,
        // which will cause the "never ask again" judged as true.
        boolean coarseIsNeverAskAgain = (context instanceof Activity) &&
                getCoarseLocationState(context) == PackageManager.PERMISSION_DENIED &&
                !((Activity) context).shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION) &&
                !permissionStorage.isFirstRequest(PermissionResource.FINE_LOCATION);
        // If GRANULARITY feature enabled, then a "never ask again" fine request could also be
        // judged at the last request before "never ask again" state.
        return coarseIsNeverAskAgain || isNeverAskAgain(PermissionResource.FINE_LOCATION, context);
    }

    /**
     * Returns FINE's result, except on API 31+ with FINE denied, where COARSE's result decides.
     */
    private int getForegroundLocationState(Context context) {
        int fineLocationState = ContextCompat.checkSelfPermission(
                context, PermissionResource.FINE_LOCATION.androidPermissionString());
        // GRANT either FINE or COARSE, LOCATION_ALWAYS is possible granted.
        if (isCoarseLocationEnabled() && fineLocationState == PackageManager.PERMISSION_DENIED) {
            return getCoarseLocationState(context);
        }
        return fineLocationState;
    }

    private int getCoarseLocationState(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /**
     * Whether enable GRANULARITY feature sdk >= SDK_INT(31)
     */
    @Override
    public boolean isCoarseLocationEnabled() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S;
    }

    /**
     * Check if the permission request dialog won't be displayed.
     * @param permissionResource {@code PermissionResource}
     * @param context Context
     * @return if the permission request dialog won't be displayed.
     */
    private boolean isNeverAskAgain(PermissionResource permissionResource, Context context) {
        // A granted foreground location (fine or coarse) is never NEVER_ASK_AGAIN, even when the
        // rationale flag is false.
        if (permissionResource == PermissionResource.FINE_LOCATION) {
            // If the foreground location (fine or coarse) has been granted,
            // then the location is not considered to be never ask again.
            if (getForegroundLocationState(context) == PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        String androidPermission = permissionResource.androidPermissionString();

        // workaround for multiple permissions with one permission string
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
                permissionResource == PermissionResource.BLUETOOTH) {
            // On API 31+ BLUETOOTH uses BLUETOOTH_CONNECT's rationale flag, and on API 33+ MEDIA
            // uses READ_MEDIA_VIDEO's. The rationale flags of the other member permissions are not
            // consulted.
            androidPermission = Manifest.permission.BLUETOOTH_CONNECT;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
                permissionResource == PermissionResource.MEDIA) {
            androidPermission = Manifest.permission.READ_MEDIA_VIDEO;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU &&
                permissionResource == PermissionResource.LOCAL_NETWORK) {
            androidPermission = Manifest.permission.ACCESS_FINE_LOCATION;
        }

        // The null test applies to the resource's own string, not the substituted
        // androidPermission. LOCATION_ALWAYS shares FINE_LOCATION's first-request flag.
        return (permissionResource.androidPermissionString() != null)
                && (context instanceof Activity)
                && !((Activity) context).shouldShowRequestPermissionRationale(androidPermission)
                // Checking isFirstRequest is necessary.
                // Because when the required permission has never been requested before,
                // the value returned by shouldShowRequestPermissionRationale may be false,
                // and further lead to NEVER_ASK_AGAIN state which obviously is against common sense.
                && !permissionStorage.isFirstRequest(permissionResource == PermissionResource.LOCATION_ALWAYS ?
                PermissionResource.FINE_LOCATION : permissionResource);
    }

    @Override
    public boolean isGrantedOnFeature(PermissionRequest permissionRequest) throws PermissionManifestException {
        return isGrantedOnFeature(permissionRequest, permissionManifestReader.getRequestManifest(permissionRequest));
    }

    /**
     * Check whether the feature request has been granted.
     *
     * @param permissionRequest The feature id and req id
     * @param manifest The request manifest of the feature
     * @return whether permission status is GRANTED for the feature.
     */
    @Override
    public boolean isGrantedOnFeature(PermissionRequest permissionRequest, RequestManifest manifest) {
        Log.d("APS","isGrantedOnFeature");

        // Check if test harness has used it's testState API to set test defined state.
        // Use test defined state if it was set.
        String testState = testPermissionState.getState(PermissionUtils.getKeyString(permissionRequest));
        // A test state short-circuits the check: no storage read, no business event and no
        // allowAll evaluation. An unknown name makes valueOf throw.
        if (testState != null) {
            return PermissionStatus.GRANTED == PermissionStatus.valueOf(testState);
        }

        // Check if given permission feature is granted
        boolean isFeatureGranted = PermissionStatus.GRANTED == permissionStorage.getPermissionStatus(permissionRequest);

        // Recording a business event to give the information regarding how many times the hasGrantedOnFeature is TRUE
        if (isFeatureGranted) {
            eventLogger.recordBusinessEvent("hasFeatureGranted", permissionRequest);
        }
        // isAllowAll runs only when storage did not report GRANTED, and it may write GRANTED back
        // as a side effect.
        return isFeatureGranted || isAllowAll(permissionRequest, manifest);
    }

    /**
     * Request permission
     * 1. If the resource is not denied in system (granted or never ask again), return its state directly.
     * 2. Otherwise start platform permission system request.
     *
     * @param permissionResource permission resource
     * @param activity activity context
     * @param callback The API callback for result
     */
    @Override
    public void requestSystemPermission(
            PermissionResource permissionResource,
            Context activity,
            PermissionChecker.Callback callback)
    {
        // Only DENIED leads to a system dialog. GRANTED and NEVER_ASK_AGAIN reach the callback
        // immediately and no activity starts.
        ResourceStatus state = getResourceState(permissionResource, activity);
        if (state != ResourceStatus.DENIED) {
            callback.onResult(state);
            return;
        }

        final List<String> requestPermissions = new ArrayList<>();
        if (permissionResource == PermissionResource.LOCATION_ALWAYS) {
            // request fine and background location together for API30+
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // On API 30+ background location is requested in a second dialog, after foreground
                // is granted.
                requestAllLocationPermissions(activity, callback);
                return;
            }
            // Below API 30, FINE_LOCATION and LOCATION_ALWAYS's own string (added by the final
            // else) are requested together in one dialog.
            requestPermissions.add(PermissionResource.FINE_LOCATION.androidPermissionString());
        }

        if (isCoarseLocationEnabled() && permissionResource == PermissionResource.FINE_LOCATION) {
            // COARSE goes along with FINE on API 31+. This matches getForegroundLocationState,
            // which accepts a coarse grant.
            requestPermissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }

        // Calendar subscription requires WRITE_CALENDAR permission in addition
        if (permissionResource == PermissionResource.CALENDAR) {
            // CALENDAR and SMS add permissions here, and the final else below still adds the
            // resource's own string.
            requestPermissions.add(Manifest.permission.WRITE_CALENDAR);
        } else if (permissionResource == PermissionResource.SMS) {
            // SMS subscription requires RECEIVE_SMS and SEND_SMS permission in addition
            requestPermissions.add(Manifest.permission.RECEIVE_SMS);
            requestPermissions.add(Manifest.permission.SEND_SMS);
        }

        addSystemPermissions(permissionResource, requestPermissions);

        // The result code and data are ignored. The state is re-read from the system after the
        // dialog, and the callback runs on the main looper.
        final ResultReceiver resultReceiver = new ResultReceiver(new Handler(Looper.getMainLooper())) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                callback.onResult(getResourceState(permissionResource, activity));
            }
        };
        startPermissionRequestActivity(
                activity,
                requestPermissions.toArray(new String[0]),
                resultReceiver);
    }

    /**
     * Adds the Android permissions that the system asks for the resource: its own string, or the
     * ones that its state check reads in its place.
     */
    private static void addSystemPermissions(PermissionResource permissionResource, List<String> requestPermissions) {
        // These branches replace the resource's own permission string. Only the final else adds
        // androidPermissionString().
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
                permissionResource == PermissionResource.MEDIA) {
            // Request media images and media video permission together for API33+
            requestPermissions.add(Manifest.permission.READ_MEDIA_IMAGES);
            requestPermissions.add(Manifest.permission.READ_MEDIA_VIDEO);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
                permissionResource == PermissionResource.BLUETOOTH) {
            // Request bluetooth connect, advertise and scan permission together for API31+
            requestPermissions.add(Manifest.permission.BLUETOOTH_CONNECT);
            requestPermissions.add(Manifest.permission.BLUETOOTH_ADVERTISE);
            requestPermissions.add(Manifest.permission.BLUETOOTH_SCAN);
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU &&
                permissionResource == PermissionResource.LOCAL_NETWORK) {
            requestPermissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        } else {
            requestPermissions.add(permissionResource.androidPermissionString());
        }
    }

    private void requestAllLocationPermissions(
            Context activity,
            PermissionChecker.Callback callback) {
        final ResultReceiver resultReceiver = new ResultReceiver(new Handler(Looper.getMainLooper())) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                // If foreground is still not granted, FINE_LOCATION's state is reported as the
                // LOCATION_ALWAYS answer and no background dialog is shown.
                ResourceStatus fineState = getResourceState(PermissionResource.FINE_LOCATION, activity);
                if (fineState == ResourceStatus.GRANTED) {
                    requestLocationAlwaysPermission(activity, callback);
                } else {
                    // Update the status of background location from fine location
                    callback.onResult(fineState);
                }
            }
        };
        final List<String> requestPermissions = new ArrayList<>();
        // For API30+, request coarse and fine location will be shown in the same dialog.
        if (isCoarseLocationEnabled()) {
            // When coarse is already granted, the foreground dialog is skipped entirely.
            if (getCoarseLocationState(activity) == PackageManager.PERMISSION_GRANTED) {
                // If coarse granted, we directly request always allow dialog. In this case,
                // the granularity is one of COARSE_ONLY or COARSE_AND_FINE.
                requestLocationAlwaysPermission(activity, callback);
                return;
            }
            requestPermissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        requestPermissions.add(PermissionResource.FINE_LOCATION.androidPermissionString());
        startPermissionRequestActivity(
                activity,
                requestPermissions.toArray(new String[0]),
                resultReceiver);
    }

    // We should request the background location after fine location have been granted.
    private void requestLocationAlwaysPermission(
            Context activity,
            PermissionChecker.Callback callback) {
        final ResultReceiver resultReceiver = new ResultReceiver(
                new Handler(Looper.getMainLooper())) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                callback.onResult(
                        getResourceState(PermissionResource.LOCATION_ALWAYS, activity));
            }
        };
        startPermissionRequestActivity(
                activity,
                new String[]{PermissionResource.LOCATION_ALWAYS.androidPermissionString()},
                resultReceiver);
    }

    private void startPermissionRequestActivity(
            Context activity,
            String[] androidPermissions,
            ResultReceiver resultReceiver) {
        // The permission list travels as a String array extra and the ResultReceiver as a
        // Parcelable extra, under the keys the activity reads back.
        Intent intent = new Intent(activity, SystemPermissionRequestActivity.class);
        intent.putExtra(
                SystemPermissionRequestActivity.REQUEST_KEY_PERMISSIONS,
                androidPermissions);
        intent.putExtra(
                SystemPermissionRequestActivity.REQUEST_KEY_RECEIVER,
                resultReceiver);
        activity.startActivity(intent);
    }

    /**
     * Request permissions together
     * 1. If no resource is denied in system (granted or never ask again), return the states directly.
     * 2. Otherwise start platform permission system request for the denied resources.
     *
     * @param permissionResources List of permission resources
     * @param activity activity context
     * @param callback The API callback for result
     */
    @Override
    public void requestSystemPermissions(List<PermissionResource> permissionResources,
                                         Context activity,
                                         CallbackForMultiplePermissions callback) {
        final List<String> requestPermissions = new ArrayList<>();
        final Map<PermissionResource, ResourceStatus> resultStatus = new HashMap<>();

        // Duplicate resources collapse to one map key. For LOCATION_ALWAYS below API 30,
        // FINE_LOCATION is appended after the resource's own string.
        for (PermissionResource permissionResource : permissionResources) {
            ResourceStatus state = getResourceState(permissionResource, activity);
            resultStatus.put(permissionResource, state);

            if (state == ResourceStatus.DENIED) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R &&
                        permissionResource == PermissionResource.LOCATION_ALWAYS) {
                    // On API 30+ foreground location is requested here, background location afterwards.
                    if (isCoarseLocationEnabled()) {
                        requestPermissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
                    }
                    requestPermissions.add(PermissionResource.FINE_LOCATION.androidPermissionString());
                } else {
                    addSystemPermissions(permissionResource, requestPermissions);
                }
                if (permissionResource == PermissionResource.SMS) {
                    requestPermissions.add(Manifest.permission.RECEIVE_SMS);
                    requestPermissions.add(Manifest.permission.SEND_SMS);
                }
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R &&
                        permissionResource ==  PermissionResource.LOCATION_ALWAYS) {
                    requestPermissions.add(PermissionResource.FINE_LOCATION.androidPermissionString());
                }
            }
        }

        // An empty input list, or one with nothing DENIED, is answered at once, without starting
        // an activity.
        if (requestPermissions.isEmpty()) {
            callback.onResult(resultStatus);
            return;
        }

        final ResultReceiver resultReceiver = new ResultReceiver(new Handler(Looper.getMainLooper())) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                // Every resource is re-read, not just the requested ones, and the same map
                // instance is updated and passed to the callback.
                for (PermissionResource permissionResource : permissionResources) {
                    resultStatus.put(permissionResource, getResourceState(permissionResource, activity));
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R &&
                        resultStatus.get(PermissionResource.LOCATION_ALWAYS) == ResourceStatus.DENIED &&
                        getResourceState(PermissionResource.FINE_LOCATION, activity) == ResourceStatus.GRANTED) {
                    // Background location is requested in a second dialog once foreground is granted.
                    startPermissionRequestActivity(
                            activity,
                            new String[]{PermissionResource.LOCATION_ALWAYS.androidPermissionString()},
                            new ResultReceiver(new Handler(Looper.getMainLooper())) {
                                @Override
                                protected void onReceiveResult(int code, Bundle data) {
                                    resultStatus.put(PermissionResource.LOCATION_ALWAYS,
                                            getResourceState(PermissionResource.LOCATION_ALWAYS, activity));
                                    callback.onResult(resultStatus);
                                }
                            });
                    return;
                }
                callback.onResult(resultStatus);
            }
        };
        Intent intent = new Intent(activity, SystemPermissionRequestActivity.class);
        intent.putExtra(SystemPermissionRequestActivity.REQUEST_KEY_PERMISSIONS, requestPermissions.toArray(new String[0]));
        intent.putExtra(SystemPermissionRequestActivity.REQUEST_KEY_RECEIVER, resultReceiver);

        activity.startActivity(intent);
    }

    @Override
    public boolean isFineLocationGranted(Context context) {
        // Checks FINE only, without the coarse fallback that getForegroundLocationState applies.
        return ContextCompat.checkSelfPermission(context, PermissionResource.FINE_LOCATION.androidPermissionString()) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Returns true only if, for every manifest permission, storage holds "true" under "allowall_"
     * plus its enum name. For example, [FINE_LOCATION, SMS] needs both allowall_FINE_LOCATION and
     * allowall_SMS. An empty permission list leaves allowAll true.
     */
    private boolean isAllowAll(PermissionRequest permissionRequest, RequestManifest manifest) {

        Log.d("APS", "isAllowAll");

        // Assume system permission has been granted
        boolean allowAll = true;
        // Check if permission has been granted to all permission resources
        for (PermissionResource permissionResource : manifest.getPermissions()) {
            if ((allowAll) && (permissionStorage.read("allowall_" + permissionResource.name(), "false")).equals("true")) {
                allowAll = true;
            } else {
                // If only one resource is not granted then breaks the loop
                allowAll = false;
                break;
            }
        }
        // Storing permissionRequestLevelStateValue for allowAll Permission Resources
        if (allowAll) {
            // Once GRANTED is stored, later isGrantedOnFeature calls are answered from storage and
            // record hasFeatureGranted instead.
            permissionStorage.setPermissionStatus(permissionRequest, PermissionStatus.GRANTED);
            eventLogger.recordBusinessEvent("featureGrantedByAllowAll", permissionRequest);
            Log.d("APS", "Feature is first to be granted by allowAll " + permissionRequest.getFeatureId() + ":" + permissionRequest.getRequestId());
        }
        return allowAll;
    }

    /**
     * A launcher activity that used for reflecting the {@code RequestPermissionsCallback} to
     * the {@code ResultReceiver} for permission requests.
     *
     * Note: while this is a public class, external code should NOT use it. This activity is designed
     * for {@code requestSystemPermission} and {@code requestSystemPermissions}.
     */
    public static class SystemPermissionRequestActivity extends Activity {
        public static final String REQUEST_KEY_PERMISSIONS = "SystemPermissionRequestActivity.Request.Permissions";
        public static final String REQUEST_KEY_RECEIVER = "SystemPermissionRequestActivity.Request.Receiver";

        String[] permissions;
        ResultReceiver resultReceiver;

        @Override
        protected void onStart() {
            super.onStart();
            Intent intent = getIntent();
            // onStart can run more than once in this activity's life, and each run reads the
            // extras again and issues a new request.
            resultReceiver = intent.getParcelableExtra(REQUEST_KEY_RECEIVER);
            permissions =
                    getIntent().getStringArrayExtra(REQUEST_KEY_PERMISSIONS);
            // Request code 0 is not checked when the result arrives.
            ActivityCompat.requestPermissions(this, permissions, 0);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode,
                                               String[] permissions,
                                               int[] grantResults) {
            // Sends code 0 with null data whatever the grant results are. The receivers ignore
            // both and query the system state themselves.
            resultReceiver.send(0, null);
            finish();
        }
    }
}
