/*
 * Keeps self update broadcast handling alive in a bound Android service. onCreate builds one
 * SelfUpdateReceiver with no listener and registers it for the update-available, no-update, failed
 * and ready actions, plus enqueued installs in the self update category. It also registers an
 * install kickoff receiver for that category. Clients bind, reach the service through LocalBinder,
 * then attach a listener with setUpdateListener and call nextInstall. onDestroy unregisters and
 * clears both receivers and sets the destroyed flag that clients check before using the service.
 */
package com.amazon.mas.bamberg.settings.selfupdate;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.IBinder;

import com.amazon.logging.Logger;
import com.amazon.mas.client.install.foreground.InstallKickoffReceiver;
import com.amazon.mas.client.selfupdate.SelfUpdateConstants;

/*
 * This class is the background service that the SelfUpdateManager binds to and
 * registers its listener with. It owns the single SelfUpdateReceiver instance
 * that handles self update broadcasts.
 */
public class SelfUpdateBackgroundService extends Service {

    private static final Logger LOG = Logger.getLogger("BambergSettings", SelfUpdateBackgroundService.class);

    private final IBinder mBinder = new LocalBinder();

    private SelfUpdateReceiver selfUpdateReceiver;

    /** Responsible for kicking off installs which may be long-running */
    private InstallKickoffReceiver installReceiver;

    /**
     * True from onDestroy onward, so SelfUpdateManager treats a service it still holds but that is
     * destroyed as absent.
     */
    private boolean destroyed;

    /**
     * Class used for the client Binder.
     * 
     */
    public class LocalBinder extends Binder {
        /**
         * Hands back the service object itself, so clients call its methods directly rather than
         * through a remote interface.
         */
        SelfUpdateBackgroundService getService() {
            // Return this instance of the service so clients can call public
            // methods
            return SelfUpdateBackgroundService.this;
        }
    }

    @Override
    public void onCreate() {
        LOG.i("APPSTORE-14588: SelfUpdateBackgroundService.onCreate");
        super.onCreate();
        destroyed = false;
        IntentFilter updateAvailableFilter = new IntentFilter("com.amazon.mas.client.selfupdate.UPDATE_AVAILABLE");
        IntentFilter noUpdateAvailableFilter = new IntentFilter("com.amazon.mas.client.selfupdate.NO_UPDATE_AVAILABLE");
        IntentFilter updateReadyFilter = new IntentFilter("com.amazon.mas.client.selfupdate.UPDATE_READY");
        IntentFilter updateFailedFilter = new IntentFilter("com.amazon.mas.client.selfupdate.UPDATE_FAILED");

        // The null checks keep a second receiver from being created and registered while one
        // already exists.
        if (null == selfUpdateReceiver) {

            // Starts with no listener, so broadcasts are dropped until a client calls
            // setUpdateListener.
            selfUpdateReceiver = new SelfUpdateReceiver(null);

            registerReceiver(selfUpdateReceiver, updateAvailableFilter);
            registerReceiver(selfUpdateReceiver, noUpdateAvailableFilter);
            registerReceiver(selfUpdateReceiver, updateFailedFilter);
            registerReceiver(selfUpdateReceiver, updateReadyFilter);

            IntentFilter selfUpdateIntentFilter = new IntentFilter();
            selfUpdateIntentFilter.addAction("com.amazon.mas.client.install.ENQUEUED");
            selfUpdateIntentFilter.addCategory(SelfUpdateConstants.CATEGORY_SELF_UPDATE);
            // Enqueued-install broadcasts caught here reach the listener's onInstalling through
            // the receiver.
            registerReceiver(selfUpdateReceiver, selfUpdateIntentFilter);

            LOG.d("Self Update Manager receiver registered.");
        }
        if (null == installReceiver) {
            installReceiver = new BackgroundInstallKickoffReceiver();
            installReceiver.register(this, SelfUpdateConstants.CATEGORY_SELF_UPDATE);
        }
        
    }

    @Override
    public void onDestroy() {
        LOG.i("APPSTORE-14588: SelfUpdateBackgroundService.onDestroy");
        destroyed = true;
        unregisterReceiver(selfUpdateReceiver);
        selfUpdateReceiver = null;
        installReceiver.unregister(this);
        installReceiver = null;
        LOG.i("Self Update Manager selfUpdateReceiver is now NULL.");
        super.onDestroy();
    }

    /*
     * This method is used to determine whether the service is currently
     * destroyed.
     */
    public boolean isDestroyed() {
        return destroyed;
    }

    /**
     * Needs onCreate to have run, because selfUpdateReceiver is null before it and after
     * onDestroy.
     */
    public void setUpdateListener(SelfUpdateListener selfUpdateListener) {
        selfUpdateReceiver.setListener(selfUpdateListener);
    }

    public void removeUpdateListener() {
        selfUpdateReceiver.removeListener();
    }

    /**
     * Does nothing once onDestroy has cleared installReceiver.
     */
    public void nextInstall() {
        if (null != installReceiver) {
            installReceiver.nextInstall(this);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * Extends {@link com.amazon.mas.client.install.foreground.InstallKickoffReceiver} to add the
     * {@link android.content.Intent#FLAG_ACTIVITY_NEW_TASK} flag to the received intent
     * before handling it.
     *
     */
    static class BackgroundInstallKickoffReceiver extends InstallKickoffReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The flag goes on the intent before the parent handles it, because that handler runs
            // with a service context rather than an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            super.onReceive(context, intent);
        }
    }
}
