package com.amazon.mShop.barcodeSearch;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.a9.cameralibrary.util.A9CameraActivityUtils;
import com.amazon.mShop.AmazonActivity;
import com.amazon.mShop.net.RefMarkerObserver;
import com.amazon.mShop.search.viewit.R;
import com.amazon.mShop.search.viewit.ViewItMetricHelper;
import com.amazon.mShop.util.UIUtils;
import com.amazon.mShop.util.Util;
import com.valrorel.android.engine.library.FSEModule;
import com.valrorel.android.engine.library.FlowStateEngineProvider;
import com.valrorel.android.engine.library.events.FlowInterestPointListener;
import com.valrorel.android.engine.library.events.FlowMessageListener;
import com.valrorel.android.engine.library.events.FlowObjectDecodeListener;
import com.valrorel.android.engine.library.events.FlowSpecialTextEventListener;
import com.valrorel.android.engine.library.events.FlowTrackEventListener;
import com.valrorel.android.engine.library.fragments.FlowStateEngineParameters;
import com.valrorel.android.engine.library.objectinfo.FlowBarcodeObjectInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Displays the animation and handles scanning of barcodes.
 * 
 */
public class BarcodeScanActivity extends AmazonActivity implements FlowStateEngineProvider, FlowObjectDecodeListener<FlowBarcodeObjectInfo> {
	
	/* SECTION: Instance variables ******************* */
	
	// Controls
	private BarcodeScanOverlayView mOrangeLinesOverlayView;
	
	// Accelerometer manager
	private AccelerometerManager mAccelerometerManager;
	
	// Temp Barcode View instance
	private BarcodeSearchResultsView mTempBarcodeView;
	
	@Override
	public void onCreate(Bundle icicle) {
		// initScreen runs first because Window.requestFeature must be called before content is
		// added, which initLayout does. The overlay must exist before onResume passes it to
		// AccelerometerManager.
		super.onCreate(icicle);
		
		// init some overall screen stuff
		initScreen();
		
		// init the layout and this activity
		initLayout();
		
		// init the custom overlay view
		initOverlayView();
		
		// log first entry to scanner
		RefMarkerObserver.logRefMarker("scan_session");
		
		ViewItMetricHelper.getInstance().logCPUArchitectureMetrics("FSE.Start.CPUArch.");
		
		/*
		 * call the constructor here so that FSE has a chance to identify artifacts.
		 * Any failure is ignored.
		 */
		try {
			mTempBarcodeView = new BarcodeSearchResultsView(null,null,null,null);
		} catch (Exception e) {
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// create the accelerometerManager. This will set mOrangeLinesOverlayView to be the update
		// listener that will be called by accelerometerManager
		mAccelerometerManager = new AccelerometerManager(this, mOrangeLinesOverlayView);
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		// kill the accelerometerManager
		mAccelerometerManager.stop();
		mAccelerometerManager = null;
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Session counts are posted on every stop, not only when the scanner is closed for good.
		ViewItMetricHelper.getInstance().postCountMetricsPerSession();
	}

	/* SECTION: Layout ************ */
	
	/**
	 * Init screen attributes and behavior.
	 */
	private void initScreen() {
		
		// init screen orientation
		initScreenOrientation();
		
		// init screen window formatting
		initWindow();
	}
	
	/**
	 * Screen orientation.
	 */
	private void initScreenOrientation() {		
		
		// Set current orientation so we don't get any jumps
		int orientation = A9CameraActivityUtils.getCurrentScreenOrientation(this);

		// Init A9 camera orientation controller
		A9CameraActivityUtils.initActivityOrientationLock(this, orientation);

		// Ref Marker for camera open in correct orientation
		if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT || orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT) {
			// The orientation is read once and locked, so this marker reflects the orientation the
			// camera opened in.
			RefMarkerObserver.logRefMarker("scan_open_port");
		} else {
			RefMarkerObserver.logRefMarker("scan_open_land");
		}
	}
	
	/**
	 * Initialize window formatting attributes.
	 */
	private void initWindow() {
        
        // get window instance
        Window window = getWindow(); 
        
        // set full screen
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        // consistent on-screen so we don't have off and on screen as a scanning cycle proceeds
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // No title bar
        window.requestFeature(Window.FEATURE_NO_TITLE);

        // set keyboard soft input mode
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}
	
	/**
	 * Init the layout.
	 **/
	private void initLayout() {
		
		// push the layout
		pushView(R.layout.activity_barcode_scan);

		// we have no title bar (so we can have full screen). So remove the container around the content view
		// DO NOT call setContentView here!
		setActionBarAndSeparatorDecoratorVisibility(View.GONE);
	}

	/**
	 * Init the overlay view that displays the shifting read lines during scanning.
	 */
	private void initOverlayView() {
		// this overlay takes the place of FSE's default overlay
		mOrangeLinesOverlayView = new BarcodeScanOverlayView(this);
	}

	
	/* SECTION: Events ****************************************** */

	@Override
	public FlowStateEngineParameters getFlowStateEngineParameters() {
		return null;
	}

	@Override
	public List<View> getCameraOverlayViews() {
		// return this if this view is to be drawn on top of the camera view
		// be careful not to send the same instance of the view.
		// Behavior is undefined (and crashy) if this return is not unique
		List<View> retList = new ArrayList<View>();
		// The overlay is created once in onCreate, so every call puts that same view into a new
		// list.
		retList.add(mOrangeLinesOverlayView);
		return retList;
	}
	
	@Override
	public Map<FSEModule, FlowObjectDecodeListener<?>> getDecodeListeners() {
		// return a map of impls for handling the FSE events.
		// these are callbacks. They are called when FSE recognizes barcodes.
		// be careful in what you do here
		Map<FSEModule, FlowObjectDecodeListener<?>> retMap = new HashMap<FSEModule, FlowObjectDecodeListener<?>>();
		// Only barcode decoding is handled, and it is routed to this activity's onDecode.
		retMap.put(FSEModule.BARCODE, this);
		return retMap;
	}
	
	@Override
	public void onDecode(FlowBarcodeObjectInfo barcodeInfo) {
		// fire off the vibrator to let the user know we're done
		UIUtils.vibrate(this, 100);

		// A null barcodeInfo or an empty barcode still finishes with RESULT_OK but without a
		// BARCODE_STRING extra, so callers must handle the missing extra.
		String barcode = (barcodeInfo == null ? null : barcodeInfo.getBarcode());
    	String barcodeType = (barcodeInfo == null ? null : barcodeInfo.getBarcodeType());
    	
    	Intent result = new Intent();
    	if (!Util.isEmpty(barcode)) {
			// for extended EAN/UPC barcodes, remove the last 5 characters
			if (barcodeType != null && (barcodeType.equalsIgnoreCase("EAN_18") || barcodeType.equalsIgnoreCase("UPC_17"))) {
				// For example, an 18-character EAN_18 value keeps its first 13 characters, and a
				// 17-character UPC_17 value keeps its first 12. The type match ignores case, and
				// the value must have at least 5 characters.
				barcode = barcode.substring(0, barcode.length() - 5);
			}
		    result.putExtra("BARCODE_STRING", barcode);
    	}
    	
    	// finally, return intent and exit
    	setResult(Activity.RESULT_OK, result);
    	finish();
	}

	@Override
	public FlowMessageListener getMessageListener() {
		return null;
	}

	@Override
	public FlowInterestPointListener getInterestPointListener() {
		return null;
	}

	@Override
	public FlowTrackEventListener getTrackEventListener() {
		return null;
	}

	@Override
	public FlowSpecialTextEventListener getSpecialTextEventListener() {
		return null;
	}
}
