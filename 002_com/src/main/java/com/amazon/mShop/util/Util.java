package com.amazon.mShop.util;

import android.os.Handler;
import android.os.Looper;

import java.util.Collection;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Small helpers shared by the whole app: emptiness and equality checks, joining and timers.
 */
public final class Util {

    private Util() {
    }

    /**
     * @return true when the text is null or has no characters.
     */
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    /**
     * @return true when the collection is null or holds nothing.
     */
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     * @return true when the map is null or holds nothing.
     */
    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    /**
     * @return true when the array is null or has no element.
     */
    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    /**
     * @return true when both are null or both are equal.
     */
    public static boolean isEqual(Object first, Object second) {
        return first == null ? second == null : first.equals(second);
    }

    /**
     * Appends the items to the buffer, the separator between each two.
     */
    public static void join(Iterable<?> items, StringBuffer buffer, String separator) {
        if (items == null) {
            return;
        }
        boolean first = true;
        for (Object item : items) {
            if (!first) {
                buffer.append(separator);
            }
            buffer.append(item);
            first = false;
        }
    }

    /**
     * @return the items joined with the separator between each two.
     */
    public static String join(Object[] items, String separator) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < items.length; i++) {
            if (i > 0) {
                builder.append(separator);
            }
            builder.append(items[i]);
        }
        return builder.toString();
    }

    /**
     * Runs the task on the main thread after the delay, then every period milliseconds, until the returned
     * timer is cancelled.
     */
    public static Timer createTimer(final Runnable task, long delay, long period) {
        final Handler handler = new Handler(Looper.getMainLooper());
        Timer timer = new Timer(true);
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                handler.post(task);
            }
        }, delay, period);
        return timer;
    }
}
