package com.amazon.mShop.blankdetection;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.PixelCopy;
import android.view.View;
import android.view.ViewGroup;

import com.amazon.core.services.weblab.WeblabService;
import com.amazon.mShop.blankdetection.api.BlankDetectionStrategy;
import com.amazon.mShop.chrome.extensions.BarExtension;
import com.amazon.mShop.chrome.extensions.ChromeExtensionManagerActivity;
import com.amazon.mShop.chrome.extensions.StandardChromeExtension;
import com.amazon.mShop.rendering.MShopRenderingExperiments;
import com.amazon.platform.util.Log;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Detection strategy that works by creating a {@link Bitmap} of the screenshot that can
 * then be analyzed for pixel colors.
 */
class BlankDetectionBitmapCheckStrategy implements BlankDetectionStrategy {

    /**
     * Services this strategy reads. BlankDetectionScope passes itself as the implementation.
     */
    interface Dependencies {
        FloatingViewBitmapProvider viewProvider();
        WeblabService weblabService();
        BlankMetricsReporter reporter();
    }

    private static final String TAG = "BlankDetectionBitmapCheckStrategy";

    private static final String PADDING_CONTROL_WEBLAB = "MASH_ANDROID_526475";
    private static final String PADDING_CONTROL_WEBLAB_DEFAULT_TREATMENT = "C";

    /**
     * Padding in pixels, shared by all instances. It is reused as long as the treatment stays the
     * same as sPaddingControlWeblabTreatment. It keeps the density of the activity it was first
     * computed for.
     */
    private static Integer sPadding;
    private static String sPaddingControlWeblabTreatment;

    /**
     * Holds the color of the last bitmap judged blank. It is null otherwise.
     */
    private String mBlankPageColorHex;
    private Dependencies mDependencies;

    BlankDetectionBitmapCheckStrategy(Dependencies dependencies) {
        mDependencies = dependencies;
    }

    @Override
    public boolean isViewBlank(Activity currentActivity, View view) {
        // Cleared first so a color from an earlier blank result is not reported after a failed or
        // non-blank check.
        mBlankPageColorHex = null;
        boolean isBlank = false;
        try {
            long bitmapBegin = System.currentTimeMillis();
            // A null bitmap leaves the result false.
            Bitmap currentBitmap = getBitmapFromCurrentWindow(currentActivity, view);
            mDependencies.reporter().logTimer("getBitmap_api_time_bitmap",
                    System.currentTimeMillis() - bitmapBegin,
                    "vgps/2/02330400");
            long checkBegin;
            if (currentBitmap != null) {
                checkBegin = System.currentTimeMillis();
                isBlank = isBitmapBlankViaPixelReading(currentBitmap);
                mDependencies.reporter().logTimer("checkBitmap_api_time",
                        System.currentTimeMillis() - checkBegin,
                        "jedb/2/02330400",
                        isBlank);
                // Recycled here after reading, whichever path produced it, because the bitmap is
                // not used after this method.
                currentBitmap.recycle();
            }
        } catch (TimeoutException e) {
            // The one-second wait for PixelCopy ran out. This is counted as a blank-page error and
            // the result stays false.
            mDependencies.reporter().logErrorMetric("blank_page_error",
                    "ls4d/2/02330400");
        } catch (Throwable e) {
            // Any other failure, including a bitmap size that is not positive, counts as not
            // blank.
            Log.d(TAG, "error-isViewBlank: " + e);
            mDependencies.reporter().logError("isViewBlank", e);
        }

        return isBlank;
    }

    /**
     * Without window focus the floating view provider supplies the bitmap. With focus, PixelCopy
     * copies the window region. Tasks.await throws when called on the main thread, so this must
     * run on a background thread, such as the scheduler's handler.
     */
    private Bitmap getBitmapFromCurrentWindow(Activity activity, View view) throws ExecutionException, InterruptedException, TimeoutException {
        Bitmap currentBitmap;
        if (!activity.hasWindowFocus()) {
            currentBitmap = mDependencies.viewProvider().getBitmap(activity);
        } else {
            Task<Bitmap> bitmapTask = getBitmap(activity, getBiggestContainer(view));
            // Throws TimeoutException after one second. The copy keeps running on its own thread.
            Tasks.await(bitmapTask, 1, TimeUnit.SECONDS);
            // The result is null when the copy failed or could not be requested.
            currentBitmap = bitmapTask.getResult();
        }

        return currentBitmap;
    }

    /**
     * Single-child chains are followed down. In a group with several children, the first shown
     * child taller than half the group but shorter than the whole group is taken, without
     * descending further. Otherwise the group itself is returned. For a 2000 px group, a 1800 px
     * child is picked, but 2000 px or 1000 px children are not. Leaves and empty groups return
     * themselves.
     */
    View getBiggestContainer(View view) {
        View container = view;
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            int numChildren = viewGroup.getChildCount();
            if (numChildren == 1) {
                container = getBiggestContainer(viewGroup.getChildAt(0));
            } else {
                int height = viewGroup.getHeight();
                View childView = null;
                for (int i = 0; i < numChildren; i++) {
                    childView = viewGroup.getChildAt(i);
                    if (childView.getHeight() < height
                            && childView.getHeight() > (height / 2)
                            && childView.isShown()) {
                        break;
                    } else {
                        childView = null;
                    }
                }
                if (childView != null) {
                    container = childView;
                }
            }
        }

