package com.amazon.traffic.automation.notification.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Movie;

import java.io.IOException;
import java.io.InputStream;

/**
 * The frames of a GIF, taken every 50 ms of its play time (the pace at which the receiver shows
 * them), through the platform's GIF player.
 */
public class PushNotificationGifDecoder {
    static final int FRAME_INTERVAL_MS = 50;

    private Movie mMovie;

    public void read(InputStream inputStream) throws IOException {
        mMovie = Movie.decodeStream(inputStream);
        if (mMovie == null) {
            throw new IOException("Not a GIF image");
        }
    }

    public int getFrameCount() {
        return Math.max(1, mMovie.duration() / FRAME_INTERVAL_MS);
    }

    public Bitmap getFrame(int index) {
        Bitmap frame = Bitmap.createBitmap(mMovie.width(), mMovie.height(), Bitmap.Config.ARGB_8888);
        mMovie.setTime(index * FRAME_INTERVAL_MS);
        mMovie.draw(new Canvas(frame), 0, 0);
        return frame;
    }
}
