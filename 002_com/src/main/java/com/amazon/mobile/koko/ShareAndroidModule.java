package com.amazon.mobile.koko;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import java.io.File;

/**
 * Native module through which a React page shares a message, and a file of the app, with other apps. Files
 * go out as content URIs of {@link ShareAndroidFileProvider}.
 */
public class ShareAndroidModule extends ReactContextBaseJavaModule {
    public static final String MODULE_NAME = "ShareAndroidModule";
    static final String FILE_PROVIDER_AUTHORITY_SUFFIX = ".koko.fileprovider";
    private static final String ERROR_NO_ACTIVITY = "E_NO_ACTIVITY";
    private static final String ERROR_FILE_NOT_SHAREABLE = "E_FILE_NOT_SHAREABLE";

    public ShareAndroidModule(final ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }

    /**
     * Opens the system's chooser to share {@code message} and, when {@code filePath} is given, that file.
     * The promise resolves once the chooser is started.
     */
    @ReactMethod
    public void share(final String title, final String message, final String filePath, final Promise promise) {
        final Activity activity = getCurrentActivity();
        if (activity == null) {
            promise.reject(ERROR_NO_ACTIVITY, "There is no activity to share from.");
            return;
        }
        final Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        if (!TextUtils.isEmpty(message)) {
            sendIntent.putExtra(Intent.EXTRA_TEXT, message);
        }
        if (!TextUtils.isEmpty(filePath)) {
            final Uri fileUri;
            try {
                fileUri = FileProvider.getUriForFile(activity,
                        activity.getPackageName() + FILE_PROVIDER_AUTHORITY_SUFFIX, new File(filePath));
            } catch (final IllegalArgumentException e) {
                promise.reject(ERROR_FILE_NOT_SHAREABLE, e);
                return;
            }
            final String fileType = activity.getContentResolver().getType(fileUri);
            sendIntent.setType(fileType != null ? fileType : "*/*");
            sendIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
            sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        activity.startActivity(Intent.createChooser(sendIntent, title));
        promise.resolve(true);
    }
}