        return container;
    }

    /**
     * The copied area is the view's visible size minus padding on every edge and the bottom bar at
     * the bottom. For 1080x2000 with 180 px padding and a 150 px bar, the bitmap is 720x1490 and
     * the source starts 180 px in from the window location. Sizes of zero or less make
     * createBitmap throw.
     */
    Task<Bitmap> getBitmap(Activity activity, View view) {
        final TaskCompletionSource<Bitmap> tskCompletionSource = new TaskCompletionSource<>();
        //crop the padding from every edge and additionally the bottom bar from the bottom,
        //so that the bottom bar is not included into the bitmap.
        int padding = getPadding(activity);
        int bottomBarHeight = getBottomBarHeight(activity);
        int cropHeightFromBottom = padding + bottomBarHeight;
        Rect screenCoordinates = new Rect();
        // Only the width and height are used from this rect. The position comes from
        // getLocationInWindow because PixelCopy on a Window takes window coordinates.
        view.getGlobalVisibleRect(screenCoordinates);
        // The bitmap matches the srcRect size, so pixels are copied 1:1 without scaling.
        final Bitmap bitmap = Bitmap.createBitmap(screenCoordinates.width() - padding - padding,
                screenCoordinates.height() - padding - cropHeightFromBottom,
                Bitmap.Config.ARGB_8888);
        int[] locationInWindow = new int[2];
        view.getLocationInWindow(locationInWindow);
        // One uniquely named thread per request at priority 19, the lowest Android thread
        // priority. The listener quits it after delivering the result. Because the callback runs
        // here rather than on the thread that awaits, the await cannot block its own result.
        HandlerThread backgroundThread = new HandlerThread("BlankDetectionFetchBitmap:" + UUID.randomUUID(), 19);
        final PixelCopy.OnPixelCopyFinishedListener listener = new OnPixelCopyFinishedListenerImpl(tskCompletionSource,
                bitmap, backgroundThread);
        try {
            backgroundThread.start();
            Rect srcRect = new Rect(locationInWindow[0] + padding, locationInWindow[1] + padding,
                    locationInWindow[0] + screenCoordinates.width() - padding, locationInWindow[1] + screenCoordinates.height() - cropHeightFromBottom);
            PixelCopy.request(activity.getWindow(), srcRect, bitmap, listener, new Handler(backgroundThread.getLooper()));
        } catch (Throwable e) {
            // The listener will never run. The task is completed with null so the caller does not
            // wait the full second, and the bitmap and thread are released here.
            Log.d(TAG, "error-PixelCopy-request: " + e);
            bitmap.recycle();
            tskCompletionSource.setResult(null);
            mDependencies.reporter().logError("PixelCopy-request", e);
            backgroundThread.quit();
        }

        return tskCompletionSource.getTask();
    }

    /**
     * Treatment "C" or "T1" gives 60 dp. Other treatments give 30 + digit * 10 dp, so "T2" is 50
     * dp. The value is converted with display density and truncated: 60 dp at density 2.75 is 165
     * px.
     */
    int getPadding(Activity activity) {
        String treatmentWithoutTrigger = mDependencies.weblabService().getTreatmentWithoutTrigger(PADDING_CONTROL_WEBLAB,
                PADDING_CONTROL_WEBLAB_DEFAULT_TREATMENT);

        int dpHeight;
        if (sPadding != null && treatmentWithoutTrigger.equals(sPaddingControlWeblabTreatment)) {
            return sPadding;
        } else {
            sPaddingControlWeblabTreatment = treatmentWithoutTrigger;
            if (PADDING_CONTROL_WEBLAB_DEFAULT_TREATMENT.equals(treatmentWithoutTrigger)
                    || "T1".equals(treatmentWithoutTrigger)) {
                dpHeight = 60;
            } else {
                dpHeight = 30 + MShopRenderingExperiments.getWeblabTreatmentDigit(treatmentWithoutTrigger) * 10;
            }
        }
        float density = activity.getResources().getDisplayMetrics().density;
        sPadding = (int) (dpHeight * density);

        return sPadding;
    }

    /**
     * Returns 0 unless the activity is a ChromeExtensionManagerActivity whose bottom tabs bar view
     * exists and is shown. Any exception, such as a missing extension, also yields 0.
     */
    int getBottomBarHeight(Activity activity) {
        int contributionMarginBottomBar = 0;
        try {
            if (activity instanceof ChromeExtensionManagerActivity) {
                ChromeExtensionManagerActivity chromeActivity = (ChromeExtensionManagerActivity) activity;
                BarExtension bottomTabsBar = (BarExtension) chromeActivity.getChromeExtensionManager().getExtension(
                        StandardChromeExtension.BOTTOM_TABS_BAR_V2);
                View bottomLayout = bottomTabsBar.getView(activity);
                if (bottomLayout != null && bottomLayout.isShown()) {
                    contributionMarginBottomBar = bottomTabsBar.getHeightInPixels(activity.getResources());
                }
            }
        } catch (Throwable e) {
            Log.d(TAG, "error-getBottomBarHeight: " + e);
        }

        return contributionMarginBottomBar;
    }

    /**
     * Analyzes some pixels of the bitmap to make a guess on whether page is blank using following logic:
     *
     * 1. If the bitmap is null or completely empty, we return false.
     * 2. Take the color of the top left corner pixel as reference.
     * 3. All pixels on both diagonals must have the reference color.
     * 4. All pixels of the column at the horizontal middle must have the reference color.
     *
     * If all checks pass the page is considered blank and its color is kept for logging.
     *
     * @param bitmap   Bitmap whose pixels needs be analyzed.
     * @return true if page is blank, false otherwise.
     */
    boolean isBitmapBlankViaPixelReading(final Bitmap bitmap) {
        if (bitmap == null) {
            return false;
        }
        // A bitmap equal to a newly created one means nothing was copied into it. This is reported
        // as not blank.
        if (isBitmapEmpty(bitmap)) {
            return false;
        }
        final int rows = bitmap.getHeight();
        final int columns = bitmap.getWidth();

        // Now that we know bitmap is non empty lets check if the pixels on the diagonals
        // are of same color.

        // First check the diagonal from the top left corner.
        final int color = bitmap.getPixel(0, 0);
        // Each diagonal loop stops at the shorter side. For 720x1490, only (0,0) to (719,719) is
        // checked, so the four loops cover square regions at each corner.
        for (int x = 0, y = 0; x < columns && y < rows; x++, y++) {
            if (color != bitmap.getPixel(x, y)) {
                return false;
            }
        }

        // Now check the diagonal from the bottom right corner.
        for (int x = columns - 1, y = rows - 1; x >= 0 && y >= 0; x--, y--) {
            if (color != bitmap.getPixel(x, y)) {
                return false;
            }
        }

        // Now check the diagonal from the top right corner.
        for (int x = columns - 1, y = 0; x >= 0 && y < rows; x--, y++) {
            if (color != bitmap.getPixel(x, y)) {
                return false;
            }
        }

        // Now check the diagonal from the bottom left corner.
        for (int x = 0, y = rows - 1; x < columns && y >= 0; x++, y--) {
            if (color != bitmap.getPixel(x, y)) {
                return false;
            }
        }

        // Now check the pixels of the column that is located at horizontal middle.
        final int centerColumn = columns / 2;
        for (int y = 0; y < rows; y++) {
            if (color != bitmap.getPixel(centerColumn, y)) {
                return false;
            }
        }

        // Take the 24-bit RGB color of blank page for logging purpose.
        mBlankPageColorHex = String.format("%06X", (0xffffff & color));
        return true;
    }

    /**
     * RGB Color in hexadecimal format of the blank page. This should be called only after
     * #isViewBlank is called.
     */
    String getBlankPageColorHex() {
        // Null unless the most recent isViewBlank call found a blank page.
        return mBlankPageColorHex;
    }

    boolean isBitmapEmpty(final Bitmap bitmap) {
        // The bitmap is empty if it equals a newly created bitmap of the same size.
        final Bitmap emptyBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        // sameAs compares configuration, dimensions and every pixel.
        if (bitmap.sameAs(emptyBitmap)) {
            emptyBitmap.recycle();
            return true;
        }
        return false;
    }

    /**
     * Completes the task once, with the bitmap on success or null otherwise. On failure the bitmap
     * is recycled because no caller will receive it.
     */
    class OnPixelCopyFinishedListenerImpl implements PixelCopy.OnPixelCopyFinishedListener {
        final TaskCompletionSource<Bitmap> mTskCompletionSource;
        final Bitmap mBitmap;
        final HandlerThread mBackgroundThread;

        OnPixelCopyFinishedListenerImpl(TaskCompletionSource<Bitmap> tskCompletionSource, Bitmap bitmap,
                                        HandlerThread backgroundThread) {
            mTskCompletionSource = tskCompletionSource;
            mBitmap = bitmap;
            mBackgroundThread = backgroundThread;
        }

        @Override
        public void onPixelCopyFinished(int copyResult) {
            try {
                if (copyResult == PixelCopy.SUCCESS) {
                    mTskCompletionSource.setResult(mBitmap);
                } else {
                    mBitmap.recycle();
                    mTskCompletionSource.setResult(null);
                }
                // Each request's thread serves one copy only, so it is stopped once the result is
                // set.
                mBackgroundThread.quit();
            } catch (Throwable e) {
                mBitmap.recycle();
                mTskCompletionSource.setResult(null);
                Log.d(TAG, "error-OnPixelCopyFinishedListener: " + e);
                mDependencies.reporter().logError("OnPixelCopyFinishedListener", e);
            }
        }
    }
}
