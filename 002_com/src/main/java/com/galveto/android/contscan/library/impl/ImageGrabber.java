/*
 * Shows the camera preview on a surface, hands the newest preview frame to a scanning consumer,
 * and drives autofocus. Surface callbacks open, configure and release the camera. Each preview
 * frame goes to an inner worker that keeps at most one pending frame, which getLatestImage turns
 * into rotated ImageData cropped to the overlay's region of interest. doAutoFocus and the worker
 * together release a semaphore once a frame taken after focusing is available. The overlay draws
 * into an offscreen bitmap in the user's orientation that is rotated onto the view, and touches
 * are rotated back before reaching it. startup must run before frames or focus requests arrive,
 * and shutdown stops the worker.
 */
package com.galveto.android.contscan.library.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.galveto.android.contscan.library.ContinuousScanOptions;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.Semaphore;

/**
 * An Android SurfaceView that grabs raw camera image data by using the Android
 * camera API. This class interacts with a ProcessorAndOverlayView to
 * paint its control widgets on the image on the SurfaceView.
 */
class ImageGrabber extends SurfaceView implements SurfaceHolder.Callback,
		Camera.PreviewCallback, Camera.AutoFocusCallback {

	/**
	 * Quarter turns between the user orientation and the landscape orientation; the ordinals 0 to
	 * 3 are what getLatestImage passes to ImageData as the rotation code.
	 */
	private enum Rotation {
		ROT0, ROT90, ROT180, ROT270
	};

	public static final String TAG = "ImageGrabber";

	/**
	 * Receives the finishedScan report from onError.
	 */
	private ContinuousScanActivityInternal m_mainActivity;

	private SurfaceHolder m_holder;
	private Camera m_camera;
	/**
	 * True while the preview runs with this as its callback, so surfaceChanged and
	 * surfaceDestroyed stop only a running preview.
	 */
	private boolean m_isPreviewing;

	private ProcessorAndOverlayView m_overlayView;
	/**
	 * Released once a doAutoFocus request has finished, either at once or after a post-focus
	 * frame; consumers acquire it through getAutoFocusSemaphore.
	 */
	private Semaphore m_autoFocusSema;
	private Object m_autoFocusingCheckLock;
	/**
	 * True from camera.autoFocus until onAutoFocus, and read under m_autoFocusingCheckLock so that
	 * focus requests do not overlap.
	 */
	private boolean m_autoFocusing;

	/**
	 * Holds the preview frame size the camera actually applied, not the display size; it is set in
	 * surfaceChanged and used as the YUV frame dimensions.
	 */
	private Point m_screenResolution;
	private Rotation m_rotation;

	/**
	 * Offscreen target for the overlay, allocated on the first draw with width and height swapped
	 * for quarter turns, and recycled in shutdown.
	 */
	private Bitmap m_drawBitmap;
	private Canvas m_drawCanvas;
	private Matrix m_drawMatrix;
	private Matrix m_touchMatrix;
	private float[] m_touchPoints;

	/**
	 * Guards the frame handoff between the worker thread and getLatestImage.
	 */
	private Object m_grabLock;
	private byte[] m_latestGrabbedImageYUVData;
	private boolean m_hasLatestGrabbed;
	/**
	 * The same object is reused for every returned image, so each call overwrites what the
	 * previous call returned.
	 */
	private ImageData m_latestRequestedImage;
	/**
	 * Computed once from the first image's rotated size and kept until shutdown.
	 */
	private Rect m_roiRect;

	private ImageGrabberThread m_imageGrabberThread;

	/**
	 * Set by setupCameraContinuousPicture; when it is true, doAutoFocus never calls
	 * camera.autoFocus.
	 */
	private boolean usingContinuousFocus;

	public ImageGrabber(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize();
	}

	public ImageGrabber(Context context) {
		super(context);
		initialize();
	}

	private void initialize() {
		m_holder = getHolder();
		m_holder.addCallback(this);
		m_holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		m_isPreviewing = false;
		// SurfaceView skips onDraw by default, and the overlay is painted from onDraw.
		setWillNotDraw(false);
	}

	public Point getScreenResolution() {
		return m_screenResolution;
	}

	public void setOrientation(int a_userOrientation, int a_landscapeOrientation) {
		m_rotation = getRotationFromOrientations(a_userOrientation,
				a_landscapeOrientation);
	}

	/**
	 * Each orientation from 0 to 3 maps to itself and anything else maps to -1; landscape minus
	 * user then picks the turn, and differences four apart mean the same turn. Example: user 0
	 * with landscape 1 gives 1, which is ROT270; user 1 with landscape 0 gives -1, which is ROT90;
	 * equal values give ROT0.
	 */
	private Rotation getRotationFromOrientations(int a_userOrientation,
			int a_landscapeOrientation) {
		int userDir = -1;
		switch (a_userOrientation) {
		case 0:
			userDir = 0;
			break;
		case 1:
			userDir = 1;
			break;
		case 2:
			userDir = 2;
			break;
		case 3:
			userDir = 3;
			break;
		default:
			break;
		}
		int landscapeDir = -1;
		switch (a_landscapeOrientation) {
		case 0:
			landscapeDir = 0;
			break;
		case 1:
			landscapeDir = 1;
			break;
		case 2:
			landscapeDir = 2;
			break;
		case 3:
			landscapeDir = 3;
			break;
		default:
			break;
		}
		// A difference outside -3..3 can only come from an out-of-range input, e.g. landscape 3
		// minus -1 is 4, and it falls to ROT0.
		int rotationDir = landscapeDir - userDir;
		Rotation rotation;
		switch (rotationDir) {
		case -3:
		case 1:
			rotation = Rotation.ROT270;
			break;
		case -2:
		case 2:
			rotation = Rotation.ROT180;
			break;
		case -1:
		case 3:
			rotation = Rotation.ROT90;
			break;
		default:
			rotation = Rotation.ROT0;
		}
		return rotation;
	}

	/**
	 * A quarter turn is undone by the opposite quarter turn, while ROT0 and ROT180 are their own
	 * inverses.
	 */
	private Rotation getInverseRotation() {
		return ((m_rotation == Rotation.ROT90) ? Rotation.ROT270
				: ((m_rotation == Rotation.ROT270) ? Rotation.ROT90
						: m_rotation));
	}

	/**
	 * Rotates about a pivot on the diagonal. For ROT90 the pivot is half the larger side, so for
	 * 800x480 it is (400, 400) and (x, y) maps to (800 - y, x). For ROT270 it is half the smaller
	 * side, (240, 240), and (x, y) maps to (y, 480 - x). ROT180 turns about the centre, and ROT0
	 * leaves the identity.
	 */
	private static Matrix createTransformMatrix(int a_widthInt,
			int a_heightInt, Rotation rotation, boolean doTranslate) {
		float a_width = a_widthInt;
		float a_height = a_heightInt;
		Matrix matrix = new Matrix();
		if (rotation == Rotation.ROT90 || rotation == Rotation.ROT270) {
			if (rotation == Rotation.ROT270) {
				float halfSmallerDim = Math.min(a_width, a_height) / 2.0f;
				matrix.setRotate(270.0f, halfSmallerDim, halfSmallerDim);
				if (doTranslate) {
					Matrix translate = new Matrix();
					translate.setTranslate(-Math.abs(a_width - a_height), 0);
					// preConcat applies the translation to points before the rotation, shifting
					// them by the difference of the two sides.
					matrix.preConcat(translate);
				}
			} else {
				float halfLargerDim = Math.max(a_width, a_height) / 2.0f;
				matrix.setRotate(90.0f, halfLargerDim, halfLargerDim);
				if (doTranslate) {
					Matrix translate = new Matrix();
					translate.setTranslate(0, Math.abs(a_width - a_height));
					matrix.preConcat(translate);
				}
			}
		} else {
			if (rotation == Rotation.ROT180) {
				matrix.setRotate(180.0f, a_width / 2.0f, a_height / 2.0f);
			}
		}
		return matrix;
	}

	/**
	 * The overlay draws into the offscreen bitmap, which is then drawn onto the view through
	 * m_drawMatrix. All of this runs under the lock on this, so shutdown cannot recycle the bitmap
	 * mid-draw. A failed allocation or a failed overlay draw reports error 2 and skips
	 * super.onDraw.
	 */
	@Override
	public void onDraw(Canvas a_canvas) {
		ProcessorAndOverlayView overlayView = null;
		Bitmap drawBitmap = null;
		Canvas drawCanvas = null;
		Matrix drawMatrix = null;
		synchronized (this) {
			if (m_overlayView != null) {
				if (m_drawBitmap == null) {
					int width = a_canvas.getWidth();
					int height = a_canvas.getHeight();
					// The matrix and the bitmap size are fixed from the canvas at the first draw,
					// and a later size change is not picked up until shutdown clears them.
					m_drawMatrix = createTransformMatrix(width, height,
							m_rotation, false);
					try {
						if (m_rotation == Rotation.ROT90
								|| m_rotation == Rotation.ROT270) {
							m_drawBitmap = Bitmap.createBitmap(height, width,
									Bitmap.Config.ARGB_8888);
						} else {
							m_drawBitmap = Bitmap.createBitmap(width, height,
									Bitmap.Config.ARGB_8888);
						}
						m_drawCanvas = new Canvas(m_drawBitmap);
					} catch (OutOfMemoryError error) {
						m_drawBitmap = null;
						m_drawCanvas = null;
						// bitmap allocation failed
						onError(2);
						return;
					}
				} else {
					// Clears the previous overlay content to fully transparent.
					m_drawBitmap.eraseColor(0x00000000);
				}
				overlayView = m_overlayView;
				drawBitmap = m_drawBitmap;
				drawCanvas = m_drawCanvas;
				drawMatrix = m_drawMatrix;
			}
			if (overlayView != null) {
				try {
					overlayView.onDraw(drawCanvas);
				} catch (OutOfMemoryError error) {
					// bitmap allocation failed
					onError(2);
					return;
				}
				a_canvas.drawBitmap(drawBitmap, drawMatrix, null);
			}
		}
		super.onDraw(a_canvas);
	}

	/**
	 * Maps raw screen coordinates through the inverse rotation, so the overlay sees touches in the
	 * orientation it draws in, and offers it a copy of the event carrying those coordinates. If
	 * the overlay does not consume it, that rotated copy, not the original event, goes to the
	 * superclass.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		ProcessorAndOverlayView overlayView = null;
		synchronized (this) {
			if (m_overlayView != null) {
				overlayView = m_overlayView;
				if (m_touchMatrix == null) {
					Matrix matrix;
					Rotation rotation = getInverseRotation();
					matrix = createTransformMatrix(getWidth(), getHeight(),
							rotation, true);
					m_touchMatrix = matrix;
					m_touchPoints = new float[2];
				}
				m_touchPoints[0] = event.getRawX();
				m_touchPoints[1] = event.getRawY();
				m_touchMatrix.mapPoints(m_touchPoints);
			}
		}
		if (overlayView != null) {
			event = MotionEvent.obtain(event.getDownTime(),
					event.getEventTime(), event.getAction(), m_touchPoints[0],
					m_touchPoints[1], event.getPressure(), event.getSize(),
					event.getMetaState(), event.getXPrecision(),
					event.getYPrecision(), event.getDeviceId(),
					event.getEdgeFlags());
			if (overlayView.onTouchEvent(event)) {
				return true;
			}
		}
		return super.onTouchEvent(event);
	}

	/**
	 * resolveSize returns the spec size for an exact spec, the suggested minimum capped by the
	 * spec for an at-most spec, and the minimum itself when unspecified.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final int width = resolveSize(getSuggestedMinimumWidth(),
				widthMeasureSpec);
		final int height = resolveSize(getSuggestedMinimumHeight(),
				heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	/**
	 * Creates the worker and the locks and semaphores used by the frame and focus methods, then
	 * links the overlay back to this grabber. The autofocus delay from the options is how long
	 * doAutoFocus waits after starting a focus.
	 */
	public void startup(ContinuousScanActivityInternal a_mainActivity,
			ContinuousScanOptions a_options,
			ProcessorAndOverlayView a_overlayView) {
		m_mainActivity = a_mainActivity;
		synchronized (this) {
			m_imageGrabberThread = new ImageGrabberThread(
					a_options.getMillisecondsOfAutoFocusDelay());
			(new Thread(m_imageGrabberThread)).start();
		}
		m_autoFocusSema = new Semaphore(0);
		m_autoFocusingCheckLock = new Object();
		m_autoFocusing = false;
		m_grabLock = new Object();
		m_latestGrabbedImageYUVData = null;
		m_hasLatestGrabbed = false;
		m_latestRequestedImage = null;
		m_roiRect = null;
		m_overlayView = a_overlayView;
		m_overlayView.setImageGrabber(this);
	}

	/**
	 * Detaching the overlay first stops onDraw and onTouchEvent from forwarding to it, and
	 * waitForExit then blocks until the worker loop ends.
	 */
	public void shutdown() {
		synchronized (this) {
			m_overlayView = null;
			m_imageGrabberThread.waitForExit();
			m_imageGrabberThread = null;
			if (m_drawBitmap != null) {
				m_drawBitmap.recycle();
			}
			m_drawBitmap = null;
			m_drawCanvas = null;
			m_drawMatrix = null;
			m_touchMatrix = null;
			m_touchPoints = null;
			m_latestGrabbedImageYUVData = null;
			m_latestRequestedImage = null;
			m_roiRect = null;
		}
	}

	/**
	 * Error code 0 means the preview display could not be set, and 1 means the camera could not be
	 * opened, including when the camera is left null.
	 */
	public void surfaceCreated(SurfaceHolder holder) {
		synchronized (this) {
			if (m_camera == null) {
				int errorcode = -1;
				try {
					m_camera = Camera.open();
					m_camera.setPreviewDisplay(m_holder);
				} catch (IOException exception) {
					// failed to open preview display
					errorcode = 0;
				} catch (RuntimeException e) {
					// failed to open camera
					errorcode = 1;
				} finally {
					if (m_camera == null && errorcode == -1) {
						errorcode = 1;
					}
					if (errorcode != -1) {
						onError(errorcode);
					}
				}
			}
		}
	}

	/**
	 * Ends the overlay's scan and reports a failed scan with no result. Codes are 0 and 1 from
	 * surfaceCreated and 2 from onDraw.
	 */
	private void onError(int errorType) {
		if (m_overlayView != null) {
			m_overlayView.endScan(true);
		}
		if (m_mainActivity != null) {
			m_mainActivity.finishedScan(null, true, errorType);
		}
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		synchronized (this) {
			if (m_camera != null) {
				if (m_isPreviewing) {
					// Clearing the callback before stopping keeps frames from reaching
					// onPreviewFrame from a camera about to be released.
					m_camera.setPreviewCallback(null);
					m_camera.stopPreview();
					m_isPreviewing = false;
				}
				m_camera.release();
				m_camera = null;
			}
		}
	}

	/**
	 * Restarts the preview for the new surface size. The size is read back from the camera because
	 * the applied size can differ from the one requested, and postInvalidate schedules onDraw so
	 * the overlay appears.
	 */
	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
		synchronized (this) {
			if (m_camera != null) {
				if (m_isPreviewing) {
					m_camera.setPreviewCallback(null);
					m_camera.stopPreview();
				}
				m_isPreviewing = true;

				Camera.Parameters parameters = m_camera.getParameters();
				setupCameraPreviewSize(parameters, w, h);
				setupCameraContinuousPicture(parameters);
				m_camera.setParameters(parameters);
				Camera.Size actualSize = m_camera.getParameters().getPreviewSize();
				m_screenResolution = new Point(actualSize.width, actualSize.height);

				m_camera.setPreviewCallback(this);
				m_camera.startPreview();
				postInvalidate();
			}
		}
	}

	/**
	 * Finds getSupportedFocusModes by reflection and returns null when it is missing on the
	 * running platform or the call fails.
	 */
	private List<String> getCameraSupportedFocusModes(Camera.Parameters parameters) {
		if (parameters == null)
			return null;
		Method method = null;
		List<String> foundModes = null;
		try {
			method = Camera.Parameters.class.getMethod("getSupportedFocusModes");				
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		if (method != null) {
			try {
				foundModes = (List<String>) method.invoke(parameters);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		}
		return foundModes;
	}
	
	/**
	 * Same reflective pattern; a missing method or a failed call leaves the parameters unchanged.
	 */
	void setCameraFocusMode(Camera.Parameters parameters, String mode) {
		if (parameters == null)
			return;
		Method method = null;
		try {
			method = Camera.Parameters.class.getMethod("setFocusMode", 
					new Class[]{String.class});				
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		if (method != null) {
			try {
				method.invoke(parameters, mode);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Turns on continuous-picture focus only if the camera lists it, and records the outcome for
	 * doAutoFocus; the caller still has to apply the parameters.
	 */
	private void setupCameraContinuousPicture(Camera.Parameters parameters) {
		usingContinuousFocus = false;
		boolean supportsContinuousFocus = false;
		List<String> supportedFocusModes = getCameraSupportedFocusModes(parameters);
		if (supportedFocusModes != null) {
			for (String mode : supportedFocusModes) {
				if (mode.equals(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
					supportsContinuousFocus = true;
					break;
				}
			}
		}
		if (supportsContinuousFocus) {
			setCameraFocusMode(parameters, Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
			usingContinuousFocus = true;
		}
	}

	/**
	 * post drops the frame while the worker is busy or a focus is in progress.
	 */
	public void onPreviewFrame(byte[] data, Camera camera) {
		if (m_imageGrabberThread != null) {
			m_imageGrabberThread.post(data);
		}
	}

	public boolean isReadyForNextAutoFocus() {
		synchronized (m_autoFocusingCheckLock) {
			return !m_autoFocusing;
		}
	}

	/**
	 * Paths that cannot focus release m_autoFocusSema at once. Otherwise the worker is paused,
	 * focus starts, and after the configured delay the worker enters POST_FOCUS, so the next
	 * accepted frame releases the semaphore. That delay runs while holding the lock on this, so
	 * drawing, touch and surface callbacks wait along with it.
	 */
	public void doAutoFocus() {
		if (usingContinuousFocus) {
			m_autoFocusSema.release();
		} else if (!isReadyForNextAutoFocus()) {
			m_autoFocusSema.release();
		} else {
			synchronized (this) {
				if (m_camera != null && m_imageGrabberThread.pauseForFocus()) {
					m_autoFocusing = true;
					m_camera.autoFocus(this);
					m_imageGrabberThread.waitAfterFocus();
				} else {
					m_autoFocusSema.release();
				}
			}
		}
	}

	public Semaphore getAutoFocusSemaphore() {
		return m_autoFocusSema;
	}

	public void onAutoFocus(boolean success, Camera camera) {
		synchronized (m_autoFocusingCheckLock) {
			m_autoFocusing = false;
		}
	}

	/**
	 * Returns null unless a new frame has arrived since the last call, so each frame is returned
	 * at most once. The region of interest is built on the first call, with sides swapped for a
	 * quarter turn; e.g. a 640x480 frame under ROT90 gets a region for 480x640.
	 */
	public ImageData getLatestImage() {
		ImageData data = null;
		synchronized (m_grabLock) {
			if (m_hasLatestGrabbed) {
				m_hasLatestGrabbed = false;
				byte[] srcYUVData = m_latestGrabbedImageYUVData;
				m_latestGrabbedImageYUVData = null;
				int width = m_screenResolution.x;
				int height = m_screenResolution.y;
				int rotation = getInverseRotation().ordinal();
				if (m_latestRequestedImage == null) {
					m_latestRequestedImage = new ImageData();
					int widthToUse = width;
					int heightToUse = height;
					// Ordinals 1 and 3 are ROT90 and ROT270.
					if (rotation == 1 || rotation == 3) {
						widthToUse = height;
						heightToUse = width;
					}
					m_roiRect = m_overlayView.createROIRect(widthToUse,
							heightToUse);
				}
				m_latestRequestedImage.populateFromYUV420(srcYUVData, width,
						height, rotation, m_roiRect);
				data = m_latestRequestedImage;
			}
		}
		return data;
	}

	/**
	 * Without getSupportedPreviewSizes the surface size is requested directly. If the list cannot
	 * be read, is empty or yields no match, the parameters are left untouched.
	 */
	private void setupCameraPreviewSize(Camera.Parameters a_parameters,
			int a_desiredPreviewWidth, int a_desiredPreviewHeight) {
		int previewWidth = a_desiredPreviewWidth;
		int previewHeight = a_desiredPreviewHeight;
		
		boolean isNewPhone = true;
		Method getValidPreviewSizes = null;
		try
		{
		  getValidPreviewSizes = Camera.Parameters.class.getMethod("getSupportedPreviewSizes");
		}
		catch (NoSuchMethodException nsme)
		{
		  isNewPhone = false;
		}
		
		
		if (isNewPhone) {
			List<Camera.Size> listPreviewSizes = null;
			try {
				listPreviewSizes = (List<Camera.Size>) getValidPreviewSizes
						.invoke(a_parameters);
			} catch (Exception e) { }

			if ((listPreviewSizes == null)
					|| (listPreviewSizes.size() == 0))
				return;

			Camera.Size closestSize = getOptimalSizeFromList(listPreviewSizes,
					previewWidth, previewHeight);
			if (closestSize == null)
				return;

			previewWidth = closestSize.width;
			previewHeight = closestSize.height;
		}
		a_parameters.setPreviewSize(previewWidth, previewHeight);
	}

	/**
	 * One device, identified by its Build model, product and brand, accepts only 480x320 and gets
	 * null otherwise. For every other device the target height is the decoder value and the target
	 * width keeps the surface aspect ratio. The smallest mean absolute difference wins, and the
	 * first size wins a tie. Example: an 800x480 surface and a decoder value of 480 give a target
	 * of 800x480, so 800x480 scores 0 and 640x480 scores 80.
	 */
	private static Camera.Size getOptimalSizeFromList(List<Camera.Size> pictureSizes, int a_desiredWidth,
			int a_desiredHeight) {
		if (Build.MODEL.equals("VM670") && Build.PRODUCT.equals("LGE")
				&& Build.BRAND.equals("VirginMobile")) {
			for (Camera.Size currSize : pictureSizes) {
				if ((currSize.width == 480) && (currSize.height == 320)) {
					return currSize;
				}
			}
			return null;
		} else {
			double desiredRatio = ((double) a_desiredWidth)
					/ ((double) a_desiredHeight);
			double decoderOptimalHeight = (double) BarcodeDecoder
					.getDecoderOptimalImageWidth();
			double decoderOptimalWidth = decoderOptimalHeight * desiredRatio;
			Camera.Size closestSize = null;
			double closestDiff = Double.MAX_VALUE;
			for (Camera.Size currSize : pictureSizes) {
				double currWidth = (double) currSize.width;
				double currHeight = (double) currSize.height;
				final double widthWeight = 0.5;
				final double heightWeight = 0.5;
				double diff = (widthWeight * Math
						.abs(currWidth - decoderOptimalWidth))
						+ (heightWeight * Math.abs(currHeight
								- decoderOptimalHeight));
				if (diff < closestDiff) {
					closestDiff = diff;
					closestSize = currSize;
				}
			}
			return closestSize;
		}
	}

	/**
	 * OK lets frames through and FOCUSING drops them. POST_FOCUS lets the next frame through, then
	 * returns to OK and releases the focus semaphore.
	 */
	private enum AutoFocusStatus {
		OK, FOCUSING, POST_FOCUS
	};

	/**
	 * A single-slot handoff: post stores a frame and releases m_sema, and run moves that frame
	 * into the shared latest-frame field under m_grabLock. m_handlingPreviewCallback stays true
	 * from post until run has moved the frame, so frames arriving in between are dropped.
	 */
	final class ImageGrabberThread implements Runnable {

		private Semaphore m_sema;
		private boolean m_finished;
		private Semaphore m_finishedSema;
		private boolean m_handlingPreviewCallback;
		private byte[] data;
		private AutoFocusStatus m_autoFocusStatus;
		private long m_autoFocusDelayMs;

		public ImageGrabberThread(long a_autoFocusDelayMs) {
			m_autoFocusDelayMs = a_autoFocusDelayMs;
			m_handlingPreviewCallback = false;
			m_autoFocusStatus = AutoFocusStatus.OK;
			m_finished = false;
			m_sema = new Semaphore(0);
			m_finishedSema = new Semaphore(0);
		}

		/**
		 * Sets the exit flag, wakes run and blocks until run answers on m_finishedSema, so it must
		 * not be called from the worker itself.
		 */
		public void waitForExit() {
			m_finished = true;
			m_sema.release();
			m_finishedSema.acquireUninterruptibly();
		}

		public void post(byte[] frame) {
			synchronized (this) {
				if (!m_handlingPreviewCallback
						&& (m_autoFocusStatus != AutoFocusStatus.FOCUSING)) {
					data = frame;
					m_handlingPreviewCallback = true;
					m_sema.release();
					if (m_autoFocusStatus == AutoFocusStatus.POST_FOCUS) {
						m_autoFocusStatus = AutoFocusStatus.OK;
						m_autoFocusSema.release();
					}
				}
			}
		}

		/**
		 * Stops frames from being accepted. It returns false once exit has been requested, and
		 * doAutoFocus then releases the semaphore itself.
		 */
		public boolean pauseForFocus() {
			synchronized (this) {
				m_autoFocusStatus = AutoFocusStatus.FOCUSING;
				return !m_finished;
			}
		}

		/**
		 * Sleeps for the configured delay, ignoring interrupts, then arms POST_FOCUS. If exit has
		 * been requested it releases the focus semaphore directly, since run no longer consumes
		 * frames.
		 */
		public void waitAfterFocus() {
			try {
				Thread.sleep(m_autoFocusDelayMs);
			} catch (java.lang.InterruptedException e) {
			}
			synchronized (this) {
				m_autoFocusStatus = AutoFocusStatus.POST_FOCUS;
				if (m_finished) {
					m_autoFocusSema.release();
				}
			}
		}

		/**
		 * Each permit is either a posted frame or the exit request. On exit it also releases
		 * m_autoFocusSema, so a consumer waiting on focus is not left blocked.
		 */
		public void run() {
			while (true) {
				m_sema.acquireUninterruptibly();
				if (m_finished) {
					m_finishedSema.release();
					m_autoFocusSema.release();
					return;
				} else {
					synchronized (m_grabLock) {
						m_latestGrabbedImageYUVData = data;
						data = null;
						m_hasLatestGrabbed = true;
						m_handlingPreviewCallback = false;
					}
				}
			}
		}
	};
};
