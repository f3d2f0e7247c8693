package com.amazon.mShop.barcodeSearch;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.view.MotionEvent;

import com.amazon.mShop.android.lib.R;
import com.amazon.mShop.util.UIUtils;
import com.galveto.android.contscan.library.ContinuousScanDecodeResult;
import com.galveto.android.contscan.library.ContinuousScanOptions;
import com.galveto.android.contscan.library.ContinuousScanOverlayView;

import java.util.List;

/**
 * The ScanItOverlayView represents the view which is overlaid on the camera preview
 * Has the functionality to turn frame green when there's a promising decode
 * Inherits from ContinuousScanOverlayView and implements the updateSteadiness and lastScan*() functions
 */
public class ScanItOverlayView extends ContinuousScanOverlayView {
    private static final long serialVersionUID = -3573371360373133891L;
    
    /*
     * Global objects
     */

    /** 
     * The String object indicating the description_line1 at the bottom of the text box
     */
    private String mDescriptionLine1;
    
    /** 
     * The String object indicating the description_line2 at the bottom of the text box
     */
    private String mDescriptionLine2;
    
    /**
     * The Activity object which is used to fetch color from resources
     */
    private Activity mContext;
    
    /** The Rect object containing the barcode region of interest */
    private Rect mBarcodeRect;
    
    /** Integer value for instructional text height */
    private int mInstructionalTextHeight;
    
    /*
     * Internally used global variables
     */
    
    /**
     * A String object containing the message in the center of screen
     */
    private String mStatus;
    
    /** A boolean to tell if barcode is currently being scanned & decoded */
    private boolean mDecoding;
    
    /** A boolean to tell whether there's currently some scanning going on in the frame */
    private boolean mScanning;
    
    /** Maximum number of lines of Instructional text*/
    private static final int INSTRUCTIONAL_TEXT_MAX_LINE_NUMBER = 5;
    
    /*
     * Global states
     * A state could be mOverLayStartText or mSteadyText or mScanningText 
     */
    
    /**
     * A String object containing the starting overlay text
     */
    private final String mOverLayStartText;
    
    /**
     * A String object containing the "Hold Steady" text
     */
    private final String mSteadyText;
    
    /**
     * A String object containing the "Scanning" text
     */
    private final String mScanningText;
    
	/**
	 * Constructor of the the ScanItOverlayView class
	 * Initializes the mOverLayStartText, the description lines, the mScanningText and the 
	 * mSteadyText from the resources 
	 * @param context contains the context of the activity
	 */
	public ScanItOverlayView(Context context) {
		super(false);
		mOverLayStartText = context.getString(R.string.scanit_search_camera_overlay_start_text);
		mDescriptionLine1 = context.getString(R.string.scanit_search_camera_overlay_info_text_line1);
		mDescriptionLine2 = context.getString(R.string.scanit_search_camera_overlay_info_text_line2);
		mSteadyText = context.getString(R.string.scanit_search_camera_overlay_steady);
		mScanningText = context.getString(R.string.scanit_search_camera_overlay_scanning);
		mInstructionalTextHeight = context.getResources().getDimensionPixelSize(R.dimen.photo_capture_view_buttons_container_width);
	}
	
	/**
	 * Calls the startup function of ContinuousScanOverlayView and initializes the whole view
	 * Extra variables related to ScanItOverlayView are also initialized
	 * @param context contains the context of the activity
	 * @param options contains the instance of ContinuousScanOptions
	 */
    @Override
    public void startup (Context context, ContinuousScanOptions options) {
    	super.startup(context,options);
   	 	// Clearing the region of interest forces onDraw to recompute it from the canvas size;
   	 	// startup must run before the first draw because onDraw reads resources through mContext.
   	 	mBarcodeRect = null;
   	 	this.mStatus = mOverLayStartText;
   	 	this.mScanning = false;
   	 	this.mDecoding = false;
   	 	// The cast fails with ClassCastException unless the view is started with an Activity
   	 	// context.
   	 	mContext = (Activity)context;
    }

