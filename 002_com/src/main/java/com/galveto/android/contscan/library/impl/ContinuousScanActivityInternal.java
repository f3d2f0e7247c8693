/*
 * Base activity that runs one scan at a time. onCreate forces landscape and passes the recorded
 * rotations to the camera preview. onResume starts a RunThread with options and a processor taken
 * from the launching intent. The scan ends either through finishedScan, which sets the result and
 * finishes, or through onPause, which stops it. A static flag under s_mutex keeps a second scan
 * from starting while one runs, across all instances.
 */
package com.galveto.android.contscan.library.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.galveto.android.contscan.library.ContinuousScanOptions;
import com.galveto.android.contscan.library.R;

import java.io.Serializable;

public abstract class ContinuousScanActivityInternal extends Activity
{
	private RunThread m_runThread;
	private static String TAG = "ContinuousScanActivityInternal";
	private static final Object s_mutex = new Object();
	private static boolean s_isRunning = false;
	private static boolean s_requestedOrientation = false;
	private static long s_requestedTimestamp;
	/**
	 * Window in ms within which a landscape recreation is taken as the answer to this activity's
	 * own orientation request.
	 */
	private static final long ACCEPTABLE_ORIENTATION_REQUEST_DELAY = 1500L;
	private static int s_userOrientation = 1;
	private static int s_landscapeOrientation = 1;
	
	//
	// Decoder Interfaces
	//
	
	protected static boolean isScanRecommendedOnThisDevice()
	{
		boolean rv = false;
		if (BarcodeDecoder.isLibraryLoaded())
		{
			rv = BarcodeDecoder.isScanRecommendedOnThisDevice();
		}
		return rv;
	}
	
	//
	// Activity Methods
	//
	
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
    	super.onCreate(savedInstanceState);

    	// Fullscreen, no title, screen kept on and soft keyboard hidden
    	Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        
        setContentView(R.layout.cont_scan);
        
