package com.amazon.mobile.mash.urlrules;

import android.content.ActivityNotFoundException;
import android.content.Intent;

/**
 * Plays streamed video links (rtsp) in the device's video player.
 */
public final class VideoHandler {
    private VideoHandler() {
    }

    /**
     * Returns false when no player can take the link, so the caller goes on with it.
     */
    public static boolean handle(NavigationRequest request) {
        if (request.getContext() == null) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(request.getUri(), "video/*");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            request.getContext().startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
