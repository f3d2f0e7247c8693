/*
 * Finds lips in ARCore camera frames along two paths that share one grayscale copy of each frame:
 * a tracker that runs on every frame, and a throttled model detection whose results reseed that
 * tracker. For detection, four face-mesh vertices of the first tracked AugmentedFace are projected
 * into the camera image to place a square crop around the mouth. That crop is converted to RGB,
 * scaled to 224 px, rotated and queued for the interpreter on a one-thread executor. The
 * interpreter reports back through this class, which decodes its grid output into 20 points,
 * checks their vertical order and hands them to the tracker and the owner's callback. At most one
 * detection is in flight at a time, marked by the camera image held until a callback releases it.
 */
package com.a9.fez.vtolipstick.tracking

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.media.Image
import android.os.SystemClock
import android.util.Log
import com.a9.fez.ARLog
import com.a9.fez.engine.BitmapUtils
import com.a9.vs.mobile.library.impl.jni.ImageBuffer
import com.a9.vs.mobile.library.impl.jni.ImageDef
import com.a9.vs.mobile.library.impl.jni.ImageFormat
import com.a9.vs.mobile.library.impl.jni.LandmarkTracking
import com.a9.vs.mobile.library.impl.jni.LipLandmarks
import com.a9.vs.mobile.library.impl.jni.Point2f
import com.google.ar.core.AugmentedFace
import com.google.ar.core.Camera
import com.google.ar.core.Frame
import com.google.ar.core.Pose
import com.google.ar.core.TrackingState
import io.reactivex.Observable
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.floor

/**
 * The detector passes itself to the interpreter as its callback, so detection results, failures
 * and init errors all come back to the overrides below.
 */
