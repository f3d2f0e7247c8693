package com.amazon.lakitu.app.controls.widgets;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;

import com.amazon.fow.ClientLatencyHelper;
import com.amazon.fow.events.encoded.out.EncJoystickEventOut;
import com.amazon.fow.events.encoded.out.EncMotionEventOut;

import java.io.IOException;

/**
 * Transparent overlay that turns touches into single-pointer motion events and joystick motion
 * into joystick events, and hands both to controlWidgetListener.
 */
public class TouchView extends View
{   	
	private final String TAG = "TouchView";
	
    /**
     * Video-to-window scale set by setSize; stays 1 until then. Used only to normalize positions
     * for move throttling, not for the coordinates sent.
     */
    protected float xAdjFactor = 1;      
    protected float yAdjFactor = 1;
    
    protected ControlWidgetListener controlWidgetListener = null;
    
    protected int actionMoveCount = 0;  
    
    // Move interval 
    // Beware of flooding server with too many MOVE events just for cursor move.
    private final int MOVE_INTERVAL= 25;
    
    // Squared distance a MOVE must exceed, and the most recent transmitted move
    private final float RADIUS_MOVE_TRIGGER_SQUARED = 50.0f;
    /**
     * Event time and normalized position of the last MOVE let through; 0 initially so the first
     * MOVE passes the time test.
     */
    private long lastMove = 0;
    private float lastMoveX;
    private float lastMoveY;    
    
    /**
     * Touch state machine; holds the action of the last forwarded event. Starting at UP means only
     * an in-view DOWN can begin capture.
     */
    private int currentTouchAction = MotionEvent.ACTION_UP;
    private boolean continueTouchCapture = false;
    
    protected Rect rect = new Rect();
    
    public TouchView(Context context) {
		super(context);
		setBackgroundColor(Color.TRANSPARENT);
	}

	@Override
	protected void onDraw(Canvas canvas) {
	}
	
	/**
	 * Example: video 1280 wide in a 640 wide window gives xAdjFactor 2.0. A zero window size gives
	 * an infinite or NaN factor, since this is float division. rect takes the view's on-screen
	 * origin at the time of the call.
	 */
	public void setSize(int windowWidth, int windowHeight, int videoWidth, int videoHeight){
		
		xAdjFactor = (float) videoWidth/windowWidth;
		yAdjFactor = (float) videoHeight/windowHeight;		
		
		int[] location = new int[2];
		getLocationOnScreen(location);
		rect.left = location[0];
		rect.top = location[1];
		rect.right = rect.left + windowWidth;
		rect.bottom = rect.top + windowHeight;		
	}  
	
	/**
	 * Throttles only while the state is MOVE. A move passes when at least 25 ms have elapsed since
	 * the last passed move and the squared normalized distance is over 50. Example: dx 5, dy 5
	 * gives exactly 50 and is skipped.
	 */
	private boolean isMotionEventSkipped(MotionEvent event, int pointerIndex)
	{
		boolean result = false;
		
		float normalizedX = event.getX(pointerIndex) * xAdjFactor;
		float normalizedY = event.getY(pointerIndex) * yAdjFactor; 
		
		// If it is not the first touch and it is a MOVE action
		if (currentTouchAction == MotionEvent.ACTION_MOVE)
		{
			boolean bSendToEnc = false;
			// Only move after a certain amount of time
			if (event.getEventTime() - lastMove >= MOVE_INTERVAL)
			{
				float dx = normalizedX - lastMoveX;
				float dy = normalizedY - lastMoveY;
				float dist2 = dx*dx + dy*dy;
				if (dist2 > RADIUS_MOVE_TRIGGER_SQUARED)
				{
					bSendToEnc = true;
				}				
			}
										
			if (bSendToEnc)
			{
				// Update the latest move time and location
				lastMove = event.getEventTime();
				lastMoveX = normalizedX;
				lastMoveY = normalizedY;
			}				
			else
			{
				result = true;
			}	
		}
		
		return result;
	}
	
