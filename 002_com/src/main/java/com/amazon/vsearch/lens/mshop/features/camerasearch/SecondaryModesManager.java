/*
 * Relays drawer, failure-page and pager-lock events to registered listeners through a private
 * Handler, so listener lists are changed and walked on that handler's thread in the order the
 * calls are made. Each public method posts a message code, carrying the listener, payload or flag
 * in obj or arg1, and ModesManagerHandler switches on that code to add, remove or notify
 * listeners. Drawer status, network, crop and marketplace values are static, so every instance
 * shares them, and each new instance resets the drawer status to idle. Because registration is
 * queued, a listener receives only queued events posted after its registration message; fade
 * updates bypass the queue.
 */
package com.amazon.vsearch.lens.mshop.features.camerasearch;

import android.os.Handler;
import android.os.Message;

import com.amazon.vsearch.lens.mshop.features.camerasearch.failure.FailurePageActionListener;
import com.amazon.vsearch.lens.mshop.features.camerasearch.listeners.DrawerStateListener;
import com.amazon.vsearch.lens.mshop.features.camerasearch.listeners.SecondaryModePagerLockListener;
import com.amazon.vsearch.lens.mshop.listeners.LensCommonListeners;
import com.amazon.vsearch.lens.mshop.metrics.ModesMetricsWrapper;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Manager for Modes related functionalities
 */
public class SecondaryModesManager {

    private static final String TAG = "SecondaryModesManager";

    /**
     * Fade updates carry a boxed Float alpha in Message.obj. On collapse, every drawer listener is
     * first sent alpha 1.0 and then onDrawerCollapsed.
     */
    private static final int MODES_MSG_DRAWER_FADE_UPDATE = 10;
    private static final float MODES_DRAWER_FADE_ALPHA_COLLAPSED = 1.0f;

    /**
     * Message codes that ModesManagerHandler switches on; each posting method sends one of them,
     * and the numbers only need to be distinct.
     */
    private static final int MODES_MSG_DRAWER_EXPANDED = 15;
    private static final int MODES_MSG_DRAWER_COLLAPSED = 20;
    private static final int MODES_MSG_DRAWER_TOUCHED = 31;
    private static final int MODES_MSG_DRAWER_LISTENER_REGISTER = 40;
    private static final int MODES_MSG_DRAWER_LISTENER_UNREGISTER = 50;
    private static final int MODES_MSG_KRAKENN_LISTENER_REGISTER = 90;
    private static final int MODES_MSG_KRAKENN_LISTENER_UNREGISTER = 100;
    private static final int MODES_MSG_START_TYPE_SEARCH = 120;
    private static final int MODES_MSG_UPLOAD_PHOTO = 160;
    private static final int MODES_MSG_DRAWER_MOVEMENT_LISTENER_REGISTER = 180;
    private static final int MODES_MSG_DRAWER_MOVEMENT_LISTENER_UNREGISTER = 190;
    private static final int MODES_MSG_DRAWER_MOVEMENT_UPDATE = 200;
    private static final int MODES_MSG_TRY_AGAIN = 210;
    private static final int MODES_MSG_BACK_TO_PRODUCT = 220;

    private static final int MODES_MSG_PAGER_LOCK_LISTENER_REGISTER = 260;
    private static final int MODES_MSG_PAGER_LOCK_LISTENER_UNREGISTER = 270;
    private static final int MODES_MSG_LOCK_PAGER = 280;

    /**
     * This is a HashSet, so registering the same drawer listener twice keeps one entry and that
     * listener is notified once; iteration order is unspecified.
     */
    private Set<DrawerStateListener> drawerStateListeners = new HashSet<>();
    /**
     * These lists allow duplicates: a listener registered twice is called twice per event, and one
     * unregister removes only one occurrence.
     */
    private ArrayList<DrawerStateListener.MovementListener> mDrawerMovementListeners = new ArrayList<>();
    private ArrayList<FailurePageActionListener> mFailurePageActionListeners = new ArrayList<>();
    private ArrayList<SecondaryModePagerLockListener> mPagerLockListeners = new ArrayList<>();

