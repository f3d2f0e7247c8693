package com.amazon.mobile.mash.util;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Shares the web framework's files (captured photos, images to share) with other apps through
 * content URIs; its authority is the app's package name followed by ".mash.fileprovider".
 */
public class MASHFileProvider extends FileProvider {

    public static Uri getUriForFile(Context context, File file) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".mash.fileprovider", file);
    }
}
