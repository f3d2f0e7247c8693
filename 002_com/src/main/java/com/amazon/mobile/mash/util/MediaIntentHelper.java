package com.amazon.mobile.mash.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import com.amazon.platform.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Sets up the {@code Intent} for {@code <input type="file" capture>}
 * The behavior of {@code capture} is dependent on the user-agent, the attribute value and the input's type attribute.
 */
public final class MediaIntentHelper {
    private static final String TAG = MediaIntentHelper.class.getSimpleName();
    /**
     * Filled once by the static initializer. A lookup for a type without an entry returns null.
     */
    private static Map<String, String[]> PERMISSIONS_OF_TYPE = null;

    static {
        initRequiredPermissions();
    }

    private MediaIntentHelper() {
        // Not used.
    }

    /*
     * Initializes the mapping of supported types to the Android Permissions required
     * to operate with that type.
     */
    static void initRequiredPermissions() {
        PERMISSIONS_OF_TYPE = new HashMap<String, String[]>();

        // From API 33 only the camera permission is requested. Below that, writing external
        // storage is requested as well.
        PERMISSIONS_OF_TYPE.put("image/*", Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ? new String[] {Manifest.permission.CAMERA}
                : new String[] {Manifest.permission.CAMERA,
                                 Manifest.permission.WRITE_EXTERNAL_STORAGE});

        PERMISSIONS_OF_TYPE.put("video/*", new String[] { Manifest.permission.CAMERA });

        PERMISSIONS_OF_TYPE.put("*/*", Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ? new String[] {Manifest.permission.CAMERA} : new String[] {Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE});
    }

    /**
     * Identifies whether the given {@param type} is currently considered to be a valid mime-type.
     */
    public static boolean isValidType(String type) {
        // Only these four exact strings pass, compared case-sensitively. A null type returns
        // false.
        return "image/*".equals(type) || "video/*".equals(type) ||
                "audio/*".equals(type) || "*/*".equals(type);
    }

    /**
     * Returns an array of strings containing the names of Android Permissions required to
     * interact with the given {@param type}.
     */
    public static String[] getPermissionsOfType(String type) {
        return PERMISSIONS_OF_TYPE.get(type);
    }

    /**
     * Constructs the intent required to capture an image.
     * @throws IOException if the photo folder cannot be created
     */
    public static Intent createImageCaptureIntent(Context context, Holder<String> outputPathHolder) throws IOException {
        final Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // From API 29 on, captured media goes to the app-specific external directory.
        final File photoDirectory = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                ? context.getExternalFilesDir(android.os.Environment.DIRECTORY_DCIM)
                : Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_DCIM);
        final File photoFolder = new File(photoDirectory.getAbsolutePath() + File.separator + "browser-photos");
        // mkdirs() returns false when the folder already exists, so isDirectory() separates an
        // existing folder from a real failure.
        if(!photoFolder.mkdirs() && !photoFolder.isDirectory()){
            throw new IOException();
        }
        // The file is named after the current millisecond time, as in "<millis>.jpg". Two captures
        // in the same millisecond share a path.
        final String filePath = photoFolder.getAbsolutePath() + File.separator + System.currentTimeMillis() + ".jpg";
        // The path is stored before the intent is returned so extractPath can find the file when
        // the result carries no data URI.
        outputPathHolder.set(filePath);
        final Uri capturedFileUri = Build.VERSION.SDK_INT > Build.VERSION_CODES.M ?
                MASHFileProvider.getUriForFile(context, new File(outputPathHolder.get())) :
                Uri.fromFile(new File(outputPathHolder.get()));
        capture.putExtra(MediaStore.EXTRA_OUTPUT,capturedFileUri);
        return capture;
    }

    /**
     * Returns null instead of throwing when the folder cannot be created, so callers must handle
     * null.
     */
    public static Intent createImageCaptureIntentSafe(Context context, Holder<String> outputPathHolder) {
        Intent result = null;
        try {
            result = createImageCaptureIntent(context, outputPathHolder);
        } catch (IOException e) {
            Log.e(TAG, "Cannot create image capture", e);
        }
        return result;
    }

    public static Intent createVideoCaptureIntent(int durationLimit) {
        final Intent capture = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        // Zero or a negative limit adds no extra, which leaves the capture app's default duration
        // in place.
        if (durationLimit > 0) {
            capture.putExtra(MediaStore.EXTRA_DURATION_LIMIT, durationLimit);
        }
        return capture;
    }

    public static Intent createAudioCaptureIntent() {
        return new Intent(android.provider.MediaStore.Audio.Media.RECORD_SOUND_ACTION);
    }

    /**
     * Prefers the URI in the result data. Otherwise it falls back to the file path saved by
     * createImageCaptureIntent, but only on RESULT_OK. Returns null on cancel or when nothing was
     * written.
     */
    public static Uri extractPath(Context context, int resultCode, Intent data, Holder<String> outputPathHolder) {
        Uri path = null;
        if (data != null && resultCode == Activity.RESULT_OK) {
            path = data.getData();
        }

        if (path == null && resultCode == Activity.RESULT_OK && outputPathHolder.get() != null) {
            final File cameraFile  = new File(outputPathHolder.get());
            // Only return the captured file if it was actually written.
            if (cameraFile.exists()) {
                path = Uri.fromFile(cameraFile);
            }
        }
        return path;
    }
}