    /**
     * Created through Handler's no-argument constructor, so it binds to the Looper of the thread
     * that constructs this manager; that thread must have a Looper, and all queued register,
     * unregister and notify work runs on it.
     */
    private Handler mHandler = new ModesManagerHandler(this);
    /**
     * Static snapshot of the marketplace id and international flag, taken in each constructor and
     * compared later by shouldUpdateModesList.
     */
    private static String sLastMarketplaceId;
    public static Boolean sIsInternationalStore;
    /**
     * Per-instance guard so that updateDrawerTouched notifies only once between collapses.
     */
    private boolean mDrawerTouched = false;

    private static final String MODE_TAG_NAME = "mode";

    /**
     * Values stored in the static sDrawerStatus; this class itself sets only IDLE and MODES, and
     * the other values arrive through setDrawerStatus.
     */
    public static final int DRAWER_STATUS_IDLE = 0;
    public static final int DRAWER_STATUS_MODES = 1;
    public static final int DRAWER_STATUS_RESULT = 2;
    public static final int DRAWER_STATUS_FLP = 3;
    public static final int DRAWER_STATUS_INTL_DIALOG = 4;

    /**
     * Source-retained marker for int values that hold one of the DRAWER_STATUS constants.
     */
    @Retention( value= RetentionPolicy.SOURCE )
    public @interface DrawerStatus{};
    /**
     * Static, so the status is shared by all instances and outlives any single instance; each
     * constructor resets it to idle.
     */
    private static int sDrawerStatus = DRAWER_STATUS_IDLE;
    private static boolean sIsNetworkConnected;
    private static boolean sImageCropping = false;
    private static boolean sImageCropEnabled = false;
    private LensCommonListeners lensCommonListeners;

    /**
     * Reads the marketplace id and international flag from the listeners immediately, so
     * lensCommonListeners must not be null; this overwrites the static snapshot left by any
     * earlier instance.
     */
    public SecondaryModesManager(LensCommonListeners lensCommonListeners) {
        this.lensCommonListeners=lensCommonListeners;
        sLastMarketplaceId = lensCommonListeners.getMarketPlaceID();
        sIsInternationalStore = lensCommonListeners.isInternationalStore();
        sDrawerStatus = DRAWER_STATUS_IDLE;
    }

    public static boolean isImageCropInProgress() {
        return sImageCropping;
    }

    public static void setImageCropping(boolean active) {
        sImageCropping = active;
    }

    public static boolean isImageCropEnabled() {
        return sImageCropEnabled;
    }

    public static void setImageCropEnabled(boolean imageCropEnabled) {
        SecondaryModesManager.sImageCropEnabled = imageCropEnabled;
    }

    public static boolean isNetworkConnected() {
        return sIsNetworkConnected;
    }

    public static void setNetworkConnection(boolean networkConnected) {
        sIsNetworkConnected = networkConnected;
    }

    public static boolean isDrawerStatusIdle() {
        return sDrawerStatus == DRAWER_STATUS_IDLE;
    }

    public static void setDrawerStatus( @DrawerStatus int drawerStatus) {
        sDrawerStatus = drawerStatus;
    }
    @DrawerStatus
    public static int getDrawerStatus() {
        return sDrawerStatus;
    }

    public static void resetDrawerStatus() {
        sDrawerStatus = DRAWER_STATUS_IDLE;
    }