	/**
	 * Advances the state for this event and returns whether it should be forwarded. The returned
	 * state, not the raw action, is what gets sent.
	 */
	private boolean updateTouchStatus(boolean isInViewPort, MotionEvent event)
	{
		boolean result = true ;
		
		// Pointer down/up are treated like down/up, and a cancel like up.
		// If we don't do this then we'll ignore some down events.
		int ma = event.getActionMasked();
		if(ma == MotionEvent.ACTION_POINTER_DOWN)
		{
			ma = MotionEvent.ACTION_DOWN;
		} else if(ma == MotionEvent.ACTION_POINTER_UP || ma == MotionEvent.ACTION_CANCEL)
		{
			ma = MotionEvent.ACTION_UP;
		}

		// The switch is on the previous state; the incoming action ma usually becomes the new
		// state.
		switch (currentTouchAction)
		{
		/*
		*   1. Inside view, down or continued capture: change to down and capture
		*   2. Inside view otherwise: don't capture the event
		*   3. Outside view, not a move: don't capture event and remove continueCapture
		*   4. Outside view, move: don't capture the event
		*/
		case MotionEvent.ACTION_UP:

			// TOUCH INSIDE VIEW
			if (isInViewPort)
			{
				if (ma == MotionEvent.ACTION_DOWN || continueTouchCapture)
				{
					// 1. State change up -> down : change and CAPTURE                         
					currentTouchAction = MotionEvent.ACTION_DOWN;
				}
				else
				{
					// 2. Not captured
					result = false;
				}
			}  

			// TOUCH OUTSIDE VIEW
			else
			{                   	
				if (ma == MotionEvent.ACTION_MOVE)
				{
					// Reject the MOVE event without warning.
					// Do most here so that we exit quietly since this function is called quite frequently.
					result = false;
				} 
				else
				{
					// 3. State change up -> up:  don't CAPTURE event and remove continueCapture
					result = false;
					// Clearing the flag means a later in-view event that is not a DOWN is no
					// longer captured.
					continueTouchCapture = false;
				}
			}               
			break;

		case MotionEvent.ACTION_DOWN:
			if (isInViewPort)
			{
				// Continue capturing event, transfer the current action
				continueTouchCapture = true;
				// An UP here ends the gesture, and the event is still forwarded with action UP.
				currentTouchAction = ma;
			}   
			else
			{
				// Might never get the up event since we're not in view port.
				// Do not successive events that we're no longer interested in.
				currentTouchAction = MotionEvent.ACTION_UP;
			}
			break;

		case MotionEvent.ACTION_MOVE:
			if (isInViewPort)
			{
				currentTouchAction = ma;
			}
			else
			{
				// The result stays true, so this event is sent as UP and the server sees the
				// gesture end.
				currentTouchAction = MotionEvent.ACTION_UP;
			}
			break;

		default:
			Log.w(TAG, "Unhandled MotionEvent action type " + event.getActionMasked());
			result = false;
			break;
		}
		
		return result;
	}
	
