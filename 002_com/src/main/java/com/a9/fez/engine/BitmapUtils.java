/*
 * Converts camera frames and bitmaps into the buffers that native and ML code read, and turns
 * segmentation output into colored images saved to the device gallery. On the ML path,
 * getRgbBuffer runs yuvToRGB, then crops or scales, then rotateBasedOnOrientation, then
 * bitmapToRGBByteBuffer, recycling each intermediate bitmap once the next one exists. The debug
 * path builds a bitmap from a class mask, colored through colorLookup, and hands it to
 * saveToGallery. Two static arrays, yuvBytes and pixelArray, are kept between calls and reused
 * while their sizes still fit.
 */
package com.a9.fez.engine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.Image;
import android.media.MediaScannerConnection;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicYuvToRGB;
import android.renderscript.Type;
import android.view.Surface;
import android.view.WindowManager;

import com.a9.fez.ARLog;
import com.a9.fez.R;
import com.a9.vs.mobile.library.impl.jni.ImageBuffer;
import com.a9.vs.mobile.library.impl.jni.ImageDef;
import com.a9.vs.mobile.library.impl.jni.ImageFormat;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

public class BitmapUtils {
    private static final String TAG = BitmapUtils.class.getSimpleName();

    /**
     * Copies the pixels as stored, so an ARGB_8888 bitmap gives four bytes per pixel and
     * numChannels should be 4; for 640x480, getRowBytes is 2560 and the buffer is 1,228,800 bytes.
     */
    public static ImageBuffer getImageBufferFromBitmap(Bitmap bitmap, int numChannels, ImageFormat imageFormat) {
        int bufferSize = bitmap.getRowBytes() * bitmap.getHeight();
        ByteBuffer byteBuffer = ByteBuffer.allocate(bufferSize);
        bitmap.copyPixelsToBuffer(byteBuffer);
        // copyPixelsToBuffer leaves the position at the end, so without the rewind the get below
        // would underflow.
        byteBuffer.rewind();
        byte[] bArr = new byte[bufferSize];
        byteBuffer.get(bArr);
        return getImageBuffer(bArr, bitmap.getWidth(), bitmap.getHeight(), numChannels, imageFormat, ImageDef.FULL_RES_COLOR);
    }

    public static ImageBuffer getImageBuffer(byte[] bArr, int width, int height, int numChannels, ImageFormat imageFormat, ImageDef imageDef) {
        ImageBuffer imageBuffer = new ImageBuffer();
        imageBuffer.setFormat(imageFormat);
        imageBuffer.setDefinition(imageDef);
        imageBuffer.setWidth(width);
        imageBuffer.setHeight(height);
        imageBuffer.setNumChannels(numChannels);
        // Rows are taken as tightly packed: the native buffer gets width * numChannels * height
        // bytes and bArr.length bytes are copied into it, so the two are expected to agree.
        int stepSize = width * numChannels;
        imageBuffer.setWidthStep(stepSize);
        imageBuffer.getByteData().allocateNewBuffer(stepSize * height);
        imageBuffer.getByteData().copyIntoBuffer(bArr, bArr.length);
        return imageBuffer;
    }

    public static void saveToGallery(Context context, Bitmap bitmap, String folderName) {
        // folderName is joined to the DCIM path as plain text, so it needs its own leading
        // separator, as in "/Camera/ML-request".
        String root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString();
        File file = new File(root + folderName);
        file.mkdirs();
        // The name carries the uptime in milliseconds, so two saves clash only within one
        // millisecond, and the delete below then replaces the older file.
        String imageName = "Image-floormask_" + SystemClock.uptimeMillis() + ".png";
        File myFile = new File(file, imageName);
        System.out.println(myFile.getAbsolutePath());
        if (myFile.exists()) {
            myFile.delete();
        }
        try {
            FileOutputStream outputStream = new FileOutputStream(myFile);
            // The quality of 90 has no effect for lossless PNG; a failed write only prints the
            // stack trace, and the media scan below still runs.
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, outputStream);
            outputStream.flush();
            outputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        MediaScannerConnection.scanFile(context, new String[]{myFile.getPath()}, new String[]{"image/png"}, null);
    }