    /**
     * A static nested class holding only a weak reference, so queued messages do not keep the
     * manager reachable; once the manager is collected, any remaining messages are dropped.
     */
    private static class ModesManagerHandler extends Handler {
        private WeakReference<SecondaryModesManager> mRefModesManger;
        ModesManagerHandler(SecondaryModesManager modesManager) {
            mRefModesManger = new WeakReference<>(modesManager);
        }
        @Override
        public void handleMessage(Message msg) {
            SecondaryModesManager modesManager = mRefModesManger.get();

            // Ideally, this should not happen
            if (modesManager == null) return;

            // The register and unregister cases check obj with instanceof, so a null or wrongly
            // typed listener is ignored rather than added.
            switch (msg.what) {
                case MODES_MSG_DRAWER_LISTENER_REGISTER :
                    if (msg.obj instanceof DrawerStateListener) {
                        modesManager.drawerStateListeners.add((DrawerStateListener) msg.obj);
                    }
                    break;
                case MODES_MSG_DRAWER_LISTENER_UNREGISTER :
                    if (msg.obj instanceof DrawerStateListener) {
                        modesManager.drawerStateListeners.remove(msg.obj);
                    }
                    break;
                case MODES_MSG_DRAWER_EXPANDED :
                    for (DrawerStateListener drawerStateListener : modesManager.drawerStateListeners) {
                        drawerStateListener.onDrawerExpanded();
                    }
                    break;
                // Full opacity is sent before onDrawerCollapsed, so each listener is back at alpha
                // 1.0 when it is told the drawer closed.
                case MODES_MSG_DRAWER_COLLAPSED :
                    for (DrawerStateListener drawerStateListener : modesManager.drawerStateListeners ) {
                        drawerStateListener.onDrawerFadeUpdate(MODES_DRAWER_FADE_ALPHA_COLLAPSED);
                        drawerStateListener.onDrawerCollapsed();
                    }
                    break;
                case MODES_MSG_DRAWER_TOUCHED :
                    for (DrawerStateListener drawerStateListener : modesManager.drawerStateListeners) {
                        drawerStateListener.onDrawerTouched();
                    }
                    break;
                case MODES_MSG_DRAWER_FADE_UPDATE :
                    // Unboxes the Float that onDrawerFadeUpdate placed in obj; a missing or
                    // non-Float obj would throw here.
                    float alpha = (float) msg.obj;
                    for (DrawerStateListener drawerStateListener : modesManager.drawerStateListeners) {
                        drawerStateListener.onDrawerFadeUpdate(alpha);
                    }
                    break;
                case MODES_MSG_KRAKENN_LISTENER_REGISTER :
                    if (msg.obj instanceof FailurePageActionListener) {
                        modesManager.mFailurePageActionListeners.add((FailurePageActionListener) msg.obj);
                    }
                    break;
                case MODES_MSG_KRAKENN_LISTENER_UNREGISTER :
                    if (msg.obj instanceof FailurePageActionListener) {
                        modesManager.mFailurePageActionListeners.remove(msg.obj);
                    }
                    break;
                case MODES_MSG_START_TYPE_SEARCH :
                    for (FailurePageActionListener failurePageActionListener : modesManager.mFailurePageActionListeners) {
                        failurePageActionListener.startTypeSearch();
                    }
                    break;
                case MODES_MSG_UPLOAD_PHOTO :
                    for (FailurePageActionListener failurePageActionListener : modesManager.mFailurePageActionListeners) {
                        failurePageActionListener.uploadPhoto();
                    }
                    break;
                case MODES_MSG_DRAWER_MOVEMENT_LISTENER_REGISTER :
                    if (msg.obj instanceof DrawerStateListener.MovementListener) {
                        modesManager.mDrawerMovementListeners.add((DrawerStateListener.MovementListener) msg.obj);
                    }
                    break;
                case MODES_MSG_DRAWER_MOVEMENT_LISTENER_UNREGISTER :
                    if (msg.obj instanceof DrawerStateListener.MovementListener) {
                        modesManager.mDrawerMovementListeners.remove(msg.obj);
                    }
                    break;
                case MODES_MSG_DRAWER_MOVEMENT_UPDATE :
                    for (DrawerStateListener.MovementListener movementListener : modesManager.mDrawerMovementListeners) {
                        // obj is the Offset passed to onDrawerMovement, and it is handed to every
                        // movement listener unchanged, including when it is null.
                        movementListener.onMove((DrawerStateListener.MovementListener.Offset)msg.obj);
                    }
                    break;
                case MODES_MSG_TRY_AGAIN :
                    for (FailurePageActionListener failurePageActionListener : modesManager.mFailurePageActionListeners) {
                        failurePageActionListener.tryAgain();
                    }
                    break;
                case MODES_MSG_BACK_TO_PRODUCT :
                    for (FailurePageActionListener failurePageActionListener : modesManager.mFailurePageActionListeners) {
                        failurePageActionListener.backToProduct();
                    }
                    break;

                case MODES_MSG_PAGER_LOCK_LISTENER_REGISTER:
                    if (msg.obj instanceof SecondaryModePagerLockListener) {
                        modesManager.mPagerLockListeners.add((SecondaryModePagerLockListener) msg.obj);
                    }
                    break;

                case MODES_MSG_PAGER_LOCK_LISTENER_UNREGISTER:
                    if (msg.obj instanceof SecondaryModePagerLockListener) {
                        modesManager.mPagerLockListeners.remove((SecondaryModePagerLockListener) msg.obj);
                    }
                    break;

                case MODES_MSG_LOCK_PAGER:
                    // lockPager encodes the flag in arg1 as 1 or 0; any other value reads as
                    // unlocked.
                    boolean lock = msg.arg1 == 1;
                    for (SecondaryModePagerLockListener pagerLockListener : modesManager.mPagerLockListeners) {
                        pagerLockListener.lockPager(lock);
                    }
                    break;

            }
        }
    }

