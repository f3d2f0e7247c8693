package com.amazon.mas.bamberg.settings.selfupdate;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.support.v4.app.FragmentManager;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.logging.Logger;
import com.amazon.mas.client.device.software.SoftwareEvaluator;
import com.amazon.mas.client.featureconfig.FeatureConfigLocator;
import com.amazon.mas.client.settings.UserPreferences;
import com.amazon.mcc.resources.ResourceCache;
import com.amazon.venezia.dialog.AppstoreTwoButtonDialog;
import com.amazon.venezia.dialog.ButtonLayoutType;

import javax.inject.Inject;

/**
 * Implement the display logic of self-update UI.
 * 
 * The manager binds to the SelfUpdateBackgroundService using a ServiceConnection and
 * registers itself as the listener for self update events.
 * 
 * Each instance also creates a new instance of each state in the Self Update State machine.
 * Each state uses the SelfUpdateAction interface to interact with state transitions.
 */
public class SelfUpdateManager implements SelfUpdateAction, SelfUpdateListener {
    private static final Logger LOG = Logger.getLogger("BambergSettings", SelfUpdateManager.class);

    private SelfUpdateState state;
    private SelfUpdateState stateScheduled;
    private SelfUpdateState stateWaiting;
    private SelfUpdateState stateSilentUpdate;

    @Inject
    ResourceCache resourceCache;

    @Inject
    SharedPreferences sharedPreferences;

    @Inject
    UserPreferences userPreferences;

    @Inject
    SoftwareEvaluator softwareEvaluator;

    @Inject
    FeatureConfigLocator featureConfigLocator;

    private final Context mainActivityContext;

    private final Activity parentActivity;

    private final AppstoreTwoButtonDialog dialog;

    private final ProgressDialog progressDialog;

    private FragmentManager fragmentManager;

    // The bound background service that handles self updates.
    private SelfUpdateBackgroundService mBackgroundService;

    /*
     * Connection to the background service.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className,
                IBinder service) {
            SelfUpdateBackgroundService.LocalBinder binder = (SelfUpdateBackgroundService.LocalBinder) service;

            mBackgroundService = binder.getService();
            LOG.i("APPSTORE-14588: SelfUpdateManager.onServiceConnected, backgroundService: " + mBackgroundService);
            mBackgroundService.setUpdateListener(SelfUpdateManager.this);
            mBackgroundService.nextInstall();
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            LOG.i("APPSTORE-14588: SelfUpdateManager.onServiceDisconnected");
        }
    };

    /**
     * SelfUpdateManager constructor.
     * 
     * @param activity
     *            The activity in which this class is created.
     */
    public SelfUpdateManager(final Activity activity) {
        DaggerAndroid.inject(this);
        mainActivityContext = activity;
        parentActivity = activity;
        dialog = new AppstoreTwoButtonDialog(
                mainActivityContext,
                ButtonLayoutType.Inline);
        progressDialog = new ProgressDialog(mainActivityContext);
        setInitialState();
    }

    /**
     * Creates the states and starts in the waiting state.
     */
    private void setInitialState() {
        stateWaiting = new SelfUpdateStateWaiting(
                mainActivityContext,
                this,
                resourceCache,
                userPreferences);
        stateScheduled = new SelfUpdateStateScheduled(
                mainActivityContext,
                this, resourceCache,
                dialog,
                userPreferences);
        stateSilentUpdate = new SelfUpdateStateSilentUpdate(
                mainActivityContext,
                this,
                resourceCache,
                userPreferences);
        state = stateWaiting;
    }

    /*
     * Returns the background service if it exists, and hasn't been destroyed. This
     * method should be used any time we want to access mBackgroundService.
     */
    private SelfUpdateBackgroundService getValidBackgroundService() {
        return (mBackgroundService != null && !mBackgroundService.isDestroyed()) ? mBackgroundService : null;
    }

    /**
     * Binds to the background service if there is no valid one, otherwise
     * registers this manager as its update listener.
     */
    public void setupSelfUpdateReceiver() {

        SelfUpdateBackgroundService backgroundService = getValidBackgroundService();

        if (null == backgroundService) {
            Intent intent = new Intent(mainActivityContext.getApplicationContext(), SelfUpdateBackgroundService.class);
            mainActivityContext.getApplicationContext().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        } else {
            backgroundService.setUpdateListener(this);
            backgroundService.nextInstall();
        }
    }

