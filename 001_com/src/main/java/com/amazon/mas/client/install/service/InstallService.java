package com.amazon.mas.client.install.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.logging.Logger;
import com.amazon.mas.client.device.software.SoftwareEvaluator;
import com.amazon.mas.client.install.InstallRequestVerifier;
import com.amazon.mas.client.install.InstallerFactory;
import com.amazon.mas.client.install.policy.InstallPolicy;
import com.amazon.mas.client.security.broadcast.SecureBroadcastManager;

import javax.inject.Inject;

/**
 * Incoming intents go to the intent thread; install work runs on the separate install thread,
 * whose handler the intent handler is given.
 */
public class InstallService extends Service {
    private static final Logger LOG = Logger.getLogger("Install", InstallService.class);
	
    @Inject InstallerFactory installerFactory;
    @Inject SoftwareEvaluator software;
    @Inject InstallRequestVerifier verifier;
    @Inject InstallPolicy policy;
    @Inject SecureBroadcastManager secureBroadcastManager;

    /**
	 * Thread running install requests.
	 */
	private HandlerThread installThread;

    /**
     * Thread handling incoming intents.
     */
    private HandlerThread intentThread;


	/**
	 * Handler to process install requests.
	 */
	private Handler installHandler;

    /**
     * Handler to process intent messages.
     */
    private Handler intentHandler;


	@Override
	public IBinder onBind(final Intent arg0) {
		return null;
	}
	
	@Override
	public void onCreate() {
		LOG.d("Service created");
		
		/*
		 * Entry point for dependency injection in InstallService.
		 */
		DaggerAndroid.inject(this);

		
    	int threadsPriority = android.os.Process.THREAD_PRIORITY_BACKGROUND;
		
        /*
         * We are going to create a thread and loop to manage installs.
         * Start a new HandlerThread and create a nested handler within it.
         * We'll use the handler to post work from other threads to
         * our new thread. 
         * The InstallHandler's handleMessage() will run in our new thread.
         */
        this.installThread = new HandlerThread("InstallService[InstallThread]", threadsPriority);
        
        // Install thread is responsible for running installation. Lowest possible priority of 1.
        try {
            // Thread priority 1 is Thread.MIN_PRIORITY. It is separate from the process-level
            // background priority passed to the constructor.
            this.installThread.setPriority(1);
        } catch (final SecurityException e) {
            LOG.w("SecurityException caught, could not set install thread's priority to 1", e);
        }

        // Must start before getLooper, which returns null for a thread that has not started.
        this.installThread.start();
        
        this.installHandler = new InstallHandler(installThread.getLooper(), this, this.installerFactory, this.verifier);


        /*
         * Similar to the installHandler, our intentHandler processes
         * incoming messages on its own background thread.
         */

        this.intentThread = new HandlerThread("InstallService[IntentThread]", threadsPriority);

        this.intentThread.start();

        // Built after installHandler because it is given that handler.
        this.intentHandler = new IntentHandler(intentThread.getLooper(), this, this.software, this.installHandler);

    }
	
	@Override
	public void onDestroy() {
		super.onDestroy();
        cleanupThreads();
	}
	
	@Override
	public int onStartCommand(final Intent intent, final int flags, final int startId) {
        /*
         * We accept a limited subset of possible actions in Intent here
         */
        final String action = intent.getAction();

		LOG.i("Receive action: " + action);
		
		// Unrecognised actions, and PROCESS_ALL without silent install, keep 5 and only stop this
		// start id.
		int what = 5;
		int arg1 = flags;
		int arg2 = startId;
		// The intent travels as obj, except for PROCESS_NEXT where it is replaced.
		Object o = intent;
		
		if ("com.amazon.mas.client.install.ENQUEUE".equals(action)) {
			what = 1;
		} else if ("com.amazon.mas.client.install.REMOVE".equals(action)) {
			what = 2;
		} else if ("com.amazon.mas.client.install.PROCESS_NEXT".equals(action)) {
			what = 3;
			// 0 selects the next pending request
			o = 0L;
		} else if ("com.amazon.mas.client.install.PROCESS_ALL".equals(action)) {
            if (this.software.isSilentInstallSupported()) {
			    what = 4;
            } else {
                LOG.w("ACTION_PROCESS_ALL is supported only for silent installs.");
            }
		}
		
		// For each start request, send a message to start a job and stop self
		// using the startId to ensure we stop the right request.
		final Message msg = intentHandler.obtainMessage(what, arg1, arg2, o);
		intentHandler.sendMessage(msg);

		// If the process is killed, the service is not restarted; queued rows stay in the database
		// until a later PROCESS_NEXT or PROCESS_ALL.
		return Service.START_NOT_STICKY;
    }
	
	protected void cleanupThreads() {
		// Looper.quit drops messages that have not yet been handled, including queued installs.
		this.installThread.quit();
        this.intentThread.quit();
	}

    public void broadcast(final Intent intent, final String action) {
    	// Copies the intent so the caller's intent keeps its action and component; clearing the
    	// component makes the broadcast go by action only.
    	final Intent broadcast = new Intent(intent);
    	broadcast.setAction(action);
    	broadcast.setComponent(null);
    	this.secureBroadcastManager.sendBroadcast(broadcast);
    }
}