    /**
     * Like every register and unregister call here, this only queues the change, so an event
     * queued earlier still reaches a listener being removed and is missed by one being added.
     */
    public void registerKrakennActionListener(FailurePageActionListener failurePageActionListener) {
        mHandler.sendMessage(mHandler.obtainMessage(MODES_MSG_KRAKENN_LISTENER_REGISTER, failurePageActionListener));
    }

    public void unregisterKrakennActionListener(FailurePageActionListener failurePageActionListener) {
        mHandler.sendMessage(mHandler.obtainMessage(MODES_MSG_KRAKENN_LISTENER_UNREGISTER, failurePageActionListener));
    }

    /**
     * Each failure-page action is queued and then fanned out to every registered
     * FailurePageActionListener in registration order.
     */
    public void startTypeToSearch() {
        mHandler.sendMessage(mHandler.obtainMessage(MODES_MSG_START_TYPE_SEARCH));
    }

    public void startUploadPhoto() {
        mHandler.sendMessage(mHandler.obtainMessage(MODES_MSG_UPLOAD_PHOTO));
    }

    public void backToProduct() {
        mHandler.sendMessage(mHandler.obtainMessage(MODES_MSG_BACK_TO_PRODUCT));
    }

    public void tryAgain() {
        mHandler.sendMessage(mHandler.obtainMessage(MODES_MSG_TRY_AGAIN));
    }

    public void registerDrawerStateListener(DrawerStateListener drawerStateListener) {
        mHandler.sendMessage(mHandler.obtainMessage(MODES_MSG_DRAWER_LISTENER_REGISTER, drawerStateListener));
    }

    public void unregisterDrawerStateListener(DrawerStateListener drawerStateListener) {
        mHandler.sendMessage(mHandler.obtainMessage(MODES_MSG_DRAWER_LISTENER_UNREGISTER, drawerStateListener));
    }

    /**
     * Unlike the other notifications, dispatchMessage runs the fade case at once on the calling
     * thread instead of queuing it, so listeners see every alpha value in order, but any
     * registration still in the queue has not yet been applied.
     */
    public void onDrawerFadeUpdate(float alpha) {
        mHandler.removeMessages(MODES_MSG_DRAWER_FADE_UPDATE);
        Message msg = mHandler.obtainMessage(MODES_MSG_DRAWER_FADE_UPDATE, alpha);
        mHandler.dispatchMessage(msg);
    }