	/**
	 * Joystick events are always sent as ACTION_MOVE carrying every pointer. Generic events from
	 * other sources also return true, so they count as handled.
	 */
	@Override
    public boolean dispatchGenericMotionEvent(MotionEvent event) 
	{
		if ((event.getSource() & InputDevice.SOURCE_CLASS_JOYSTICK) != 0)
		{
			// Send all pointers to server.
            // Handle case where we have no data at a given pointer index.
            int pointerIndex = getFirstPointerIndex(event);
            // The action must belong to pointer id 0; otherwise false is returned and the event is
            // not consumed.
            if (pointerIndex < 0 || pointerIndex != event.getActionIndex())
            {
                Log.i(TAG, "no pointer data. PointerIndex ="+ pointerIndex +" actionIndex = " + event.getActionIndex());
                return false;
            }
            
            boolean bConsumeImmediate = true;

            int numPointers = event.getPointerCount();
            int[] pointerIDs = new int[numPointers];
            // Four floats per pointer: x, y, pressure, size. Example: 2 pointers give 8 entries,
            // x0 y0 p0 s0 x1 y1 p1 s1.
            float[] pointerData = new float[numPointers * 4];
            int w = 0;
            for (int i=0; i<numPointers; ++i)
            {
                pointerIDs[i] = event.getPointerId(i);

                pointerData[w++] = event.getX(i);
                pointerData[w++] = event.getY(i);
                pointerData[w++] = event.getPressure(i);
                pointerData[w++] = event.getSize(i);
            }

            try {
            	EncJoystickEventOut controlEvent = new EncJoystickEventOut(23, event.getEventTime(), MotionEvent.ACTION_MOVE, numPointers, pointerIDs, pointerData, event.getSource());
            	if (controlWidgetListener != null)
            	{
            		controlWidgetListener.onControlWidgetInputEvent(event.getEventTime(), controlEvent, false);
            	}
            } catch (IOException e) {
                // An encoding failure still reports the event as consumed.
                bConsumeImmediate=true;
            }

            return bConsumeImmediate;
        }	
        
		return true;
    }
	
	@Override
	public boolean onTouchEvent(MotionEvent event) 
	{
		boolean result;
				
		if (ClientLatencyHelper.isTesting())
		{
			if (event.getAction() == MotionEvent.ACTION_DOWN)
			{
				//The beginning of a round trip is being measured
				ClientLatencyHelper.signalRoundTripBegin();
			} 
		}		

		// If touch is not in TouchViewPort we block for the whole pointer
		// Indeed for cursor jump we need down move up  in that order
		boolean isInViewPort = event.getActionMasked() != MotionEvent.ACTION_OUTSIDE;
		
		if (!isInViewPort)
		{
			Log.d(TAG, "onTouch " + (int)event.getX(0) +","+ (int)event.getY(0) + " Not inside " + rect );
			Log.d(TAG, "onTouch raw " + (int)event.getRawX() + "," + (int)event.getRawY());
		}
		
		 // Handle case where we have no data at the zero index.
		int pointerIndex = getFirstPointerIndex(event);
		// Only events whose action belongs to pointer id 0 are handled; other fingers' events
		// return false.
		if (pointerIndex < 0 || pointerIndex != event.getActionIndex())
		{
			Log.i(TAG, "no pointer data. PointerIndex ="+ pointerIndex +" actionIndex = " + event.getActionIndex());
			return false;
		}
		
		boolean bCaptureMotion =  this.updateTouchStatus(isInViewPort, event) ;
	
		if(bCaptureMotion == false)
		{
			Log.i(TAG, "no need to consume event");
			result = false;			
		}else if (isMotionEventSkipped (event, pointerIndex))	
		{
			Log.i(TAG, "skipping motion event");
			result = true;						
		}
		else
		{
			if (Settings.LatencyCheckEnabled())
			{
				LatencyCounter.processClientEvent(event, this);
			}			
			
			int numPointers = 1;
			int[] pointerIDs = new int[numPointers];
			int[] pointerData = new int[numPointers * 4];
			int w = 0;
			// Only single touch data currently used. (Not Multi-touch)
						
			int x =computeXValue(event, pointerIndex);
			int y =computeYValue(event, pointerIndex);
			
			pointerIDs[0] = event.getPointerId(pointerIndex);
			pointerData[w++] = x;
			pointerData[w++] = y;  

			// Contact size in pixels
			pointerData[w++] = 50; 
			
			// Fixed pressure value
			pointerData[w++] = 50; 

			try {
				// The action sent is currentTouchAction after updateTouchStatus, so pointer
				// down/up arrive as DOWN/UP and out-of-view moves arrive as UP.
				EncMotionEventOut controlEvent = new EncMotionEventOut(20,
						0L, currentTouchAction , numPointers, pointerIDs, pointerData);

				if (controlWidgetListener != null)
				{
					controlWidgetListener.onControlWidgetInputEvent(event.getEventTime(), controlEvent, false);
				}
			} catch (IOException e) {
				// The event is still reported as consumed.
			}
			
			// Reported as consumed even when no listener is set.
			result = true;
		}

		return result;
	}

