package com.galveto.android.contscan.library;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.galveto.android.contscan.library.impl.GalveToProcessorAndOverlayView;

/**
 * Class interface for overlay view handlers
 */
public abstract class ContinuousScanOverlayView extends GalveToProcessorAndOverlayView
  {
  private static final long serialVersionUID = 1791502189831700017L;

  /**
   * Constructor for continuous scan overlay view
   *
   * @param a_updateSteadiness Whether this object needs its steadiness updated during scanning
   */
  public ContinuousScanOverlayView( boolean a_updateSteadiness )
    {
    // The flag tells the base class whether this view needs steadiness updates during scanning.
    super( a_updateSteadiness );
    }

  public abstract void onDraw( Canvas a_canvas );

  public abstract void updateSteadiness( boolean a_isStill, int a_steadinessCount );

  /**
   * Startup function
   *
   * @param a_context GalveToProcessor context
   * @param a_options GalveToProcessor options
   */
  public void startup( Context a_context, ContinuousScanOptions a_options )
    {
    // These overrides only forward to the base class. They make the methods part of this public
    // type. A subclass overriding them should still call super to keep the base behaviour.
    super.startup( a_context, a_options );
    }

  /**
   * Shutdown function
   */
  public void shutdown()
    {
    super.shutdown();
    }

  public boolean onTouchEvent( MotionEvent a_event )
    {
    return super.onTouchEvent( a_event );
    }

  /**
   * Subclasses may override this to change the barcode region. By default it uses the base class
   * result for the given image size.
   */
  protected Rect getBarcodeROIRect( int a_imageWidth, int a_imageHeight )
    {
    return super.getBarcodeROIRect( a_imageWidth, a_imageHeight );
    }

  protected void invalidate()
    {
    super.invalidate();
    }

  protected void endScan( boolean a_hasOutput )
    {
    super.endScan( a_hasOutput );
    }

  // Called when the last scan decoded a barcode
  public abstract void lastScanDecoded( ContinuousScanDecodeResult a_decodeResult, boolean a_isDecodeBetaGood, float a_pixelsInYBetweenLines, float a_averageLineWidth );

  // Called when the last scan decoded a barcode and finished
  public abstract void lastScanDecodedAndFinished( ContinuousScanDecodeResult a_decodeResult, Bitmap a_barcodeROI, float a_yPixelsInBetweenLines, float a_averageLineWidth );

  // Called when the last scan is focusing
  public abstract void lastScanFocusing();

  // Called when the last scan was unsteady
  public abstract void lastScanUnsteady();
  }