    /**
     * Removing any pending expansion message first merges repeated calls made before the handler
     * runs into one onDrawerExpanded.
     */
    public void onDrawerExpanded() {
        mHandler.removeMessages(MODES_MSG_DRAWER_EXPANDED);
        mHandler.sendMessage(mHandler.obtainMessage(MODES_MSG_DRAWER_EXPANDED));
    }

    /**
     * Logs the metric, then resets the touch guard and the static status to idle right away,
     * before listeners are notified through the queue.
     */
    public void onDrawerCollapsed() {
        ModesMetricsWrapper.logTapToStartDisplayedWithTimers();
        mDrawerTouched = false;
        sDrawerStatus = DRAWER_STATUS_IDLE;
        mHandler.removeMessages(MODES_MSG_DRAWER_COLLAPSED);
        mHandler.sendMessage(mHandler.obtainMessage(MODES_MSG_DRAWER_COLLAPSED));
    }

    /**
     * Example: touch, touch, collapse, touch sends two onDrawerTouched events, because only
     * onDrawerCollapsed clears mDrawerTouched.
     */
    public void updateDrawerTouched() {
        if (!mDrawerTouched) {
            mHandler.removeMessages(MODES_MSG_DRAWER_TOUCHED);
            mHandler.sendMessage(mHandler.obtainMessage(MODES_MSG_DRAWER_TOUCHED));
            mDrawerTouched = true;
            sDrawerStatus = DRAWER_STATUS_MODES;
        }
    }

    public void registerDrawerMovement(DrawerStateListener.MovementListener movementListener) {
        mHandler.sendMessage(mHandler.obtainMessage(MODES_MSG_DRAWER_MOVEMENT_LISTENER_REGISTER, movementListener));
    }

    public void unregisterDrawerMovement(DrawerStateListener.MovementListener movementListener) {
        mHandler.sendMessage(mHandler.obtainMessage(MODES_MSG_DRAWER_MOVEMENT_LISTENER_UNREGISTER, movementListener));
    }

    /**
     * Movement updates are not merged: every offset is queued and delivered in order.
     */
    public void onDrawerMovement(DrawerStateListener.MovementListener.Offset offset) {
        mHandler.sendMessage(mHandler.obtainMessage(MODES_MSG_DRAWER_MOVEMENT_UPDATE, offset));
    }

    public void registerModePagerLockListener(SecondaryModePagerLockListener pagerLockListener) {
        mHandler.sendMessage(mHandler.obtainMessage(MODES_MSG_PAGER_LOCK_LISTENER_REGISTER, pagerLockListener));
    }

    public void unregisterModePagerLockListener(SecondaryModePagerLockListener pagerLockListener) {
        mHandler.sendMessage(mHandler.obtainMessage(MODES_MSG_PAGER_LOCK_LISTENER_UNREGISTER, pagerLockListener));
    }

    /**
     * Dropping any pending lock message keeps only the latest request: calling lockPager(true) and
     * then lockPager(false) before the handler runs delivers only false.
     */
    public void lockPager(boolean lock) {
        mHandler.removeMessages(MODES_MSG_LOCK_PAGER);
        mHandler.sendMessage(mHandler.obtainMessage(MODES_MSG_LOCK_PAGER, lock? 1 : 0, 0));
    }

    /**
     * Returns true when the snapshot taken at construction no longer matches the listeners: the
     * stored id is null or empty, the current id differs, the stored flag is null, or the flag's
     * value has changed.
     */
    private boolean shouldUpdateModesList() {
        if ( ( sLastMarketplaceId == null || sLastMarketplaceId.length() == 0 ) || !sLastMarketplaceId.equals( lensCommonListeners.getMarketPlaceID())) {
            return true;
        }
        // Example: a stored flag of TRUE and a current value of false fail equals, so this returns
        // true; the boolean argument is autoboxed for Boolean.equals.
        if ( !( sIsInternationalStore != null && sIsInternationalStore.equals( lensCommonListeners.isInternationalStore()) ) ) {
            return true;
        }
        return false;

    }

    public LensCommonListeners getLensCommonListeners() {
        return lensCommonListeners;
    }
}