        synchronized (s_mutex)
        {
        	Display display = ((WindowManager) this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        	int displayRotation = display.getOrientation();
        	boolean activityLandscape = (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        	// First pass in portrait: the current rotation is kept as the user's, and rotation % 2
        	// gives an initial landscape guess, for example rotation 3 gives 1. The request time
        	// is stamped so the landscape recreation can be recognized.
        	if (!activityLandscape)
        	{
        		// Force landscape and remember the rotation the user held the device in
        		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        		s_userOrientation = displayRotation;
				s_landscapeOrientation = displayRotation % 2;
				s_requestedOrientation = true;
				s_requestedTimestamp = System.currentTimeMillis();
        	}
        	else if (s_requestedOrientation)
        	{
        		long currentTimestamp = System.currentTimeMillis();
        		// Only a recreation within 1500 ms of the request replaces the guess with the real
        		// landscape rotation; a later one is treated as an ordinary start.
        		if ((currentTimestamp - s_requestedTimestamp) > ACCEPTABLE_ORIENTATION_REQUEST_DELAY)
				{
					// This is just the device orientation
				}
				else
				{
					// This should be the correct landscape rotation
					s_landscapeOrientation = displayRotation;
				}
        		// Ensure that future calls are treated normally
        		s_requestedOrientation = false;
        		s_requestedTimestamp = 0L;
        	}
            ImageGrabber imageGrabber = (ImageGrabber)findViewById(R.id.cont_scan_camera_preview);
            imageGrabber.setOrientation(s_userOrientation, s_landscapeOrientation);
        }
    }

    ///////////////
    // PROTECTED
    ///////////////
    
    protected boolean startScan()
    {
    	boolean rv = false;
    	if (BarcodeDecoder.isLibraryLoaded())
    	{
	        Intent intent = getIntent();
	        ContinuousScanOptions contScanOptions = null;
	        ProcessorAndOverlayView processorAndOverlayView = null;
	        try
	        {
	        	// A wrong extra type fails the start, while a missing extra yields null and is
	        	// handled below.
	        	contScanOptions = (ContinuousScanOptions)intent.getSerializableExtra("com.galveto.android.contscan.library.ContinuousScanActivity.INPUT_OPTIONS");
	        }
	        catch(ClassCastException e)
	        {
	        	return rv;
	        }
	        try
	        {
	        	processorAndOverlayView = (ProcessorAndOverlayView)intent.getSerializableExtra("com.galveto.android.contscan.library.ContinuousScanActivity.INPUT_INPUT_OVERLAY_VIEW");
	        }
	        catch(ClassCastException e)
	        {
	        	return rv;
	        }
	        synchronized (s_mutex)
	        {
		        // The running check and the setting of s_isRunning sit in one locked block so two
		        // activities cannot both start a scan.
		        if (s_isRunning)
		        {
		            return rv;
		        }
		        if (processorAndOverlayView == null)
		        {
		        	return rv;
		        }
		        if (contScanOptions == null)
		        {
		        	contScanOptions = new ContinuousScanOptions();
		        }
	    	    s_isRunning = true;
	        }
	        // When saving images to the gallery is enabled, the caller's processor is replaced by
	        // a PhotoAlbumSaveProcessor.
	        if (contScanOptions.isSavingScannedImagesToGallery())
	        {
	        	processorAndOverlayView = new PhotoAlbumSaveProcessor();
	        }
	        // At the start, set empty return data so that something is returned
	        Intent intentOutput = new Intent(getIntent().getAction());
	        intentOutput.putExtra("com.galveto.android.contscan.library.ContinuousScanActivity.HAS_OUTPUT", false);
	        setResult(Activity.RESULT_OK, intentOutput);
	        m_runThread = new RunThread();
	        m_runThread.startup(this, contScanOptions, processorAndOverlayView);
	        new Thread(m_runThread).start();
	        rv = true;
    	}
        return rv;
    }

    public void finishedScan(Serializable a_results, boolean a_error)
    {
    	// Reports any error with error type 0.
    	finishedScan(a_results, a_error, 0);
    }
    
    public void finishedScan(Serializable a_results, boolean a_error, int a_error_type)
    {
        // An error returns RESULT_CANCELED with the error type; otherwise RESULT_OK, with
        // HAS_OUTPUT telling the caller whether OUTPUT holds results. Clearing s_isRunning
        // afterwards lets the next scan start.
        Intent intent = new Intent(getIntent().getAction());
        if (a_error)
        {
        	intent.putExtra("com.galveto.android.contscan.library.ContinuousScanActivity.ERROR_TYPE", a_error_type);
        	setResult(Activity.RESULT_CANCELED, intent);
        }
        else
        {
        	if (a_results == null) {
        		intent.putExtra("com.galveto.android.contscan.library.ContinuousScanActivity.HAS_OUTPUT", false);
        		setResult(Activity.RESULT_OK, intent);
        	}
        	else
        	{
        		intent.putExtra("com.galveto.android.contscan.library.ContinuousScanActivity.HAS_OUTPUT", true);
        		intent.putExtra("com.galveto.android.contscan.library.ContinuousScanActivity.OUTPUT", a_results);
        		setResult(Activity.RESULT_OK, intent);
        	}
        }
        synchronized (s_mutex)
        {
            s_isRunning = false;
        }
        m_runThread = null;
        finish();
    }
    
    @Override
    public void onResume()
    {
        super.onResume();
        if (!startScan())
        {
        	// Used if the library is not loaded, the inputs are missing or invalid, or a scan is already running
    		Intent intent = new Intent(getIntent().getAction());
        	setResult(Activity.RESULT_CANCELED, intent);
        	finish();
        }
    }
    
    @Override
    public void onPause()
    {
        super.onPause();
        synchronized (s_mutex)
        {
            if (s_isRunning)
            {
                // Stops the running scan when the activity leaves the foreground and clears the
                // flag so the next onResume can start again.
                m_runThread.endScan(false, true);
                s_isRunning = false;
            }
        }
    }
    
    
    @Override
    protected void onDestroy()
    {
    	// While the forced-landscape request is still pending, finish is not called, so tearing
    	// down the portrait instance does not end the scan flow.
    	if (!s_requestedOrientation)
    	{
    		finish();
    	}
    	super.onDestroy();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent a_event)
    {
    	// Swallow the focus, camera and search keys
    	if (keyCode == KeyEvent.KEYCODE_FOCUS
    			|| keyCode == KeyEvent.KEYCODE_CAMERA
    			|| keyCode == KeyEvent.KEYCODE_SEARCH) {
    		// Returning true consumes these keys so they do nothing while scanning.
    		return true;
    	}
    	return super.onKeyDown(keyCode, a_event);
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
    	super.onConfigurationChanged(newConfig);
    }
}