    /**
     * Implements the functions to draw stuff on canvas before overlaying it on the camera preview
     * May initialize some more objects for drawing and customizing the ScanItOverlayView
     * @param canvas The Canvas Object used for drawing on
     */
    @Override
    public void onDraw(Canvas canvas) {
		int width = canvas.getWidth();
		int height = canvas.getHeight();
		
		Paint paint= new Paint();
		Rect rectHelper = new Rect();
	    	
		int darkColor = mContext.getResources().getColor(R.color.photo_capture_dark_background);
		int lightColor = mContext.getResources().getColor(R.color.photo_capture_light_background);
		
		// Recomputed on every draw, so the frame follows canvas size changes.
		mBarcodeRect = getBarcodeROIRect(width, height);
        
        // Draw top instructional text area
  	 	paint.setStyle(Paint.Style.FILL);
  	 	paint.setColor(darkColor);
	   	// The top band is solid dark for its upper 75%, then fades dark to light over the rest.
	   	// With a height of 200 px, rows 0 to 150 are solid and 150 to 200 are the gradient.
	   	rectHelper.set(0, 0, width, (int)(mInstructionalTextHeight * 0.75));
	   	canvas.drawRect(rectHelper, paint);
	   	LinearGradient lgTop = new LinearGradient(0, (int)(mInstructionalTextHeight * 0.75), 0, mInstructionalTextHeight,
	   																darkColor,
	   																lightColor,
	   																Shader.TileMode.CLAMP);
	   	paint.setShader(lgTop);
	   	rectHelper.set(0, (int)(mInstructionalTextHeight * 0.75), width, mInstructionalTextHeight);
	   	canvas.drawRect(rectHelper, paint);
	   	
	   // Draw bottom instructional text area
	   	LinearGradient lgBottom = new LinearGradient(0, height-mInstructionalTextHeight,
	   																0, height-(int)(mInstructionalTextHeight * 0.75),
	   																lightColor,
	   																darkColor,
	   																Shader.TileMode.CLAMP);
	   	paint.setShader(lgBottom);
	   	rectHelper.set(0, height - mInstructionalTextHeight, width, height - (int)(mInstructionalTextHeight * 0.75));
	   	canvas.drawRect(rectHelper, paint);
	   	// lgBottom is still attached to the paint, so it paints this band; CLAMP extends its dark
	   	// end color past the gradient.
	   	paint.setColor(darkColor);
	   	rectHelper.set(0, height - (int)(mInstructionalTextHeight * 0.75), width, height);
	   	canvas.drawRect(rectHelper, paint);
	   	
    	// Draw the barcode rectangle into target ROI area
	    paint.reset();
	    paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(5);
		// Green while a decode looks promising, orange otherwise.
		if (mDecoding) {
			paint.setARGB(255, 0, 153, 0);
		} else {
			paint.setARGB(255, 228, 121, 17);
		}
		int arrowBoxLeft = mBarcodeRect.left;
		int arrowBoxRight = mBarcodeRect.right;
		// The frame sits 12 px above and below the region of interest; the corner triangles use
		// the same 12 px legs.
		int arrowBoxTop = mBarcodeRect.top - 12;
		int arrowBoxBottom = mBarcodeRect.bottom + 12;
		
		// Draw arrow box
		canvas.drawLine(arrowBoxLeft, arrowBoxTop,
								arrowBoxRight, arrowBoxTop, paint);
		canvas.drawLine(arrowBoxLeft, arrowBoxBottom,
				arrowBoxRight, arrowBoxBottom, paint);
		paint.setStrokeWidth(3);
		paint.setStyle(Paint.Style.FILL);
		Path path = new Path();
		// Draw left top arrow
		path.moveTo(arrowBoxLeft, arrowBoxTop);
		path.lineTo(arrowBoxLeft, arrowBoxTop + 12);
		path.lineTo(arrowBoxLeft + 12, arrowBoxTop);
		path.close();
		canvas.drawPath(path, paint);
		// Draw right top arrow
		path.moveTo(arrowBoxRight, arrowBoxTop);
		path.lineTo(arrowBoxRight, arrowBoxTop + 12);
		path.lineTo(arrowBoxRight - 12, arrowBoxTop);
		path.close();
		canvas.drawPath(path, paint);
		// Draw left bottom arrow
		path.moveTo(arrowBoxLeft, arrowBoxBottom);
		path.lineTo(arrowBoxLeft, arrowBoxBottom - 12);
		path.lineTo(arrowBoxLeft + 12, arrowBoxBottom);
		path.close();
		canvas.drawPath(path, paint);
		// Draw right bottom arrow
		path.moveTo(arrowBoxRight, arrowBoxBottom);
		path.lineTo(arrowBoxRight, arrowBoxBottom - 12);
		path.lineTo(arrowBoxRight - 12, arrowBoxBottom);
		path.close();
		canvas.drawPath(path, paint);
		
		// Draw centerline
		float middleLineY = (float)mBarcodeRect.top + (float)mBarcodeRect.height() * 0.5f;
		paint.setARGB(255, 153, 0, 0);
		paint.setStrokeWidth(2);
		canvas.drawLine(arrowBoxLeft + 12, middleLineY,
								arrowBoxRight - 12, middleLineY, paint);
		
		// Draw help text
		TextPaint textPaint = new TextPaint();
		initPaint(textPaint);
		textPaint.setTextSize(mContext.getResources().getDimension(R.dimen.scanit_help_text_font_size));
		Typeface typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD);
		textPaint.setTypeface(typeface);
		// Height of one help text line, used as the line spacing.
		float helpSize = (-textPaint.ascent() + textPaint.descent());
		// At most five lines, wrapped to the canvas width minus the padding on both sides; a null
		// result draws no help text.
		List<String> list = UIUtils.breakLines(mStatus, INSTRUCTIONAL_TEXT_MAX_LINE_NUMBER, textPaint, width 
						- (int)(2.0f * mContext.getResources().getDimension(R.dimen.a9_barcode_scanit_overlay_view_instructional_text_padding)));
		if (list != null) {
			for (int idx = 0; idx < list.size(); idx++) {
				String Str = list.get(idx);
				// The wrapped block is centred vertically in the top band. With a 200 px band, 40
				// px lines and two lines, the block starts at (200 - 80) / 2 = 60, and each
				// baseline is offset by the ascent.
				canvas.drawText(Str, width/2.0f, (mInstructionalTextHeight - list.size() * helpSize)/2.f + idx* helpSize + -textPaint.ascent(),textPaint);
			}
		}
        