	/**
	 * Returns the index of pointer id 0, or -1 if that pointer is absent.
	 */
	private int getFirstPointerIndex(MotionEvent event)
	{
		int pointerIndex = -1;
		int count = event.getPointerCount();
		for (int i=0; i<count; ++i)
		{
			int id = event.getPointerId(i);
			// Check for ID == 0 and if found return the pointer index where it is found.
			if (id == 0) {pointerIndex = i; break;}
		}		
				
		return pointerIndex;
	}
			
	/**
	 * Offset from rect.left, mirrored across the width when upside down, and never below 0.
	 * Example: left 100, width 800, getX 150 gives 50, or 750 when upside down.
	 */
	protected int computeXValue(MotionEvent event, int index)
	{
		int x;

		if (isDeviceUpsideDown()) {
			x = Math.abs(rect.right - rect.left)
					- (Math.round(event.getX(index)) - rect.left);
		} else {
			x = Math.round(event.getX(index)) - rect.left;
		}

		return (Math.max(0, x));
	}



	protected int computeYValue(MotionEvent event, int index)
	{
		int y;

		if (isDeviceUpsideDown()) {
			y = Math.abs(rect.top - rect.bottom)
					- (Math.round(event.getY(index)) - rect.top);
		} else {
			y = Math.round(event.getY(index)) - rect.top;
		}

		return (Math.max(0,y));
	}
	
	/**
	 * Requires the context to be an Activity, or the cast throws. Returns false when there is no
	 * default display. The second switch sets negateXY only for rotation 1 with a landscape
	 * default or rotation 2 with a portrait default. It is called for each coordinate and logs
	 * every time.
	 */
	protected boolean isDeviceUpsideDown() {
		boolean negateXY = false;

		WindowManager wm = ((Activity) this.getContext()).getWindowManager();
		Display disp = wm.getDefaultDisplay();
		boolean isDefaultOrientationPortrait = false;

		DisplayMetrics metrics= new DisplayMetrics();

		if (disp != null) {
			disp.getMetrics(metrics);

			int rotation = disp.getRotation();

			switch (rotation) {
			case Surface.ROTATION_0: {
				if (metrics.heightPixels >= metrics.widthPixels) {
					isDefaultOrientationPortrait = true;
				} else {
					isDefaultOrientationPortrait = false;
				}

			}
				break;
			case Surface.ROTATION_90:
				if (metrics.heightPixels < metrics.widthPixels) {
					isDefaultOrientationPortrait = true;
				} else {
					isDefaultOrientationPortrait = false;
				}
				break;

			case Surface.ROTATION_180:

				if (metrics.heightPixels >= metrics.widthPixels) {
					isDefaultOrientationPortrait = true;
				} else {
					isDefaultOrientationPortrait = false;
				}

				break;
			case Surface.ROTATION_270:

				if (metrics.heightPixels < metrics.widthPixels) {
					isDefaultOrientationPortrait = true;
				} else {
					isDefaultOrientationPortrait = false;
				}

				break;

			default:
				break;
			}

			switch (rotation) {
			case 0 :
				break;

			case 1:
				if (!isDefaultOrientationPortrait) {
					negateXY = true;
				}
				break;

			case 2:
				if (isDefaultOrientationPortrait) {
					negateXY = true;
				}
				break;

			case 3:
				break;
			}

		}

		Log.i(TAG, "negateXY =" + negateXY );

		return negateXY;

	}	
	
	
	public void setOnControlWidgetMessageListener(ControlWidgetListener listener)
	{
		this.controlWidgetListener = listener;
	}
}