    /**
     * The bitmap is built at the mask's own size, mask.length wide by mask[0].length high, then
     * centered and cropped to width by height; both bitmaps are recycled here and nothing is
     * returned.
     */
    public static void visualizeMatrixAndSave(Context context, float[][] mask, int width, int height, String folder) {
        Bitmap bmp = addMultiColorVisualization(context, mask);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (!bmp.isPremultiplied()) {
                bmp.setPremultiplied(true);
            }
        }
        Bitmap resized = ThumbnailUtils.extractThumbnail(bmp, width, height);
        bmp.recycle();
        saveToGallery(context, resized, folder);
        resized.recycle();
    }

    /**
     * Maps a class id to a color resource by position, so index 1 is floor and index 8 is window;
     * ids outside 0 to 36 have no entry.
     */
    private static final int[] colorLookup =
            {R.color.wall, R.color.floor, R.color.cabinet, R.color.bed, R.color.chair,
                    R.color.sofa, R.color.table, R.color.door, R.color.window,
                    R.color.bookshelf, R.color.picture, R.color.counter,
                    R.color.blinds, R.color.desk, R.color.shelves,
                    R.color.curtain, R.color.dresser, R.color.pillow, R.color.mirror,
                    R.color.floor_mat, R.color.clothes, R.color.ceiling,
                    R.color.books, R.color.fridge, R.color.tv, R.color.paper,
                    R.color.towel, R.color.shower_curtain, R.color.box,
                    R.color.whiteboard, R.color.person, R.color.night_stand,
                    R.color.toilet, R.color.sink, R.color.lamp,
                    R.color.bathtub, R.color.bag};


    /**
     * The first mask index is x and the second y, and an empty outer array throws at once. Each
     * value is truncated to an int class id; an id without a color entry throws, is printed, and
     * its pixel stays transparent, as createBitmap starts every pixel at zero. The log shows pixel
     * counts per drawn class, such as {0=1200, 1=800}.
     */
    private static Bitmap addMultiColorVisualization(Context context, float[][] segmentationResults) {
        int xRange = segmentationResults.length;
        int yRange = segmentationResults[0].length;
        int picIndex = 0;
        int[] pixels = new int[xRange * yRange];
        Map<Integer, Integer> segmentationMap = new HashMap<>();

        Bitmap bmp = Bitmap.createBitmap(xRange, yRange, Bitmap.Config.ARGB_8888);
        bmp.setHasAlpha(true);

        for (int picX = 0; picX < xRange; picX++) {
            for (int picY = 0; picY < yRange; picY++) {
                pixels[picIndex] = (int) segmentationResults[picX][picY];
                int color;
                try {
                    int colorLookupIndex = pixels[picIndex];
                    color = context.getResources().getColor(colorLookup[colorLookupIndex]);
                    segmentationMap.put((int) segmentationResults[picX][picY], segmentationMap.getOrDefault((int) segmentationResults[picX][picY], 0) + 1);
                } catch (Exception e) {
                    e.printStackTrace();
                    continue;
                }
                bmp.setPixel(picX, picY, color);
                picIndex += 1;
            }
        }
        ARLog.high("FloorDebugUtils", "segmentationMap = " + segmentationMap.toString());
        return bmp;
    }

    /**
     * A byte of 0 takes the window color and any other byte the floor color; tempMask[row][col]
     * goes to pixel x = row, y = col, so the bitmap is tempMask.length wide.
     */
    public static Bitmap add2ColorVisualization(byte[][] tempMask, Context context) {
        int w = tempMask.length;
        int h = tempMask[0].length;
        byte[] imagePixels = new byte[w * h];
        Bitmap segmented = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Map<Byte, Integer> segmentationMap = new HashMap<>();
        segmented.setHasAlpha(true);
        int picIndex = 0;
        for (int row = 0; row < w; row = row + 1) {
            for (int col = 0; col < h; col++) {
                imagePixels[picIndex] = tempMask[row][col];
                int color;
                try {
                    if (imagePixels[picIndex] == (byte) 0) {
                        // window
                        color = context.getResources().getColor(colorLookup[8]);
                    } else {
                        // mapped to floor
                        color = context.getResources().getColor(colorLookup[1]);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    continue;
                }
                segmentationMap.put(tempMask[row][col], segmentationMap.getOrDefault(tempMask[row][col], 0) + 1);
                segmented.setPixel(row, col, color);
                picIndex += 1;
            }
        }
        return segmented;
    }

    /**
     * Reads numberOfObjects * classes bytes row by row, so with 2 rows of 3 the bytes b0 to b5
     * fill row 0 with b0, b1, b2 and row 1 with b3, b4, b5. The grid then passes through
     * EngineUtils.rotate90Clockwise and mirrorMatrixAcrossColumn, in that order, before it is
     * drawn and saved.
     */
    public static void visualizeBufferPixels(Context context, byte[] outputBuffer, int numberOfObjects, int classes, String folderName) {
        Map<Byte, Integer> segmentationMap = new HashMap<>();

        byte[][] tempMask = new byte[numberOfObjects][classes];

        int idx = 0;
        for (int row = 0; row < numberOfObjects; row++) {
            for (int col = 0; col < classes; col++) {
                tempMask[row][col] = outputBuffer[idx];
                segmentationMap.put(tempMask[row][col], segmentationMap.getOrDefault(tempMask[row][col], 0) + 1);
                idx++;
            }
        }
        EngineUtils.rotate90Clockwise(tempMask);
        EngineUtils.mirrorMatrixAcrossColumn(tempMask);
        saveToGallery(context, add2ColorVisualization(tempMask, context), folderName);
    }

    /**
     * Holds the Y bytes, one V byte and the U bytes for yuvToRGB; it is reallocated only when that
     * total changes, so frames of one size reuse it.
     */
    private static byte[] yuvBytes = null;

    public static Bitmap yuvToRGB(Image image, Context context, int width, int height) {
        Image.Plane[] planes = image.getPlanes();

        ByteBuffer yBuffer = planes[0].getBuffer();
        ByteBuffer uBuffer = planes[1].getBuffer();
        ByteBuffer vBuffer = planes[2].getBuffer();

        int ySize = yBuffer.remaining();
        int uSize = uBuffer.remaining();
        // Example: a Y buffer of 307,200 bytes and a U buffer of 153,599 give 460,800 bytes, one
        // and a half per pixel of a 640x480 frame.
        if (yuvBytes == null || yuvBytes.length != ySize + uSize + 1) {
            yuvBytes = new byte[ySize + uSize + 1];
        }
        // These relative gets consume the Y and U buffers, so one Image's planes can be read this
        // way only once; the V byte is read by absolute index and leaves that buffer untouched.
        // Putting the first V byte ahead of the U plane gives V, U, V, U order when the chroma
        // planes are interleaved, the NV21 order this use of the intrinsic relies on.
        yBuffer.get(yuvBytes, 0, ySize);
        yuvBytes[ySize] = vBuffer.get(0);
        uBuffer.get(yuvBytes, ySize + 1, uSize);

        // The context, script and both allocations are created per frame; width and height must
        // match the image, as getRgbBuffer passes them.
        RenderScript renderScript = RenderScript.create(context);
        ScriptIntrinsicYuvToRGB yuvToRGB = ScriptIntrinsicYuvToRGB.create(renderScript, Element.U8_4(renderScript));

        Allocation allocationRgb = Allocation.createTyped(renderScript, Type.createXY(renderScript, Element.RGBA_8888(renderScript), width, height), Allocation.USAGE_SCRIPT);

        Allocation allocationYuv = Allocation.createTyped(renderScript, new Type.Builder(renderScript,
                Element.U8(renderScript)).setX(yuvBytes.length).create(),
                Allocation.USAGE_SCRIPT);
        allocationYuv.copyFrom(yuvBytes);

        yuvToRGB.setInput(allocationYuv);
        yuvToRGB.forEach(allocationRgb);

        Bitmap bitmapRGBA = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        allocationRgb.copyTo(bitmapRGBA);

        allocationRgb.destroy();
        allocationYuv.destroy();
        yuvToRGB.destroy();
        renderScript.destroy();

        return bitmapRGBA;
    }

    /**
     * extractThumbnail scales the bitmap to cover width by height and keeps the centered part;
     * alpha is then marked absent.
     */
    private static Bitmap getCroppedBitmap(int width, int height, Bitmap bitmap) {
        Bitmap output = ThumbnailUtils.extractThumbnail(bitmap, width, height);
        output.setHasAlpha(false);
        return output;
    }

    /**
     *  ML model needs RGB bytebuffer as input, this method converts the yuv camera image
     *  to a bitmap, optionally crops it, rotates it based on device orientation
     *  and converts the bitmap to an RGB byte byteBuffer
     * @return the filled buffer, or null if the conversion failed
     */
    public static ByteBuffer getRgbBuffer(Context overallContext, ByteBuffer byteBuffer, Image image, int width, int height, boolean frontFacingCamera, boolean saveImage, boolean croppedBitmap) {
        // Converts at full camera resolution, then crops or, without the crop, scales the frame to
        // width and height, the size that the output buffer holds.
        Bitmap bitmap = BitmapUtils.yuvToRGB(image, overallContext, image.getWidth(), image.getHeight());
        Bitmap tempBitmap = bitmap;
        if(croppedBitmap) {
            tempBitmap = getCroppedBitmap(width, height, bitmap);
            bitmap.recycle();
        } else if (bitmap.getWidth() != width || bitmap.getHeight() != height) {
            tempBitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
            bitmap.recycle();
        }
        Bitmap recentCameraFrameBitmap = rotateBasedOnOrientation(overallContext, tempBitmap, frontFacingCamera);
        // When no crop or scale was made, tempBitmap is the converted bitmap, so this frees it.
        if (tempBitmap != recentCameraFrameBitmap) {
            tempBitmap.recycle();
        }

        if (saveImage) {
            saveToGallery(overallContext, recentCameraFrameBitmap, "/Camera/" + "ML-request");
        }
        // Only the failure path closes the Image; on success the caller still owns it. A null
        // byteBuffer yields null without an exception.
        ByteBuffer rgbBuffer = null;
        try {
            rgbBuffer = bitmapToRGBByteBuffer(byteBuffer, recentCameraFrameBitmap, width, height);
            recentCameraFrameBitmap.recycle();
        } catch (Exception e) {
            image.close();
            e.printStackTrace();
            recentCameraFrameBitmap.recycle();
        }
        return rgbBuffer;
    }

    private static int[] pixelArray = null;
    /**
     * Writes three floats per pixel, red, green and blue from 0 to 255 unscaled, with alpha
     * dropped, so byteBuffer needs 12 * width * height bytes from position 0; 0xFF336699 gives
     * 51.0, 102.0, 153.0. input must hold width * height pixels in either orientation, since
     * getPixels fills by the bitmap's own size and the loop reads that many entries in order.
     */
    public static ByteBuffer bitmapToRGBByteBuffer(ByteBuffer byteBuffer, Bitmap input, int width, int height) {
        if(null == byteBuffer) {
            return null;
        }
        // pixelArray only grows, so a smaller frame reuses a larger array.
        if(null == pixelArray || pixelArray.length < width * height) {
            pixelArray = new int[width * height];
        }
        byteBuffer.rewind();
        input.getPixels(pixelArray, 0, input.getWidth(), 0, 0, input.getWidth(), input.getHeight());
        int pixel = 0;
        for(int i = 0; i < width; i++) {
            for(int j = 0; j < height; j++) {
                final int val = pixelArray[pixel];
                byteBuffer.putFloat(((val >> 16) & 0xFF));
                byteBuffer.putFloat(((val >> 8) & 0xFF));
                byteBuffer.putFloat((val & 0xFF));
                pixel = pixel + 1;
            }
        }
        return byteBuffer;
    }

    /**
     * Device rotation 0, 90, 180 and 270 maps to 90, 0, 270 and 180 degrees. The front camera adds
     * 180, giving up to 450. An unknown value applies no rotation.
     */
    public static Bitmap rotateBasedOnOrientation(Context context, Bitmap recentCameraFrameBitmap, boolean frontFacingCamera) {
        WindowManager display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE));
        int deviceRotation = display.getDefaultDisplay().getOrientation();
        int rotation = 0;
        switch (deviceRotation) {
            case Surface.ROTATION_0:
                rotation = 90;
                break;
            case Surface.ROTATION_90:
                rotation = 0;
                break;
            case Surface.ROTATION_180:
                rotation = 270;
                break;
            case Surface.ROTATION_270:
                rotation = 180;
                break;
        }

        if (frontFacingCamera) {
            rotation += 180;
        }
        ARLog.high(TAG, "device rotation : " + deviceRotation + " rotation applied ==> " + rotation);

        Matrix matrix = new Matrix();
        matrix.postRotate(rotation);
        // Filtering resamples the rotated pixels; 90 and 270 swap width and height, and 450 turns
        // the same way as 90.
        return Bitmap.createBitmap(recentCameraFrameBitmap, 0, 0, recentCameraFrameBitmap.getWidth(), recentCameraFrameBitmap.getHeight(), matrix, true);

    }
}