        // Draw description text
        paint.reset();
        // The reset clears the stroke style and bold typeface left over from the frame and help
        // text.
        initPaint(paint);
		paint.setTextSize(mContext.getResources().getDimension(R.dimen.scanit_bottom_description_text_font_size));
        float descriptionFontHeight = -paint.ascent() + paint.descent();
		// Line two's top edge sits at the middle of the bottom band, and line one is one font
		// height above it. The half band height uses integer division.
		canvas.drawText(mDescriptionLine1, 
						width / 2.0f,
						-descriptionFontHeight + -paint.ascent() + height - mInstructionalTextHeight / 2, 
						paint);
		canvas.drawText(mDescriptionLine2, 
						width / 2.0f,
						 -paint.ascent() + height - mInstructionalTextHeight / 2, 
						paint);
    }
    
    /**
     * Initiates the attributes of the given Paint with our own constants
     * Will be used for initiating the Paint object before drawing something on canvas  
     * @param paint The Paint Object to be modified
     */
    private void initPaint(Paint paint) {
    	paint.setTextAlign(Paint.Align.CENTER);
    	paint.setARGB(255, 255, 255, 255);
    	paint.setAntiAlias(true);
    	paint.setFilterBitmap(true);
    	paint.setDither(true);
    	paint.setTypeface(Typeface.DEFAULT);
    }
    
    /** 
     * Steadiness updates are ignored by this overlay.
     * @param isSteadyEnough whether the camera is steady enough
     * @param steadyRating the steadiness rating
     */
    @Override
    public void updateSteadiness(boolean isSteadyEnough, int steadyRating) {
    }

    /**
     * Called when the last scan was unsteady.
     * If scanning was going on, shows the "Hold Steady" text and redraws the overlay;
     * otherwise resets the status to the starting overlay text.
     */
    @Override
    public void lastScanUnsteady() {
    	// The view is redrawn only when scanning was in progress; otherwise the start text appears
    	// on the next redraw.
    	if (mScanning) {
    		mScanning = false;
    		mStatus = mSteadyText; 
    		mDecoding = false;
    		super.invalidate();
    	} else {
    		mStatus = mOverLayStartText;
    	}
    }
    
    /**
     * Called when the last scan was focusing
     */
    @Override
    public void lastScanFocusing() {
    	mScanning = true;
    	mStatus = mOverLayStartText;
        super.invalidate();
    }
    
    /**
     * Called when the last scan was decoded.
     * A promising decode switches the status to the "Scanning" text.
     * @param decodeResult The ContinuousScanDecodeResult object containing the decode result
     * @param promising Boolean contains whether a barcode was probably decoded
     * @param left the left value reported by the scanner
     * @param right the right value reported by the scanner
     */
    @Override
    public void lastScanDecoded(ContinuousScanDecodeResult decodeResult, boolean promising, float left, float right) {
    	// A non-promising decode turns the frame back to orange but keeps the current status text
    	// and scanning flag.
    	mDecoding = promising;
    	if (mDecoding) {
    		mStatus = mScanningText;
    		mScanning = true;
    	}
        super.invalidate();    	
    }
    
    /**
     * Called when the last scan was decoded and scanning finished.
     * @param decodeResult The ContinuousScanDecodeResult object containing the decode result
     * @param decodedImage The Bitmap corresponding to the decode
     * @param left the left value reported by the scanner
     * @param right the right value reported by the scanner
     */
    @Override
    public void lastScanDecodedAndFinished(ContinuousScanDecodeResult decodeResult, Bitmap decodedImage, float left, float right) {
    	// A finished decode always shows the green frame; the status text is left unchanged.
    	mDecoding = true;
    	super.invalidate(); //re-draw the background frame
    }
    
    /**
     * Tells whether a touch event lies within the given rectangular area
     * @param event The MotionEvent Object which is used to fetch the event X and Y coordinates
     * @param left the left edge coordinate of the required area
     * @param right the right edge coordinate of the required area
     * @param top the top edge coordinate of the required area
     * @param bottom the bottom edge coordinate of the required area
     * @return Returns whether the coordinates of MotionEvent lie within the given rectangular area or not
     */
    public boolean isButtonArea(MotionEvent event, float left, float right, float top, float bottom) {
    	// Bounds are inclusive, so a touch exactly on an edge counts as inside. The parameters are
    	// ordered left, right, top, bottom, unlike Rect.
    	float x = event.getX();
    	float y = event.getY();
    	if (x <= right && x >= left) {
    		if (y <= bottom && y >= top) {
    			return true;
    		}
    	}
    	return false;
    } 

}