    /**
     * Removes this manager as the update listener of the background service.
     */
    public void unregisterReceiver() {

        SelfUpdateBackgroundService backgroundService = getValidBackgroundService();
        if (null != backgroundService) {
            backgroundService.removeUpdateListener();
        }
    }

    /*
     * Used to dismiss the lingering dialogs that may be left around when we
     * switch into the background.
     */
    private void dismissDialogs() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Used to start the check for self updates.
     */
    public void checkForUpdates() {
        state.checkForSelfUpdate();
    }

    /**
     * Used to force the check for self updates.
     */
    public void forceCheckForUpdates() {
        state.forceCheckForSelfUpdate();
    }

    /**
     * Used to apply a downloaded update.
     * 
     * @param context
     *            Context
     * @param intent
     *            The received intent.
     */
    @Override
    public void onApplyUpdate(Context context, Intent intent) {
        state.applyDownloadedSelfUpdate(context, intent);
    }

    /**
     * Used to show self update error.
     * 
     * @param context
     *            Context
     * @param intent
     *            The received intent.
     */
    @Override
    public void onShowError(Context context, Intent intent) {
        state.showSelfUpdateError(context, intent);
    }

    /**
     * Used to start the self update flow.
     * 
     * @param context
     *            Context
     * @param intent
     *            The received intent.
     */
    @Override
    public void startUpdateFlow(Context context, Intent intent) {
        state.startSelfUpdateFlow(context, intent);
    }

    /**
     * Used to change state .
     * 
     * @param state
     *            Self Update State
     */
    @Override
    public void changeState(SelfUpdateState state) {
        this.state = state;
    }

    /**
     * Initializes a new SelfUpdateState.
     */
    @Override
    public void initializeNewState() {
        state.initializeState();
    }

    /**
     * Used to show the installing dialog.
     * 
     * @param context
     *            Context
     * @param intent
     *            The received intent.
     */
    @Override
    public void onInstalling(Context context, Intent intent) {
        state.prepareForSelfUpdate(context, intent);
    }

    /**
     * Called when no update is found and the Waiting state needs to be initialized.
     * 
     * @param context
     *            Context
     * @param intent
     *            The received intent.
     */
    @Override
    public void onNoUpdateAvailable(Context context, Intent intent) {
        state.noUpdateAvailable(context, intent);
    }

    /**
     * Used to test if the device supports background installs.
     * 
     * @return True if device supports background installs, false otherwise
     */
    private boolean isBackgroundInstallSupported() {
        return softwareEvaluator.isBackgroundInstallSupported();
    }

    /**
     * Used to set the fragment manager.
     * 
     * @param fragmentManager
     *            FragmentManager
     */
    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    /**
     * Switches Self Update state to in the background or foreground.
     * 
     * @param background
     *            True if app in the background, false otherwise
     */
    public void setInBackground(boolean background) {
        LOG.i("APPSTORE-14588: SelfUpdateManager.setInBackground, background: " + background);
        MainActivityBackgroundTracker.setBackground(background);

        if (isBackgroundInstallSupported()) {
            LOG.d("State is Silent Update!");
            state = stateSilentUpdate;
        } else {
            if (background) {
                LOG.d("Main Activity in the background. State is waiting.");
                state = stateWaiting;
            } else {
                LOG.d("Main Activity in the foreground. State is Scheduled.");
                state = stateScheduled;
            }
        }

        boolean isUpdateAvailable = userPreferences.getBoolean(SelfUpdateAvailableReceiver.SELF_UPDATE_AVAILABILITY_KEY, false);

        if (isUpdateAvailable) {
            forceCheckForUpdates();
        }
        if (background) {
            if (!isBackgroundInstallSupported()) {
                unregisterReceiver();
                mainActivityContext.getApplicationContext().unbindService(serviceConnection);
                LOG.i("APPSTORE-14588: SelfUpdateManager.setInBackground, setting mBackgroundService to null.");
                mBackgroundService = null;
            }
            dismissDialogs();
        }
    }
}
