package com.amazon.mShop.webview.util;

import android.app.Activity;
import android.content.Intent;

import com.amazon.mShop.webview.ConfigurableWebFileChooserDelegate;
import com.amazon.mobile.mash.util.Holder;
import com.amazon.mobile.mash.util.MediaIntentHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds the intent that answers a page's file input: a picker of the accepted types, with the
 * captures (photo, video, sound) that the granted permissions allow; only a capture when the
 * input asks for one.
 */
public final class ConfigurableWebFileChooserHelper {

    /**
     * Thrown when the granted permissions allow neither picking a file nor any capture.
     */
    public static class InsufficientPermissionsForIntentCreationException extends Exception {
        InsufficientPermissionsForIntentCreationException(String message) {
            super(message);
        }
    }

    private ConfigurableWebFileChooserHelper() {
    }

    public static Intent createIntent(Activity activity, ConfigurableWebFileChooserDelegate delegate)
            throws IOException, InsufficientPermissionsForIntentCreationException {
        final List<String> mimeTypes = delegate.getMimeTypes();
        final List<Intent> captures = new ArrayList<>();
        if (delegate.canCaptureCamera() && accepts(mimeTypes, "image/")) {
            final Holder<String> cameraFilePath = new Holder<>();
            captures.add(MediaIntentHelper.createImageCaptureIntent(activity, cameraFilePath));
            delegate.setCameraFilePath(cameraFilePath.get());
        }
        if (delegate.canCaptureVideo() && accepts(mimeTypes, "video/")) {
            captures.add(MediaIntentHelper.createVideoCaptureIntent(0));
        }
        if (delegate.canCaptureAudio() && accepts(mimeTypes, "audio/")) {
            captures.add(MediaIntentHelper.createAudioCaptureIntent());
        }

        if (delegate.isCaptureMandatory() && !captures.isEmpty()) {
            return captures.get(0);
        }
        if (!delegate.canChooseFile()) {
            if (captures.isEmpty()) {
                throw new InsufficientPermissionsForIntentCreationException("No file or capture permission granted");
            }
            return chooser(captures.remove(0), captures);
        }

        final Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.addCategory(Intent.CATEGORY_OPENABLE);
        pick.setType("*/*");
        pick.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes.toArray(new String[0]));
        return chooser(pick, captures);
    }

    private static Intent chooser(Intent first, List<Intent> others) {
        final Intent chooser = Intent.createChooser(first, null);
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, others.toArray(new Intent[0]));
        return chooser;
    }

    /**
     * True when one of the types is "*&#47;*" or of the family, such as "image/png" for "image/".
     */
    private static boolean accepts(List<String> mimeTypes, String family) {
        for (String type : mimeTypes) {
            if ("*/*".equals(type) || type.startsWith(family)) {
                return true;
            }
        }
        return false;
    }
}