class LipLandmarkDetector(
  private val context: Context,
  private val landmarkCallback: LipLandmarkCallback
) :
  LipLandmarkDetectionInterpreter.LipLandmarkDetectionCallback {

  private lateinit var currentFrame: Frame
  private lateinit var detectionFrame: Frame
  private var faces: Collection<AugmentedFace>? = null

  /**
   * Starting at -1 lets the first throttle check pass, since uptime is always more than 99 ms.
   */
  private var lastDetectionTimeStamp: Long = -1L

  /** Holds the image data to be processed */
  private val imageData: ByteBuffer =
    ByteBuffer.allocateDirect(1280 * 720 * 4).order(ByteOrder.nativeOrder())

  /**
   * Non-null exactly while a detection holds its camera image; releaseDetectionImage clears it and
   * closes that image.
   */
  @Volatile
  private var currentDetectionImage: Image? = null

  /**
   * Reused for every crop, sized for 224 x 224 pixels with three channels of four bytes each.
   */
  private val rotateImageData: ByteBuffer =
    ByteBuffer.allocateDirect(224 * 224 * 3 * Integer.SIZE / 8).order(ByteOrder.nativeOrder())

  /** Executes detection task in a separate thread */
  private val executorService: ExecutorService = Executors.newFixedThreadPool(1)

  /** Runs lip landmark detection on the cropped lip image */
  private val landmarkDetectionInterpreter =
    LipLandmarkDetectionInterpreter(context, true, this)

  /**
   * Fed every frame's grayscale image, and reseeded through setDetectedResult after each accepted
   * detection.
   */
  private val landmarkTracking = LandmarkTracking(0.3f, 0.9f, 5f, 15f)


  fun initialize(): Observable<Boolean> {
    return landmarkDetectionInterpreter.initialize()
  }

  /**
   * Call once per frame, since it acquires the camera image and is responsible for closing it. The
   * image is closed here unless detection keeps it, in which case releaseDetectionImage closes it
   * later. Tracking always runs first, whether or not detection starts. The asin is only passed
   * through to the interpreter.
   */
  fun performLipDetectionAndTracking(currentFrame: Frame, asin: String) {
    val image = currentFrame.acquireCameraImage()
    this.currentFrame = currentFrame
    val imageBuffer = getYBuffer(image)
    performLandmarkTracking(currentFrame, imageBuffer)

    // A detection still holding its image skips the frame. The throttle runs before the
    // interpreter check, so its timestamp is updated even when the interpreter is unavailable.
    if (currentDetectionImage == null && shouldDetectLandmarksInFrame() &&
      landmarkDetectionInterpreter.isInitializedAndAvailable()) {
      // Any exception or false result frees the held image, so later frames can start a detection.
      try {
        this.currentDetectionImage = image
        this.detectionFrame = currentFrame
        if (!detectLandmarks(image, imageBuffer, currentFrame, asin)) {
          releaseDetectionImage()
        }
      } catch (e: Exception) {
        ARLog.e(TAG, "Exception in detectLandmarksOnFrame ${e.localizedMessage}")
        releaseDetectionImage()
      }
    } else {
      image.close()
    }
  }

  fun isInitializedAndAvailable() = landmarkDetectionInterpreter.isInitializedAndAvailable()

  /**
   * Reads and clears the field before closing, so calling it with nothing held does nothing.
   */
  private fun releaseDetectionImage() {
    val image = currentDetectionImage
    currentDetectionImage = null
    image?.close()
  }

  /**
   * Copies the bytes of plane 0 as they lie in its buffer into an array one byte longer than
   * needed, leaving the extra byte zero, and wraps them as a one-channel gray image. Reading
   * advances the plane buffer's position.
   */
  private fun getYBuffer(image: Image): ImageBuffer {
    val plane = image.planes.get(0)
    val buffer = plane.buffer
    val remaining = buffer.remaining()
    // Only the Y plane is used, as a grayscale image
    val image1 = ByteArray(remaining + 1)
    buffer.get(image1, 0, remaining)
    return BitmapUtils.getImageBuffer(
      image1,
      image.width,
      image.height,
      1,
      ImageFormat.GRAY,
      ImageDef.FULL_RES
    )
  }

  /**
   * Runs on every frame, and each call ends in exactly one of the two tracking callbacks.
   */
  private fun performLandmarkTracking(frame: Frame, imageBuffer: ImageBuffer) {
    landmarkTracking.setCurrentImage(imageBuffer)
    val trackedLandmarks = LipLandmarks()
    val tracked = landmarkTracking.getTrackedLandmarks(trackedLandmarks)
    if (tracked) {
      landmarkCallback.onLandmarkTrackingSuccess(
        frame,
        imageBuffer,
        trackedLandmarks
      )
    } else {
      landmarkCallback.onLandMarkTrackingFailure()
    }
  }

  /**
   * Returns true only when a crop was queued for the interpreter; on every false return the caller
   * must release the held image.
   */
  private fun detectLandmarks(
    image: Image,
    imageBuffer: ImageBuffer,
    arFrame: Frame,
    asin: String
  ): Boolean {
    Log.i(TAG, "detectLandmarks")
    // faces is refreshed from every detection frame.
    faces = arFrame.getUpdatedTrackables(AugmentedFace::class.java)

    if (this.faces == null || faces!!.isEmpty()) {
      return false
    }
    // Only the first face is used; it must be tracking for its pose and mesh to be read.
    val face = faces!!.elementAt(0)
    if (face.trackingState != TrackingState.TRACKING) {
      return false
    }
    val pose = face.centerPose

    val meshVertices = face.meshVertices
    // Each projected point is an (x, y) pair in camera-image pixels, or (-1, -1) when there is no
    // pose.
    val upperLeftLip = projectMeshVertexToImage(
      arFrame.camera,
      pose,
      meshVertices,
      vertexPositionOnUl,
      image
    )
    val upperRightLip = projectMeshVertexToImage(
      arFrame.camera,
      pose,
      meshVertices,
      vertexPositionOnUr,
      image
    )
    val lowerLipTop = projectMeshVertexToImage(
      arFrame.camera,
      pose,
      meshVertices,
      vertexPositionOnU,
      image
    )
    val lowerLipBottom = projectMeshVertexToImage(
      arFrame.camera,
      pose,
      meshVertices,
      vertexPositionOnL,
      image
    )

    if (!isLipCoordinatesWithinTheFrame(
        image,
        upperLeftLip,
        upperRightLip,
        lowerLipTop,
        lowerLipBottom
      )
    ) {
      return false
    }

    // The half-side of the square crop starts as the vertical lip distance and shrinks until the
    // square fits the image. For a distance of 50 with centre x at 30, the offset drops to 30,
    // which passes the size check below because 30 ≥ 26.25; a drop to 20 would be rejected.
    var offset = abs(lowerLipBottom[1] - lowerLipTop[1])
    val centrePoint = floatArrayOf(
      (upperLeftLip[0] + upperRightLip[0]) / 2,
      (upperLeftLip[1] + upperRightLip[1]) / 2
    )
    if (centrePoint[0] - offset < 0) {
      offset = centrePoint[0]
    }
    if (centrePoint[0] + offset >= image.width) {
      offset = image.width - 1 - centrePoint[0]
    }
    if (centrePoint[1] - offset < 0) {
      offset = centrePoint[1]
    }
    if (centrePoint[1] + offset >= image.height) {
      offset = image.height - 1 - centrePoint[1]
    }

    // Reject crops that are too small to hold the lips
    if (offset < abs(lowerLipBottom[1] - lowerLipTop[1]) * 1.05f / 2) {
      ARLog.e(TAG, "detectLandmarks: Invalid lip location")
      return false
    }

    val (imageBuffer1, offsets, scale) = getCroppedAndRotatedByteArrayFromFrame(
      offset,
      image,
      centrePoint
    )
    // The full grayscale frame goes along with the crop, so a later success can reseed the tracker
    // with the image the landmarks belong to.
    if (imageBuffer1 != null) {
      executorService.execute {
        landmarkDetectionInterpreter.execute(
          imageBuffer,
          imageBuffer1,
          offsets,
          scale,
          asin
        )
      }
      return true
    }

    return false
  }

  /**
   * offset is the crop's top-left corner in camera pixels, and scale maps crop pixels to model
   * pixels; onLandMarkDetectionSuccess uses both to map points back.
   */
  data class CroppedImage(val imageBuffer: ByteBuffer, val offset: IntArray, val scale: Float)

  /**
   * Expects an offset that detectLandmarks has already clamped to fit the image. Falling back to
   * floor then keeps the square inside, because floor never exceeds that clamped value.
   */
  private fun getCroppedAndRotatedByteArrayFromFrame(
    offset: Float,
    image: Image,
    centrePoint: FloatArray
  ): CroppedImage {
    /**
     * The half-side is rounded up, or down when rounding up would leave the image, and the crop is
     * then scaled to the 224 px model input. For
     * example, an offset of 55.3 gives 56, a side of 112 and a scale of 2.
     */
    val finalOffset = if (centrePoint[0] - ceil(offset) < 0 || centrePoint[0] + ceil(offset) >= image.width ||
      centrePoint[1] - ceil(offset) < 0 || centrePoint[1] + ceil(offset) >= image.height
    ) floor(offset) else ceil(offset)
    val size = 2 * finalOffset
    val expectedInputWidth = 224
    /**
     * This is Float division, so a side of 100 gives a scale of 2.24.
     */
    val scale = expectedInputWidth / size
    val matrix = Matrix()
    matrix.postScale(scale, scale)

    /**
     * The whole frame is converted to RGB before cropping, and that full bitmap is recycled as
     * soon as the crop exists.
     */
    val rgbFrameBitmap = BitmapUtils.yuvToRGB(image, context, image.width, image.height)
    val x = floor((centrePoint[0] - finalOffset)).toInt()
    val y = floor((centrePoint[1] - finalOffset)).toInt()
    /**
     * The scale matrix is applied during the crop, so the result is already about 224 px square.
     */
    val croppedBitmap = Bitmap.createBitmap(
      rgbFrameBitmap,
      x,
      y,
      size.toInt(),
      size.toInt(),
      matrix,
      false
    )
    rgbFrameBitmap.recycle()
    // Pre - process Bitmap
    val rotatedScaledCroppedBitmap =
      BitmapUtils.rotateBasedOnOrientation(
        context,
        croppedBitmap,
        true
      )
    croppedBitmap.recycle()

    // Converting to ByteBuffer
    val imageBuffer = BitmapUtils.bitmapToRGBByteBuffer(
      rotateImageData,
      rotatedScaledCroppedBitmap,
      rotatedScaledCroppedBitmap.width,
      rotatedScaledCroppedBitmap.height
    )
    rotatedScaledCroppedBitmap.recycle()
    /**
     * These equal the x and y of the crop's corner, so landmarks can be shifted back into camera
     * coordinates.
     */
    val offsets = intArrayOf(
      floor((centrePoint[0] - finalOffset)).toInt(),
      floor((centrePoint[1] - finalOffset)).toInt()
    )
    return CroppedImage(imageBuffer, offsets, scale)
  }

  private fun isLipCoordinatesWithinTheFrame(
    image: Image,
    upperLeftLip: FloatArray,
    upperRightLip: FloatArray,
    lowerLipTop: FloatArray,
    lowerLipBottom: FloatArray
  ): Boolean {
    if (!isPointWithinImage(upperLeftLip, image) ||
      !isPointWithinImage(upperRightLip, image) ||
      !isPointWithinImage(lowerLipTop, image) ||
      !isPointWithinImage(lowerLipBottom, image)
    ) {
      ARLog.i(TAG, "Lip is outside image bounds")
      return false
    }
    return true
  }

  /**
   * The timestamp moves only when the check passes, so detection is attempted at most about every
   * 100 ms. A passed check counts even if the attempt is rejected afterwards.
   */
  private fun shouldDetectLandmarksInFrame(): Boolean {
    val currentFrameTimestamp = SystemClock.uptimeMillis()
    val validateFaceInFrame = currentFrameTimestamp > MINIMUM_TIME_BETWEEN_DETECTIONS_IN_MS +
        lastDetectionTimeStamp
    val validateFaceInFrameBool = if (validateFaceInFrame) {
      lastDetectionTimeStamp = SystemClock.uptimeMillis()
      true
    } else false

    ARLog.d(
      TAG,
      "shouldDetectLandmarksInFrame $validateFaceInFrameBool " +
          "currentFrameTimestamp : $currentFrameTimestamp , " +
          "lastDetectionTimeStamp: $lastDetectionTimeStamp "
    )
    return validateFaceInFrameBool
  }

  /**
   * Only the top level of the cache directory is searched for the model file name; if the listing
   * fails, the result is false.
   */
  fun isMLFileDownloaded(): Boolean {
    val cacheDir: File = context.cacheDir
    val directoryPath: String = cacheDir.absolutePath
    val directory = File(directoryPath)
    val files = directory.listFiles()
    return if (directory.exists() && files != null) {
      files.any { it.name == "lip_landmark_detection.tflite" }
    } else {
      false
    }
  }

  /**
   * shutdown accepts no new tasks but lets an already queued interpreter run finish.
   */
  fun close() {
    landmarkDetectionInterpreter.close()
    executorService.shutdown()
  }

  /**
   * The response starts with 20 cell indices, one per landmark. They are followed by 40-value
   * blocks per grid cell, each holding an x,y offset pair for all 20 landmarks, hence the index
   * cell × 40 + 20 + 2 × i.
   */
  override fun onLandMarkDetectionSuccess(imageBuffer: ImageBuffer, response: FloatArray, offset: IntArray, scale: Float) {
    val layerFactor = 14
    val featuresSize = 2
    val boxFeatures = 20
    val startOfHeatmapLayer = 20

    // loop through the 20 landmarks:
    val landmarks = mutableListOf<Point2f>()
    for (i in 0 until boxFeatures) {
      // cell index within the 14x14 grid for this landmark
      var maxLayer = response[i].toInt()

      // sub-cell offset of this landmark
      val offsetStartLocation =
        maxLayer * 40 + startOfHeatmapLayer + featuresSize * i
      val xOffset = response[offsetStartLocation]
      val yOffset = response[offsetStartLocation + 1]
      // The grid is 14 × 14 cells of 16 px, which covers the 224 px input; for example, cell 30
      // gives column 2 and row 2.
      val col = maxLayer % layerFactor
      val row = maxLayer / layerFactor

      // Map back from the rotated, scaled crop to the camera image
      val x = (224 - (row.toFloat() * 16 + (yOffset + 1) * 16 / 2)) / scale + offset[0]
      val y = (col.toFloat() * 16 + (xOffset + 1) * 16 / 2) / scale + offset[1]
      landmarks.add(Point2f(x, y))
    }
    // Accept the result only if the landmarks are in the expected vertical order
    if (landmarks[0].y < landmarks[5].y &&
      landmarks[5].y < landmarks[3].y && landmarks[3].y < landmarks[2].y &&
      landmarks[2].y < landmarks[4].y && landmarks[4].y < landmarks[6].y &&
      landmarks[6].y < landmarks[1].y &&
      landmarks[12].y < landmarks[15].y && landmarks[12].y < landmarks[18].y &&
      landmarks[15].y < landmarks[14].y && landmarks[14].y < landmarks[16].y &&
      landmarks[16].y < landmarks[13].y &&
      landmarks[18].y < landmarks[17].y && landmarks[17].y < landmarks[19].y &&
      landmarks[19].y < landmarks[13].y &&
      landmarks[0].y < landmarks[10].y && landmarks[10].y < landmarks[8].y &&
      landmarks[8].y < landmarks[7].y && landmarks[7].y < landmarks[9].y &&
      landmarks[9].y < landmarks[11].y && landmarks[11].y < landmarks[1].y
    ) {
      // Landmark detection success
      val lipLandmarks = getLipLandmarksFromResponse(landmarks)
      // The tracker is reseeded with the grayscale image of the detection frame, not of the latest
      // frame.
      landmarkTracking.setDetectedResult(imageBuffer, lipLandmarks)
      landmarkCallback.onLandmarkDetectionSuccess(
        detectionFrame,
        landmarks
      )
    }
    // The image is released whether or not the order check passed, which lets the next throttled
    // frame start a new detection.
    releaseDetectionImage()
  }

  /**
   * Turns the 20 model points into 6 inner-lip and 14 outer-lip points; the loops only log them
   * before the copy.
   */
  private fun getLipLandmarksFromResponse(landmarks: List<Point2f>): LipLandmarks {
    val innerLips = getInnerLipsFromResponse(landmarks)
    val outerLips = getOuterLipsFromResponse(landmarks)
    for (point in innerLips) {
      ARLog.i(TAG, "ML Result Inner lip ${point.x}, ${point.y}")
    }
    for (point in outerLips) {
      ARLog.i(TAG, "ML Result Outer lip ${point.x}, ${point.y}")
    }
    val currentLandmarks = LipLandmarks()
    for (item in innerLips) {
      currentLandmarks.innerLips.add(item)
    }
    for (item in outerLips) {
      currentLandmarks.outerLips.add(item)
    }
    return currentLandmarks
  }

  /**
   * Inner contour order by model index: 15, 14, 16, 19, 17, 18.
   */
  private fun getInnerLipsFromResponse(result: List<Point2f>): List<Point2f> {
    val lowerLipIndex = 15
    val upperLipIndex = 14
    val lowerALipLIndex = 18
    val lowerARLipIndex = 19
    val upperLipLIndex = 16
    val upperLipRIndex = 17
    return listOf(
      result[lowerLipIndex], result[upperLipIndex], result[upperLipLIndex],
      result[lowerARLipIndex], result[upperLipRIndex], result[lowerALipLIndex]
    )
  }

  /**
   * Adds midpoints of points 0–5, 5–3, 4–6 and 6–1, so points 5 and 6 reach the outer contour only
   * through those midpoints.
   */
  private fun getOuterLipsFromResponse(result: List<Point2f>): List<Point2f> {
    val midHLC = getMidCoordinate(result[0], result[5])
    val midHLC1 = getMidCoordinate(result[5], result[3])
    val midHLC2 = getMidCoordinate(result[4], result[6])
    val midHLC3 = getMidCoordinate(result[6], result[1])

    return listOf(
      result[0], midHLC, midHLC1, result[3],
      result[2], result[4], midHLC2, midHLC3,
      result[1], result[11], result[9],
      result[7], result[8], result[10]
    )
  }

  private fun getMidCoordinate(point1: Point2f, point2: Point2f): Point2f {
    val divisorFactor = 2f
    val midPoint = Point2f()
    midPoint.x = (point1.x + point2.x) / divisorFactor
    midPoint.y = (point1.y + point2.y) / divisorFactor
    return midPoint
  }

  /**
   * Only frees the held image; the owner's callback is not told.
   */
  override fun onLandMarkDetectionFailure() {
    ARLog.e(TAG, "onLandMarkDetectionFailure")
    releaseDetectionImage()
  }

  /**
   * Frees any held image and reports the failure to the owner.
   */
  override fun onInitializeError() {
    releaseDetectionImage()
    landmarkCallback.onInitializeFailure()
  }

  companion object {
    private const val TAG = "LipLandmarkDetector"
    private const val MINIMUM_TIME_BETWEEN_DETECTIONS_IN_MS: Long = 100
    /**
     * Mesh vertex indices projected in detectLandmarks: the first two set the crop centre, and the
     * last two set its size.
     */
    private const val vertexPositionOnUl = 0
    private const val vertexPositionOnUr = 17
    private const val vertexPositionOnU = 62
    private const val vertexPositionOnL = 308
  }

  /**
   * Tracking callbacks fire once per frame. The detection success callback fires at most once per
   * queued crop, and only when the vertical order check passes.
   */
  interface LipLandmarkCallback {
    fun onInitializeFailure()
    fun onLandmarkDetectionSuccess(frame: Frame, landmarks: List<@JvmSuppressWildcards Point2f>) // landmark success
    fun onLandMarkTrackingFailure()
    fun onLandmarkTrackingSuccess(
      frame: Frame,
      imageBuffer: ImageBuffer,
      trackedLandmarks: LipLandmarks
    ) // tracking success
  }


  /**
   * Bounds are half-open: x must be in [0, width) and y in [0, height).
   */
  private fun isPointWithinImage(point: FloatArray, image: Image): Boolean {
    return !(point[0] < 0 || point[0] >= image.width || point[1] < 0 || point[1] >= image.height)
  }

  /**
   * Moves the vertex from face space to world space with the face pose, then to camera space with
   * the inverse camera pose. It then applies the intrinsics and divides by depth to get pixels.
   */
  private fun projectMeshVertexToImage(
    camera: Camera,
    pose: Pose?,
    meshVertices: FloatBuffer,
    meshVertexWanted: Int,
    image: Image
  ): FloatArray {
    if (pose == null || pose.translation == null) {
      return floatArrayOf(-1.0f, -1.0f)
    }
    val viewMatrix = FloatArray(16)
    val cameraPose = camera.pose

    // We need the view matrix, but only have camera pose.
    // The view matrix of an affine matrix is the inverse of the affine.
    cameraPose.inverse().toMatrix(viewMatrix, 0)


    // A.3
    val projectionMatrix = FloatArray(9)
    // Row-major 3 × 3 matrix: fx, 0, cx; 0, fy, cy; 0, 0, 1.
    val imageIntrinsics = camera.imageIntrinsics
    // Camera intrinsic matrix
    projectionMatrix[0] = imageIntrinsics.focalLength[0]
    projectionMatrix[1] = 0.0f
    projectionMatrix[2] = imageIntrinsics.principalPoint[0]
    projectionMatrix[3] = 0.0f
    projectionMatrix[4] = imageIntrinsics.focalLength[1]
    projectionMatrix[5] = imageIntrinsics.principalPoint[1]
    projectionMatrix[6] = 0.0f
    projectionMatrix[7] = 0.0f
    projectionMatrix[8] = 1.0f

    // A.2 create a 4-dimensional homogeneous column vector
    var meshPoint = FloatArray(4)
    // Vertices are packed as consecutive x, y, z floats, so vertex 62 starts at index 186.
    meshPoint[0] = meshVertices[meshVertexWanted * 3] // x
    meshPoint[1] = meshVertices[meshVertexWanted * 3 + 1] // y
    meshPoint[2] = meshVertices[meshVertexWanted * 3 + 2] // z
    meshPoint[3] = 1.0f

    // A.1 Get matrices that will transform from the mesh model to pixels in the camera frame
    // Transform mesh point in local space to world space
    val modelMatrix = FloatArray(16)
    pose.toMatrix(modelMatrix, 0)
    android.opengl.Matrix.multiplyMV(
      meshPoint,
      0,
      modelMatrix,
      0,
      meshPoint,
      0
    ) // multiplies a matrix times vector

    // Transform mesh point into view space
    val tempMeshPoint = FloatArray(4)
    android.opengl.Matrix.multiplyMV(
      tempMeshPoint,
      0,
      viewMatrix,
      0,
      meshPoint,
      0
    ) // multiplies a matrix times vector
    meshPoint = tempMeshPoint

    // divide by w ( also dehomogenize )
    val project34 = floatArrayOf(
      meshPoint[0] / meshPoint[3],
      meshPoint[1] / meshPoint[3],
      meshPoint[2] / meshPoint[3]
    )

    // A.4 project point to image plane using the projectionMatrix
    val x =
      projectionMatrix[0] * project34[0] + projectionMatrix[1] * project34[1] + projectionMatrix[2] * project34[2]
    val y =
      projectionMatrix[3] * project34[0] + projectionMatrix[4] * project34[1] + projectionMatrix[5] * project34[2]
    val z =
      projectionMatrix[6] * project34[0] + projectionMatrix[7] * project34[1] + projectionMatrix[8] * project34[2]
    // Dividing by the projected depth turns the homogeneous result into pixel coordinates.
    val xx = x / z
    val yy = y / z

    // For a 640-wide image, a projected x of 100 becomes 540.
    return floatArrayOf(image.width - xx, yy) // mirrored for the front camera
  }
}
