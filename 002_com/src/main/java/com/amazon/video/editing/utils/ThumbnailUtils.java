/*
 * Pulls frames from a video with MediaMetadataRetriever, either a single frame at a millisecond
 * timestamp or a set spaced evenly over the duration. Each frame fetch opens its own retriever and
 * releases it in a finally block. On API 27 and above the retriever scales the frame itself; on
 * older versions a full frame is decoded and then scaled to the size MediaUtils computes.
 */
package com.amazon.video.editing.utils;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.util.Pair;

public class ThumbnailUtils {

    public static Bitmap[] getVideoThumbnails(String videoUri, int targetWidth, int targetHeight, int quantity) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        int timestampDifference;
        try {
            retriever.setDataSource(videoUri);

            String sDuration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // Example: a 10000 ms duration and quantity 4 give 2500, so frames are taken at 0,
            // 2500, 5000 and 7500 ms, and none at the very end; a quantity of 0 throws
            // ArithmeticException.
            timestampDifference = (int)Math.floor(Integer.parseInt(sDuration) / quantity);
        } finally {
            // This retriever serves only the duration read; each frame below opens and releases
            // another one.
            releaseRetriever(retriever);
        }

        Bitmap[] thumbnails = new Bitmap[quantity];
        for (int i = 0; i < quantity; i++) {
            thumbnails[i] = getVideoThumbnail(videoUri, targetWidth, targetHeight, i * timestampDifference);
        }
        return thumbnails;
    }

    public static Bitmap getVideoThumbnail(String videoUri, int targetWidth, int targetHeight, int timestampMs) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoUri);
            return getVideoThumbnailAtTimestamp(targetWidth, targetHeight, timestampMs, retriever);
        } finally {
            releaseRetriever(retriever);
        }
    }

    private static void releaseRetriever(MediaMetadataRetriever retriever) {
        // Exceptions from release are swallowed so that a cleanup failure cannot replace the
        // result or the original exception of the calling try block.
        try {
            retriever.release();
        } catch (Exception e) {
            // Nothing more can be done if release fails.
        }
    }

    private static Bitmap getVideoThumbnailAtTimestamp(int targetWidth, int targetHeight, int timestampMs, MediaMetadataRetriever retriever) {
        if (Build.VERSION.SDK_INT >= 27) {
            return getThumbnailForVideoApi27AndAbove(retriever, targetWidth, targetHeight, timestampMs);
        }
        return getThumbnailForVideoBelowApi27(retriever, targetWidth, targetHeight, timestampMs);
    }

    private static Bitmap getThumbnailForVideoApi27AndAbove(MediaMetadataRetriever retriever, int targetWidth, int targetHeight, int timestampMs) {

        // Milliseconds become microseconds, and OPTION_PREVIOUS_SYNC takes the sync frame at or
        // before that time, so the frame can come from earlier than requested.
        return retriever.getScaledFrameAtTime(timestampMs * 1000L, MediaMetadataRetriever.OPTION_PREVIOUS_SYNC, targetWidth, targetHeight);
    }

    private static Bitmap getThumbnailForVideoBelowApi27(MediaMetadataRetriever retriever, int targetWidth, int targetHeight, int timestampMs) {
        Bitmap bitmap = retriever.getFrameAtTime(timestampMs * 1000L);
        // The frame is decoded at full size and then scaled to dimensions that MediaUtils derives
        // from the source size and the target size.
        Pair<Integer, Integer> scaledSize = MediaUtils.calculateSizeForTargetSize(bitmap.getWidth(), bitmap.getHeight(), targetWidth, targetHeight);
        return Bitmap.createScaledBitmap(bitmap, scaledSize.first, scaledSize.second, true);
    }
}
