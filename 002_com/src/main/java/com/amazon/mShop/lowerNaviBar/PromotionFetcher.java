/*
 * Keeps one promotion for the lower navigation bar, made of JSON text, a link and two images, and
 * refreshes it from the network at most about once an hour and at least on each new calendar day.
 * getPromotion returns the cached value straight away and may start one background FetcherThread.
 * That thread downloads the JSON into app-private storage, reloads it, downloads both images when
 * the content differs, and rebuilds a Promotion from those files. It then reports back through
 * callback, which swaps the cached value and broadcasts PROMOTION_CHANGED_RECEIVER_INTENT when a
 * successful fetch yields a different object. The constructor reads whatever earlier runs left on
 * disk, so a saved promotion is shown before any fetch finishes.
 */
package com.amazon.mShop.lowerNaviBar;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.URLUtil;

import com.amazon.mShop.debug.DebugSettings;
import com.amazon.mShop.platform.AndroidPlatform;
import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class PromotionFetcher {
    public static final String PROMOTION_CHANGED_RECEIVER_INTENT = "com.amazon.mShop.PromotionChangedReceiverIntent";
    private static final String JSON_FILE = "promotion_json";
    private static final int BUFFER_SIZE_IN_BYTES = 4096;
    /**
     * 60 * 1000 * 60 ms is 3,600,000 ms, one hour between fetch attempts.
     */
    private static final long RETRY_INTERVAL = 60 * 1000 * 60;

    private static PromotionFetcher sPromotionFetcher;

    private Context mAppContext;
    private Thread mFetcher;
    /**
     * Starts at 0, a time that is never today, so the first getPromotion call always starts a
     * fetch.
     */
    private long mLastFetchTime;
    /**
     * Null when no valid promotion is stored or the last successful fetch produced none.
     */
    private Promotion mPromotion;

    public static PromotionFetcher getInstance(Context context) {
        if (sPromotionFetcher == null) {
            sPromotionFetcher = new PromotionFetcher(context);
        }
        return sPromotionFetcher;
    }

    public PromotionFetcher(Context context) {
        mAppContext = context;
        mPromotion = Promotion.loadFromFiles(context);
    }

    /**
     * The cached value may be stale or null; callers learn of a newer one only through the
     * broadcast. For example, a fetch at 23:30 is repeated right after midnight because isToday
     * fails, even though less than an hour has passed. The time is recorded before the fetch runs,
     * so a failed fetch is not retried until the next window.
     */
    public synchronized Promotion getPromotion() {
        long now = System.currentTimeMillis();
        if (!DateUtils.isToday(mLastFetchTime) || now - mLastFetchTime > RETRY_INTERVAL) {
            mLastFetchTime = now;
            fetch(mPromotion);
        }
        return mPromotion;
    }

    /**
     * Only one thread runs at a time; a request made while one is running is dropped. Both this
     * method and callback run under the instance lock, so reads and writes of mFetcher are
     * serialized.
     */
    private void fetch(Promotion lastPromotion) {
        if (mFetcher == null) {
            mFetcher = new FetcherThread(this, mAppContext, lastPromotion);
            mFetcher.start();
        }
    }

    /**
     * Clearing mFetcher lets the next getPromotion start a new thread. A failure keeps the old
     * value. A success that returns null, for example when the server sends an empty promotion,
     * replaces a non-null value with null and still broadcasts. When the content is unchanged the
     * thread hands back the same object, so the reference check skips the broadcast.
     */
    private synchronized void callback(Promotion promotion, boolean fail) {
        mFetcher = null;
        if (!fail && mPromotion != promotion) {
            mPromotion = promotion;
            Intent intent = new Intent(PROMOTION_CHANGED_RECEIVER_INTENT);
            mAppContext.sendBroadcast(intent);
        }
    }

    private static class FetcherThread extends Thread {
        private static final String TAG = FetcherThread.class.getSimpleName();

        private static final String PROMOTION_URL = "https://www.dratero.cn/gp/lnb/promotion";
        private static final String ERROR_MESSAGE = "Failed to fetch promotion!";
        private static final int CONNECTION_TIMEOUT = 60 * 1000;
        private static final int SOCKET_TIMEOUT = 60 * 1000;
        private static final long GET_COOKIES_RETRY_INTERVAL = 1000;
        private static final int MAX_RETRIES_TO_GET_COOKIES = 60;

        private Context mAppContext;
        private PromotionFetcher mObserver;

        private Promotion mLastPromotion;

        public FetcherThread(PromotionFetcher observer, Context context, Promotion lastPromotion) {
            mObserver = observer;
            mAppContext = context;
            mLastPromotion = lastPromotion;
        }

        /**
         * When checkingAppIdInCookie is true, it polls the WebView cookie store for this URL until
         * the cookie contains "amzn-app-id". It tries up to 60 times, one second apart, so it can
         * block for about a minute. If the marker never appears, it still sends whatever cookie it
         * found. When the flag is false, the loop exits after the first read.
         */
        private InputStream getInputStream(String urlAddress, boolean checkingAppIdInCookie)
                throws IOException {
            URL url = new URL(urlAddress);
            URLConnection conn = url.openConnection();
            conn.setConnectTimeout(CONNECTION_TIMEOUT);
            conn.setReadTimeout(SOCKET_TIMEOUT);
            String userAgent = AndroidPlatform.getInstance().getUserAgent();
            if (!TextUtils.isEmpty(userAgent)) {
                conn.setRequestProperty("User-Agent", userAgent);
            }
            String cookie = null;
            int trialTimes = 0;

            // Wait for the app id cookie to be set, if requested.
            do {

                ++trialTimes;
                cookie = CookieManager.getInstance().getCookie(urlAddress);

                if (!(checkingAppIdInCookie && (cookie == null || !cookie.contains("amzn-app-id")))) {
                    break;
                }
                try {
                    Thread.sleep(GET_COOKIES_RETRY_INTERVAL);
                }
                catch (InterruptedException e) {

                }

            } while (trialTimes < MAX_RETRIES_TO_GET_COOKIES);

            if (!TextUtils.isEmpty(cookie)) {
                conn.addRequestProperty("Cookie", cookie);
            }
            return conn.getInputStream();
        }

        @Override
        public void run() {
            Promotion promotion = null;
            boolean fail = false;
            try {
                // The JSON is written to disk first and then parsed back from that file, so the
                // stored file always matches the last successful download.
                InputStream promotionContent = getInputStream(PROMOTION_URL, true);
                PromotionInfo.saveToFile(mAppContext, promotionContent);
                PromotionInfo promotionInfo = PromotionInfo.loadFromFile(mAppContext);
                if (promotionInfo != null) {
                    // equals ignores dpi and the images. A Promotion therefore matches new JSON
                    // with the same text, link and URLs, and the cached object is reused. A null
                    // mLastPromotion never matches.
                    if (promotionInfo.equals(mLastPromotion)) {
                        promotion = mLastPromotion;
                    } else {
                        // Old images are deleted before new ones are downloaded. A failure
                        // part-way through therefore leaves no image that does not match the newly
                        // saved JSON.
                        Promotion.removeImageFiles(mAppContext);
                        if (!promotionInfo.isEmpty() && promotionInfo.isHTTPSEverywhereCompliant()) {
                            InputStream normalImageInputStream = getInputStream(
                                    promotionInfo.getNormal(), false);
                            Promotion.saveNoramlImageToFile(mAppContext, normalImageInputStream);
                            InputStream selectedImageInputStream = getInputStream(
                                    promotionInfo.getSelected(), false);
                            Promotion.saveSelectedImageToFile(mAppContext,
                                    selectedImageInputStream);
                            promotion = Promotion.loadFromFiles(mAppContext);
                        }
                    }
                }
            } catch (Exception e) {
                fail = true;
                if (DebugSettings.DEBUG_ENABLED) {
                    Log.e(TAG, ERROR_MESSAGE, e);
                }
            } finally {
                mObserver.callback(promotion, fail);
                mObserver = null;
                mAppContext = null;
                mLastPromotion = null;
            }
        }
    }

    /**
     * Field names match the JSON keys that Jackson binds through the setters; unknown keys are
     * ignored.
     */
    private static class PromotionInfo {
        private String text;
        private String link;
        private String normal;
        private String selected;
        private int dpi;

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getNormal() {
            return normal;
        }

        public void setNormal(String normal) {
            this.normal = normal;
        }

        public String getSelected() {
            return selected;
        }

        public void setSelected(String selected) {
            this.selected = selected;
        }

        public int getDpi() {
            return dpi;
        }

        public void setDpi(int dpi) {
            this.dpi = dpi;
        }

        /**
         * True only when all four strings are null or empty; dpi plays no part.
         */
        public boolean isEmpty() {
            return TextUtils.isEmpty(text) && TextUtils.isEmpty(link)
                    && TextUtils.isEmpty(normal) && TextUtils.isEmpty(selected);
        }

        /**
         * Requires https for the link and both image URLs; one non-https value rejects the whole
         * promotion.
         */
        public boolean isHTTPSEverywhereCompliant() {
            return URLUtil.isHttpsUrl(link)
                    && URLUtil.isHttpsUrl(normal)
                    && URLUtil.isHttpsUrl(selected);
        }

        @Override
        public boolean equals(Object o) {
            boolean ret = false;
            if ((o != null) && (o instanceof PromotionInfo)) {
                PromotionInfo other = (PromotionInfo) o;
                if (TextUtils.equals(text, other.getText())
                        && TextUtils.equals(link, other.getLink())
                        && TextUtils.equals(normal, other.getNormal())
                        && TextUtils.equals(selected, other.getSelected())) {
                    ret = true;
                }
            }
            return ret;
        }

        /**
         * Throws if the file does not exist or is not valid JSON. The stream is closed in every
         * case.
         */
        public static PromotionInfo loadFromFile(Context context) throws IOException {
            InputStream fis = null;
            try {
                fis = context.openFileInput(JSON_FILE);

                    JsonParser jp = new JsonFactory().createParser(fis);
                    ObjectMapper mapper = new ObjectMapper();
                    mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
                    return mapper.readValue(jp, PromotionInfo.class);
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException ignore) {
                        // Do nothing.
                    }
                }
            }
        }

        public static void saveToFile(Context context, InputStream in) throws IOException {
            saveInputToFile(context, in, JSON_FILE);
        }

        /**
         * Copies the stream in 4096-byte chunks. MODE_PRIVATE replaces any existing file of that
         * name. Both streams are closed even when the copy fails, and errors while closing are
         * ignored.
         */
        protected static void saveInputToFile(Context context, InputStream in, String file)
                throws IOException {
            FileOutputStream fos = null;
            try {
                fos = context.openFileOutput(file, Context.MODE_PRIVATE);
                byte[] buffer = new byte[BUFFER_SIZE_IN_BYTES];
                int size = 0;
                while ((size = in.read(buffer)) != -1) {
                    fos.write(buffer, 0, size);
                }
            } finally {
                try {
                    if (fos != null) {
                        fos.close();
                    }
                    in.close();
                } catch (IOException ignore) {
                    // Do nothing.
                }
            }
        }
    }

    public static class Promotion extends PromotionInfo {
        private static final String NORMAL_IMAGE = "promotion_normal";
        private static final String SELECTED_IMAGE = "promotion_selected";
        private Bitmap mNormalImage;
        private Bitmap mSelectedImage;

        private void setNormalImage(Bitmap image) {
            mNormalImage = image;
        }

        private Bitmap getNormalImage() {
            return mNormalImage;
        }

        private void setSelectedImage(Bitmap image) {
            mSelectedImage = image;
        }

        private Bitmap getSelectedImage() {
            return mSelectedImage;
        }

        /**
         * StateListDrawable uses the first state set that matches, so the empty set must come last
         * as the fallback. The selected image is shown when the item is pressed or checked, and
         * the normal image otherwise.
         */
        public Drawable getDrawable(Resources res) {
            Drawable selected = new BitmapDrawable(res, getNormalImage());
            Drawable pressed = new BitmapDrawable(res, getSelectedImage());
            StateListDrawable drawable = new StateListDrawable();
            drawable.addState(new int[] {
                android.R.attr.state_pressed
            }, pressed);
            drawable.addState(new int[] {
                android.R.attr.state_checked
            }, pressed);
            drawable.addState(new int[0], selected);
            return drawable;
        }

        /**
         * Decodes the stored image, scaling it from the declared dpi to the screen density. For
         * example, dpi 480 on a 240 dpi screen halves each dimension. A dpi of 0 or less falls
         * back to DENSITY_XXHIGH. The result is null if the bytes cannot be decoded.
         */
        private static Bitmap loadImageFromFile(Context context, String file, int dpi)
                throws IOException {
            Bitmap bitmap = null;
            InputStream fis = null;
            try {
                fis = context.openFileInput(file);
                if (dpi <= 0) {
                    dpi = DisplayMetrics.DENSITY_XXHIGH;
                }
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inDensity = dpi;
                options.inScaled = true;
                options.inTargetDensity = context.getResources().getDisplayMetrics().densityDpi;
                bitmap = BitmapFactory.decodeStream(fis, null, options);

            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException ignore) {
                        // Do nothing.
                    }
                }
            }
            return bitmap;
        }

        /**
         * Any exception makes this return null: a missing JSON or image file, a null info, or a
         * decode error. When building fails after one bitmap was decoded, for example because the
         * selected image file is missing, that bitmap is recycled. Bitmaps that end up in a
         * returned Promotion are kept.
         */
        public static Promotion loadFromFiles(Context context) {
            Promotion promotion = null;
            Bitmap normalBitmap = null;
            Bitmap selectedBitmap = null;
            try {
                PromotionInfo info = PromotionInfo.loadFromFile(context);
                if (!info.isEmpty() && info.isHTTPSEverywhereCompliant()) {
                    int dpi = info.getDpi();
                    normalBitmap = loadImageFromFile(context, NORMAL_IMAGE, dpi);
                    selectedBitmap = loadImageFromFile(context, SELECTED_IMAGE, dpi);
                    promotion = new Promotion();
                    promotion.setText(info.getText());
                    promotion.setLink(info.getLink());
                    promotion.setNormal(info.getNormal());
                    promotion.setSelected(info.getSelected());
                    promotion.setDpi(info.getDpi());
                    promotion.setNormalImage(normalBitmap);
                    promotion.setSelectedImage(selectedBitmap);
                }
            } catch (Exception ignore) {
                // Do nothing.
            } finally {
                if (promotion == null) {
                    if (normalBitmap != null) {
                        normalBitmap.recycle();
                    }
                    if (selectedBitmap != null) {
                        selectedBitmap.recycle();
                    }
                }
            }
            return promotion;
        }

        /**
         * Missing files are ignored, so this can be called when no images were ever saved.
         */
        public static void removeImageFiles(Context context) {
            context.deleteFile(NORMAL_IMAGE);
            context.deleteFile(SELECTED_IMAGE);
        }

        public static void saveNoramlImageToFile(Context context, InputStream in) throws IOException {
            PromotionInfo.saveInputToFile(context, in, NORMAL_IMAGE);
        }

        public static void saveSelectedImageToFile(Context context, InputStream in)
                throws IOException {
            PromotionInfo.saveInputToFile(context, in, SELECTED_IMAGE);
        }
    }
}
