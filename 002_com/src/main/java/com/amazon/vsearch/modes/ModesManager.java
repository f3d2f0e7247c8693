/*
 * Builds the list of modes from XML resources and relays drawer, pager, label and mode-switch
 * events to registered listeners. getModesList parses the product-search and default-mode XML and
 * keeps modes that are enabled and whose fragment class can be loaded. It sorts them by hint
 * number, may reorder them through ModeV2Util, and caches the result until the host activity
 * reports a different marketplace ID or international-store flag. Register, unregister and event
 * calls post messages to one Handler, so listener lists are changed and notified on the thread
 * that created the manager, in the order the messages were posted; onDrawerFadeUpdate instead
 * dispatches at once. Drawer status, crop, network and marketplace values are static and so shared
 * by all instances.
 */
package com.amazon.vsearch.modes;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;

import com.amazon.vsearch.modes.krakenn.KrakennActionListener;
import com.amazon.vsearch.modes.listeners.DrawerStateListener;
import com.amazon.vsearch.modes.listeners.FeaturesProvider;
import com.amazon.vsearch.modes.listeners.ModeLabelScrollListener;
import com.amazon.vsearch.modes.listeners.ModePagerLockListener;
import com.amazon.vsearch.modes.listeners.ModesCommonListeners;
import com.amazon.vsearch.modes.listeners.ModesStateListener;
import com.amazon.vsearch.modes.metrics.ModesMetricsWrapper;
import com.amazon.vsearch.modes.util.ModesPreference;
import com.amazon.vsearch.modes.v2.config.ModesConfigProviderV2;
import com.amazon.vsearch.modes.v2.modes.ModeV2Util;

import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ModesManager {
    private static final String TAG = ModesManager.class.getSimpleName();
    private Context mContext;
    private List<Mode> modesList;
    /**
     * Modes whose isEnabled() is false, parsed from the default-modes XML on first use; stays null
     * until getInvisibleModesList runs.
     */
    private List<Mode> mInvisibleModesList;
    private ModesCommonListeners mModesCommonListeners;
    /**
     * Set only when getModesList takes the V2 reordering path; otherwise it stays null.
     */
    private ModeV2Util mModeV2Util;

    /**
     * Read by isNoModeSelected and written only through setNoModesStatus.
     */
    private boolean mNoModeSelected = false;
    /**
     * Static, so one value is shared by every manager; it is set from outside through
     * setNetworkConnection.
     */
    private static boolean sIsNetworkConnected = false;

    private static final String MODE_TAG_NAME = "mode";
    /**
     * Sent to every drawer listener on collapse, just before onDrawerCollapsed, so listeners see
     * the fade reset to 1.0 ahead of the collapse callback.
     */
    private static final float MODES_DRAWER_FADE_ALPHA_COLLAPSED = 1.0f;
    public static final String DEFAULT_PRODUCT_SEARCH_MODE_NAME_KEY = "DefaultProductSearch";
    public static final String MODES_DRAWER_INITIAL_EXPANDED = "expandDrawer";

    /**
     * Marketplace ID and international flag seen when the cached modes list was last built;
     * shouldUpdateModesList compares them with the activity's current values. Because they are
     * static, each constructor overwrites them for all instances.
     */
    private static String sLastMarketplaceId = null;
    public static Boolean sIsInternationalStore = null;

    /**
     * Handler message codes, each selecting one branch in ModesManagerHandler.handleMessage;
     * several are cleared with removeMessages before a new one is posted so that only the newest
     * request stays queued.
     */
    private static final int MODES_MSG_DRAWER_FADE_UPDATE = 10;
    private static final int MODES_MSG_DRAWER_EXPANDED = 15;
    private static final int MODES_MSG_DRAWER_COLLAPSED = 20;
    private static final int MODES_MSG_DRAWER_HIDE_MODES_TITLE = 30;
    private static final int MODES_MSG_DRAWER_TOUCHED = 31;
    private static final int MODES_MSG_DRAWER_LISTENER_REGISTER = 40;
    private static final int MODES_MSG_DRAWER_LISTENER_UNREGISTER = 50;
    private static final int MODES_MSG_STATE_RESET = 60;
    private static final int MODES_MSG_STATE_LISTENER_REGISTER = 70;
    private static final int MODES_MSG_STATE_LISTENER_UNREGISTER = 80;

    private static final int MODES_MSG_KRAKENN_LISTENER_REGISTER = 90;
    private static final int MODES_MSG_KRAKENN_LISTENER_UNREGISTER = 100;
    private static final int MODES_MSG_KRAKENN_SHOW_DIALOG = 110;

    private static final int MODES_MSG_START_TYPE_SEARCH = 120;
    private static final int MODES_MSG_SWITCH_TO_NEW_MODE = 130;
    private static final int MODES_MSG_AR_VIEW_CATEGORY = 140;
    private static final int MODES_MSG_UPLOAD_PHOTO = 160;
    private static final int MODES_MSG_START_URL = 170;
    private static final int MODES_MSG_DRAWER_MOVEMENT_LISTENER_REGISTER = 180;
    private static final int MODES_MSG_DRAWER_MOVEMENT_LISTENER_UNREGISTER = 190;
    private static final int MODES_MSG_DRAWER_MOVEMENT_UPDATE = 200;
    private static final int MODES_MSG_TRY_AGAIN = 210;
    private static final int MODES_MSG_BACK_TO_PRODUCT = 220;
    private static final int MODES_MSG_LABEL_LISTENER_REGISTER = 230;
    private static final int MODES_MSG_LABEL_LISTENER_UNREGISTER = 240;
    private static final int MODES_MSG_SCROLL_LABEL = 250;
    /**
     * Debounce delay for scrollModeLabel: listeners are asked to center the label only after 200
     * ms pass with no further call.
     */
    private static final int DELAY_MILLI_SECONDS_UPDATE_MODE_LABEL = 200;
    private static final int MODES_MSG_PAGER_LOCK_LISTENER_REGISTER = 260;
    private static final int MODES_MSG_PAGER_LOCK_LISTENER_UNREGISTER = 270;
    private static final int MODES_MSG_LOCK_PAGER = 280;
    private static final int MODES_MSG_SHOW_MODES_LABEL = 290;


    /**
     * These lists are read and changed only inside the handler, so additions and removals take
     * effect in order with the events queued around them.
     */
    private ArrayList<DrawerStateListener> mListeners;
    private ArrayList<ModesStateListener> mModesStateListeners;
    private ArrayList<KrakennActionListener> mKrakennActionListeners;
    private ArrayList<DrawerStateListener.MovementListener> mDrawerMovementListeners;
    private ArrayList<ModeLabelScrollListener> mLabelScrollListeners;
    private ArrayList<ModePagerLockListener> mPagerLockListeners;

    // DrawerStatus definitions
    public static final int DRAWER_STATUS_IDLE = 0;
    public static final int DRAWER_STATUS_MODES = 1;
    public static final int DRAWER_STATUS_RESULT = 2;
    public static final int DRAWER_STATUS_FLP = 3;
    public static final int DRAWER_STATUS_INTL_DIALOG = 4;

    /**
     * Source-retention marker for the DRAWER_STATUS_* values; it is not kept in class files, and
     * nothing in this class applies it.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface DrawerStatus {}

    /**
     * Created in the constructor with no Looper argument, so it is bound to the Looper of the
     * thread that builds the manager, and queued messages are handled there.
     */
    private Handler mHandler;
    /**
     * True from the first touch after a collapse until the next onDrawerCollapsed; it gates the
     * single touched notification in updateDrawerTouched.
     */
    private boolean mDrawerTouched;
    /**
     * Static drawer phase, one of DRAWER_STATUS_*. It is written directly by the constructor,
     * updateDrawerTouched, onDrawerCollapsed, setDrawerStatus and resetDrawerStatus, not through
     * the handler, so readers see a change immediately.
     */
    private static int sDrawerStatus;
    /**
     * Static crop flags shared across instances; this class only stores and returns them.
     */
    private static boolean sImageCropping = false;
    private static boolean sImageCropEnabled = false;
    private static final String AMAZON_PAY_FRAGMENT_CLASSNAME
        = "com.amazon.vsearch.amazonpay.AmazonPayMode";

    /**
     * Requires an Activity that implements ModesCommonListeners, because the context is cast to
     * both; any other context throws ClassCastException here. It also reseeds the static
     * marketplace snapshot and resets the shared drawer status to idle, which every other instance
     * sees too.
     */
    public ModesManager(Context context) {
        mContext = context;
        mListeners = new ArrayList<DrawerStateListener>();
        mModesStateListeners = new ArrayList<ModesStateListener>();
        mKrakennActionListeners = new ArrayList<KrakennActionListener>();
        mDrawerMovementListeners = new ArrayList<DrawerStateListener.MovementListener>();
        mLabelScrollListeners = new ArrayList<>();
        mPagerLockListeners = new ArrayList<>();
        mHandler = new ModesManagerHandler(this);
        mDrawerTouched = false;
        mModesCommonListeners = (ModesCommonListeners) (Activity) context;
        sLastMarketplaceId = mModesCommonListeners.getMarketPlaceID();
        sIsInternationalStore = mModesCommonListeners.isInternationalStore();
        sDrawerStatus = DRAWER_STATUS_IDLE;
        mModeV2Util= null;
    }

    /**
     * Walks the whole XML document, turning each mode start tag into a Mode built from the
     * VisualSearchMode styleable attributes; other tags are skipped. A mode is kept when isEnabled
     * or getEnabledV2 is true and its fragment class loads. The loop calls next before checking
     * the tag, so the initial event is not inspected and the loop stops once next reaches
     * END_DOCUMENT.
     */
    private List<Mode> getModeList(Context context, XmlResourceParser parser)
            throws XmlPullParserException, IOException {
        List<Mode> allowedModes = new ArrayList<>();
        while (parser.getEventType() != XmlPullParser.END_DOCUMENT) {
            if (parser.next() == XmlPullParser.START_TAG) {
                if (MODE_TAG_NAME.equals(parser.getName())) {
                    TypedArray attributes = context.getResources().obtainAttributes(
                            Xml.asAttributeSet(parser),
                            R.styleable.VisualSearchMode);
                    FeaturesProvider featuresProvider =
                        mModesCommonListeners.getFeaturesProvider();

                    Mode mode = new Mode(mContext, attributes, featuresProvider);
                    // The TypedArray is recycled right after the Mode constructor reads it, so
                    // Mode must not keep using the array afterwards.
                    attributes.recycle();

                    if (mode.isEnabled() || mode.getEnabledV2()) {
                        addModeIfAvailable(mode, allowedModes);
                    }
                }
            }
        }
        return allowedModes;
    }

    /**
     * Parses the same way as getModeList but applies no enabled or class-loading filter. It
     * returns the mode whose fragment class name equals the class-name constant, the last one if
     * several match, or null if none does.
     */
    private Mode getAmazonPayMode(Context context, XmlResourceParser parser)
        throws XmlPullParserException, IOException {

        Mode amazonPayMode = null;
        while (parser.getEventType() != XmlPullParser.END_DOCUMENT) {
            if (parser.next() == XmlPullParser.START_TAG) {
                if (MODE_TAG_NAME.equals(parser.getName())) {
                    TypedArray attributes = context.getResources().obtainAttributes(
                        Xml.asAttributeSet(parser),
                        R.styleable.VisualSearchMode);
                    FeaturesProvider featuresProvider =
                        mModesCommonListeners.getFeaturesProvider();

                    Mode mode = new Mode(mContext, attributes, featuresProvider);
                    attributes.recycle();
                    if (mode.getFragmentClassName()
                        .equals(AMAZON_PAY_FRAGMENT_CLASSNAME)) {
                        amazonPayMode = mode;
                    }
                }
            }
        }
        return amazonPayMode;
    }

    /**
     * Empties the cached list in place so the next getModesList call rebuilds it; the invisible
     * list and mModeV2Util are left as they are.
     */
    public void reset() {
        if (null != modesList && !modesList.isEmpty()) {
            modesList.clear();
        }
    }

    /**
     * Returns the cached list when it is non-empty and the marketplace snapshot still matches;
     * otherwise it rebuilds from XML. For example, if the stored ID is "A" and the activity now
     * reports "B", the snapshot is updated and the cache cleared before rebuilding. Callers get
     * the cached list itself, so changes they make to it persist.
     */
    public List<Mode> getModesList(final String modeName) {
        if (shouldUpdateModesList()) {
            sLastMarketplaceId = mModesCommonListeners.getMarketPlaceID();
            sIsInternationalStore = mModesCommonListeners.isInternationalStore();
            if (modesList != null) {
                modesList.clear();
            }
        }

        // An empty cache counts as no cache, so a build that produced zero modes is retried on
        // every call.
        if (modesList != null && !modesList.isEmpty()) {
            return modesList;
        }
        modesList = new ArrayList<>();

        // get the product search xml
        Mode productSearchMode = getProductSearchModeList(modeName);
        List<Mode> defaultAlternateModeList = getDefaultModesList();
        // A missing product-search mode is simply left out; the default modes are still added.
        if (productSearchMode != null) {
            modesList.add(productSearchMode);
        }
        modesList.addAll(defaultAlternateModeList);
        // Sorts by ascending hint number: hints 3, 1, 2 become 1, 2, 3. Collections.sort is
        // stable, so modes with equal hints keep their insertion order, with the product-search
        // mode ahead of the default modes.
        Collections.sort(modesList, new Comparator<Mode>() {
            @Override
            public int compare(Mode mode1, Mode mode2) {
                return (mode1.getHintNumber() - mode2.getHintNumber());
            }
        });
        // reorder modes for V2 and append prominent ingresses
        if(ModesConfigProviderV2.getModesOrderList() != null &&
                ModesConfigProviderV2.getProminentIngressModesOrderList() != null) {
            mModeV2Util = new ModeV2Util(modesList,
                mModesCommonListeners.getFeaturesProvider()
                    .isProminentIngressesEnabled());
            modesList = mModeV2Util.getModesV2List();

            // Add product search mode
            if (modeName != null) {
                modesList.add(1, productSearchMode);
            }
        }
        return modesList;
    }

    /**
     * Returns the parsed product-search mode whose name equals modeName, else the first parsed
     * one, and null when the XML yields no usable mode or fails to parse. TextUtils.equals treats
     * two nulls as equal, so a null modeName matches a mode with a null name before the fallback
     * applies.
     */
    private Mode getProductSearchModeList(String modeName) {
        XmlResourceParser parser
                = mContext.getResources().getXml(R.xml.a9vs_product_search_modes);
        try {
            List<Mode> prodSearchList = getModeList(mContext, parser);
            for (Mode mode : prodSearchList) {
                if (TextUtils.equals(modeName, mode.getModeName())) {
                    return mode;
                }
            }
            return prodSearchList.isEmpty() ? null : prodSearchList.get(0);
        } catch (XmlPullParserException e) {
            Log.w(TAG, "VS modes XML parse error", e);
        } catch (IOException e) {
            Log.w(TAG, "VS modes XML parse IOException", e);
        } finally {
            // Runs on every path, including the early return from inside the loop, so the resource
            // parser is always closed.
            parser.close();
        }
        return null;
    }

    /**
     * Parses the pay-mode XML resource again on each call; nothing is cached. Parse and IO errors
     * are logged and yield null.
     */
    public Mode getAmazonPayMode() {
        XmlResourceParser parser = mContext.getResources().getXml(R.xml.a9vs_amazon_pay_mode);
        try {
            Mode mode = getAmazonPayMode(mContext, parser);
            return mode == null ? null : mode;
        } catch (XmlPullParserException e) {
            Log.w(TAG, "VS modes XML parse error", e);
        } catch (IOException e) {
            Log.w(TAG, "VS modes XML parse IOException", e);
        } finally {
            parser.close();
        }
        return null;
    }

    /**
     * Returns an empty list instead of null on a parse error, so getModesList can call addAll
     * without a check.
     */
    private List<Mode> getDefaultModesList() {
        XmlResourceParser parser
                = mContext.getResources().getXml(R.xml.a9vs_default_modes);
        try {
            List<Mode> defaultAlternateModeList = getModeList(mContext, parser);
            return defaultAlternateModeList;
        } catch (XmlPullParserException e) {
            Log.w(TAG, "VS modes XML parse error", e);
        } catch (IOException e) {
            Log.w(TAG, "VS modes XML parse IOException", e);
        } finally {
            parser.close();
        }
        return new ArrayList<Mode>();
    }

    /**
     * Same as getModesList(null), so on the V2 path the product-search mode is not reinserted at
     * index 1.
     */
    public List<Mode> getModesList() {
        return getModesList(null);
    }

    /**
     * Caches only a non-empty result, so when no mode is disabled the XML is parsed again on each
     * call. Unlike modesList, this cache is not cleared when the marketplace changes.
     */
    public List<Mode> getInvisibleModesList() {
        if (null != mInvisibleModesList && !mInvisibleModesList.isEmpty()) {
            return mInvisibleModesList;
        }

        Context context = mContext;
        XmlResourceParser parser = context.getResources().getXml(R.xml.a9vs_default_modes);
        try {
            mInvisibleModesList = getInvisibleModeList(context, parser);
            return mInvisibleModesList;
        } catch (XmlPullParserException e) {
            Log.w(TAG, "VS modes XML parse error", e);
        } catch (IOException e) {
            Log.w(TAG, "VS modes XML parse IOException", e);
        } finally {
            parser.close();
        }
        return new ArrayList<>();
    }

    /**
     * Mirrors getModeList with the filter inverted: keeps modes whose isEnabled is false, still
     * subject to the class-loading check. getEnabledV2 is not consulted, so a mode with isEnabled
     * false and getEnabledV2 true appears both here and in getModesList.
     */
    private List<Mode> getInvisibleModeList(Context context, XmlResourceParser parser)
            throws XmlPullParserException, IOException {
        List<Mode> invisibleModes = new ArrayList<>();
        while (parser.getEventType() != XmlPullParser.END_DOCUMENT) {
            if (parser.next() == XmlPullParser.START_TAG) {
                if (MODE_TAG_NAME.equals(parser.getName())) {
                    TypedArray attributes = context.getResources().obtainAttributes(
                            Xml.asAttributeSet(parser),
                            R.styleable.VisualSearchMode);
                    FeaturesProvider featuresProvider =
                        mModesCommonListeners.getFeaturesProvider();
                    Mode mode = new Mode(mContext, attributes, featuresProvider);
                    attributes.recycle();
                    if (!mode.isEnabled()) {
                        addModeIfAvailable(mode, invisibleModes);
                    }
                }
            }
        }
        return invisibleModes;
    }


    /**
     * Finds the index of the mode saved in ModesPreference within the cached list, and falls back
     * to 0 when the list is null or has no match. With a cached list of modes named a, b, c and
     * saved name b, it returns 1.
     */
    @SuppressWarnings("unused")
    int getDefaultModePosition() {

        String defaultMode = ModesPreference.getSelectedMode(mContext);
        int position = 0;
        for (int index = 0; modesList != null && index < modesList.size(); index++) {
            Mode mode = modesList.get(index);
            if (mode.getModeName().equals(defaultMode)) {
                position = index;
                break;
            }
        }
        return position;
    }

    /**
     * Keeps a mode only if its fragment class can be loaded by name; Class.forName also
     * initializes that class. A ClassNotFoundException is logged and the mode dropped, so one
     * missing class does not stop the parse.
     */
    private void addModeIfAvailable(Mode mode, List<Mode> allowedModes) {
        try {
            Class.forName(mode.getFragmentClassName());
            allowedModes.add(mode);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            // Modes whose fragment class is missing are skipped
            Log.e(TAG, "Unable to find class for Modes " + mode.getFragmentClassName());
        }
    }

    public boolean isNoModeSelected() {
        return this.mNoModeSelected;
    }

    public static boolean isImageCropInProgress() {
        return sImageCropping;
    }

    public static void setImageCropping(boolean crop) {
        sImageCropping = crop;
    }

    public static boolean isImageCropEnabled() {
        return sImageCropEnabled;
    }

    public static void setImageCropEnabled(boolean crop) {
        sImageCropEnabled = crop;
    }

    /**
     * Package-private, so only code in this package can change the flag read by isNoModeSelected.
     */
    void setNoModesStatus(boolean noModesAvailable) {
        mNoModeSelected = noModesAvailable;
    }

    public static boolean isNetworkConnected() {
        return sIsNetworkConnected;
    }

    public static void setNetworkConnection(boolean connected) {
        sIsNetworkConnected = connected;
    }

    public static boolean isDrawerStatusIdle() {
        return sDrawerStatus == DRAWER_STATUS_IDLE;
    }

    /**
     * Stores any int without checking it against the DRAWER_STATUS_* constants.
     */
    public static void setDrawerStatus(final int status) {
        sDrawerStatus = status;
    }

    public static int getDrawerStatus() {
        return sDrawerStatus;
    }

    public static void resetDrawerStatus() {
        sDrawerStatus = DRAWER_STATUS_IDLE;
    }

    /**
     * Registration is queued like every event, so an event posted before this call is delivered
     * without the new listener, and one posted after it reaches the new listener.
     */
    public void registerKrakennActionListener(final KrakennActionListener listener) {
        mHandler.sendMessage(mHandler.obtainMessage(MODES_MSG_KRAKENN_LISTENER_REGISTER,
                listener));
    }

    public void unregisterKrakennActionListener(final KrakennActionListener listener) {
        mHandler.sendMessage(mHandler.obtainMessage(MODES_MSG_KRAKENN_LISTENER_UNREGISTER,
                listener));
    }

    /**
     * This and the methods below it only post messages; the work happens later in handleMessage,
     * which calls every registered Krakenn listener.
     */
    public void onShowKrakennDialog() {
        mHandler.sendMessage(mHandler.obtainMessage(MODES_MSG_KRAKENN_SHOW_DIALOG));
    }

    public void startTypeToSearch() {
        mHandler.sendMessage(mHandler.obtainMessage(MODES_MSG_START_TYPE_SEARCH));
    }

    /**
     * The value is matched case-insensitively against each cached mode's help value when the
     * message is handled, in handleSwitchToNewMode.
     */
    public void switchToNewMode(final String modeHelpValue) {
        mHandler.sendMessage(mHandler.obtainMessage(MODES_MSG_SWITCH_TO_NEW_MODE,
                modeHelpValue));
    }

    public void startARViewCategory(final String url) {
        mHandler.sendMessage(mHandler.obtainMessage(MODES_MSG_AR_VIEW_CATEGORY, url));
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

    public void registerModeLabelScrollListener(final ModeLabelScrollListener listener) {
        mHandler.sendMessage(mHandler.obtainMessage(MODES_MSG_LABEL_LISTENER_REGISTER,
                listener));
    }

    public void unregisterModeLabelScrollListener(final ModeLabelScrollListener listener) {
        mHandler.sendMessage(mHandler.obtainMessage(MODES_MSG_LABEL_LISTENER_UNREGISTER,
                listener));
    }

    /**
     * Any scroll request still pending is removed before a new one is scheduled 200 ms out. Calls
     * at 0 ms and 150 ms therefore produce a single centerModeLabel at about 350 ms.
     */
    public void scrollModeLabel() {
        mHandler.removeMessages(MODES_MSG_SCROLL_LABEL);
        mHandler.sendEmptyMessageDelayed(MODES_MSG_SCROLL_LABEL,
                DELAY_MILLI_SECONDS_UPDATE_MODE_LABEL);
    }

    public void registerModePagerLockListener(final ModePagerLockListener listener) {
        mHandler.sendMessage(mHandler.obtainMessage(MODES_MSG_PAGER_LOCK_LISTENER_REGISTER,
                listener));
    }

    public void unregisterModePagerLockListener(final ModePagerLockListener listener) {
        mHandler.sendMessage(mHandler.obtainMessage(MODES_MSG_PAGER_LOCK_LISTENER_UNREGISTER,
                listener));
    }

    /**
     * Removing a still-queued lock request first means listeners get only the newest state when
     * several are posted before the handler runs. The boolean travels in arg1 as 1 or 0.
     */
    public void lockPager(final boolean lock) {
        mHandler.removeMessages(MODES_MSG_LOCK_PAGER);

        mHandler.sendMessage(mHandler.obtainMessage(MODES_MSG_LOCK_PAGER, lock ? 1 : 0, 0));
    }

    /**
     * Same coalescing and 1/0 encoding as lockPager, but the value goes to the Krakenn listeners'
     * showModesLabel.
     */
    public void showModesLabel(final boolean show) {
        mHandler.removeMessages(MODES_MSG_SHOW_MODES_LABEL);

        mHandler.sendMessage(mHandler.obtainMessage(MODES_MSG_SHOW_MODES_LABEL, show ? 1 : 0, 0));
    }

    void registerDrawerStateListener(final DrawerStateListener listener) {
        mHandler.sendMessage(mHandler.obtainMessage(MODES_MSG_DRAWER_LISTENER_REGISTER,
                listener));
    }

    void unregisterDrawerStateListener(final DrawerStateListener listener) {
        mHandler.sendMessage(mHandler.obtainMessage(MODES_MSG_DRAWER_LISTENER_UNREGISTER,
                listener));
    }

    /**
     * Unlike the other events, this calls dispatchMessage on the calling thread instead of
     * queuing, so listeners are notified before it returns. Any queued fade message is removed
     * first, and a listener whose register message is still queued is not reached. The float is
     * boxed into a Float for msg.obj.
     */
    public void onDrawerFadeUpdate(float alpha) {
        mHandler.removeMessages(MODES_MSG_DRAWER_FADE_UPDATE);
        final Message msg = mHandler.obtainMessage(MODES_MSG_DRAWER_FADE_UPDATE,
                alpha);
        mHandler.dispatchMessage(msg);
    }

    void onDrawerExpanded() {
        mHandler.removeMessages(MODES_MSG_DRAWER_EXPANDED);
        mHandler.sendMessage(mHandler.obtainMessage(MODES_MSG_DRAWER_EXPANDED));
    }

    /**
     * Does its direct work first: logs the metric, clears the touched flag so the next touch
     * notifies again, and returns the shared status to idle; listeners then get the queued
     * collapse.
     */
    public void onDrawerCollapsed() {
        ModesMetricsWrapper.logTapToStartDisplayedWithTimers();
        mDrawerTouched = false;
        sDrawerStatus = DRAWER_STATUS_IDLE;
        mHandler.removeMessages(MODES_MSG_DRAWER_COLLAPSED);
        mHandler.sendMessage(mHandler.obtainMessage(MODES_MSG_DRAWER_COLLAPSED));
    }

    void onDrawerHideModesTitle() {
        mHandler.removeMessages(MODES_MSG_DRAWER_HIDE_MODES_TITLE);
        mHandler.sendMessage(mHandler.obtainMessage(MODES_MSG_DRAWER_HIDE_MODES_TITLE));
    }

    void registerModesStateListener(final ModesStateListener listener) {
        mHandler.sendMessage(mHandler.obtainMessage(MODES_MSG_STATE_LISTENER_REGISTER,
                listener));
    }

    void unregisterModesStateListener(final ModesStateListener listener) {
        mHandler.sendMessage(mHandler.obtainMessage(MODES_MSG_STATE_LISTENER_UNREGISTER,
                listener));
    }

    /**
     * A reset still in the queue is replaced, so several quick calls give listeners one
     * onModesReset.
     */
    public void onModesStateReset() {
        mHandler.removeMessages(MODES_MSG_STATE_RESET);
        mHandler.sendMessage(mHandler.obtainMessage(MODES_MSG_STATE_RESET));
    }

    /**
     * Whether the drawer was touched since it last collapsed.
     */
    public boolean getDrawerTouched() {
        return mDrawerTouched;
    }

    /**
     * Only the first touch after a collapse notifies listeners; later calls do nothing until
     * onDrawerCollapsed clears the flag. The flag and the static status change immediately, while
     * onDrawerTouched reaches listeners later through the queue.
     */
    public void updateDrawerTouched() {
        if (!mDrawerTouched) {
            mHandler.removeMessages(MODES_MSG_DRAWER_TOUCHED);
            mHandler.sendMessage(mHandler.obtainMessage(MODES_MSG_DRAWER_TOUCHED));
            mDrawerTouched = true;
            sDrawerStatus = DRAWER_STATUS_MODES;
        }
    }

    public void registerDrawerMovement(final DrawerStateListener.MovementListener listener) {
        mHandler.sendMessage(mHandler.obtainMessage(MODES_MSG_DRAWER_MOVEMENT_LISTENER_REGISTER,
                listener));
    }

    public void unregisterDrawerMovement(final DrawerStateListener.MovementListener listener) {
        mHandler.sendMessage(mHandler.obtainMessage(MODES_MSG_DRAWER_MOVEMENT_LISTENER_UNREGISTER,
                listener));
    }

    /**
     * Movement updates are not coalesced: each offset is queued and delivered in order to the
     * movement listeners.
     */
    public void onDrawerMovement(final DrawerStateListener.MovementListener.Offset offset) {
        mHandler.sendMessage(mHandler.obtainMessage(MODES_MSG_DRAWER_MOVEMENT_UPDATE,
                offset));
    }

    /**
     * Runs on the handler's thread and reads the cached list, so getModesList must have built it.
     * It returns quietly when there is no cached list, the target is empty or no Krakenn listener
     * is registered. Otherwise it takes the first mode whose help value equals targetMode ignoring
     * case; with help values "Scan" and "Camera" and target "camera", the second mode goes to
     * every listener's modeSwitch.
     */
    private void handleSwitchToNewMode(final String targetMode) {
        if (null == modesList || modesList.isEmpty() || TextUtils.isEmpty(targetMode)
                || null == mKrakennActionListeners || mKrakennActionListeners.isEmpty()) {
            return;
        }

        // search for target mode and switch to it.
        Mode mode = null;
        for (final Mode iteraterMode : modesList) {
            if (iteraterMode.getModeHelpValue().equalsIgnoreCase(targetMode)) {
                mode = iteraterMode;
                break;
            }
        }

        if (null == mode) {
            return;
        }

        for (final KrakennActionListener listener : mKrakennActionListeners) {
            listener.modeSwitch(mode);
        }
    }

    /**
     * Static nested class that holds the manager only through a WeakReference, so queued messages
     * do not keep the manager alive; once the manager is collected, arriving messages are dropped.
     */
    private static class ModesManagerHandler extends Handler {
        private WeakReference<ModesManager> mRefModesManger;

        ModesManagerHandler(final ModesManager manager) {
            mRefModesManger = new WeakReference<>(manager);
        }

        @Override
        public void handleMessage(Message msg) {
            ModesManager manager = mRefModesManger.get();
            if (null == manager) {
                return;
            }
            // Register and unregister branches check the payload with instanceof, so a null or
            // wrongly typed object is ignored instead of throwing.
            switch (msg.what) {
                // A listener that calls a register or unregister method from inside one of these
                // callbacks only queues a message, so the list being iterated is not modified
                // during the loop.
                case MODES_MSG_DRAWER_MOVEMENT_UPDATE:
                    for (final DrawerStateListener.MovementListener listener
                            : manager.mDrawerMovementListeners) {
                        listener.onMove((DrawerStateListener.MovementListener.Offset) msg.obj);
                    }
                    break;
                case MODES_MSG_DRAWER_FADE_UPDATE:
                    // Unboxes the Float that onDrawerFadeUpdate stored in obj.
                    final float alpha = (Float) msg.obj;
                    for (final DrawerStateListener listener : manager.mListeners) {
                        listener.onDrawerFadeUpdate(alpha);
                    }
                    break;
                case MODES_MSG_DRAWER_LISTENER_REGISTER:
                    if (msg.obj instanceof DrawerStateListener) {
                        manager.mListeners.add((DrawerStateListener) msg.obj);
                    }
                    break;
                case MODES_MSG_DRAWER_LISTENER_UNREGISTER:
                    if (msg.obj instanceof DrawerStateListener) {
                        manager.mListeners.remove(msg.obj);
                    }
                    break;
                case MODES_MSG_DRAWER_COLLAPSED:
                    for (final DrawerStateListener listener : manager.mListeners) {
                        listener.onDrawerFadeUpdate(MODES_DRAWER_FADE_ALPHA_COLLAPSED);
                        listener.onDrawerCollapsed();
                    }
                    break;
                case MODES_MSG_DRAWER_TOUCHED:
                    for (final DrawerStateListener listener : manager.mListeners) {
                        listener.onDrawerTouched();
                    }
                    break;
                case MODES_MSG_DRAWER_HIDE_MODES_TITLE:
                    for (final DrawerStateListener listener : manager.mListeners) {
                        listener.onDrawerHideModesTitle();
                    }
                    break;
                case MODES_MSG_STATE_LISTENER_REGISTER:
                    if (msg.obj instanceof ModesStateListener) {
                        manager.mModesStateListeners.add((ModesStateListener) msg.obj);
                    }
                    break;
                case MODES_MSG_STATE_LISTENER_UNREGISTER:
                    if (msg.obj instanceof ModesStateListener) {
                        manager.mModesStateListeners.remove(msg.obj);
                    }
                    break;
                case MODES_MSG_STATE_RESET:
                    for (final ModesStateListener listener : manager.mModesStateListeners) {
                        listener.onModesReset();
                    }
                    break;
                case MODES_MSG_KRAKENN_LISTENER_REGISTER:
                    if (msg.obj instanceof KrakennActionListener) {
                        manager.mKrakennActionListeners.add((KrakennActionListener) msg.obj);
                    }
                    break;
                case MODES_MSG_KRAKENN_LISTENER_UNREGISTER:
                    if (msg.obj instanceof KrakennActionListener) {
                        manager.mKrakennActionListeners.remove(msg.obj);
                    }
                    break;
                case MODES_MSG_KRAKENN_SHOW_DIALOG:
                    for (final KrakennActionListener listener : manager.mKrakennActionListeners) {
                        listener.onShowDialog();
                    }
                    break;
                case MODES_MSG_START_TYPE_SEARCH:
                    for (final KrakennActionListener listener : manager.mKrakennActionListeners) {
                        listener.startTypeSearch();
                    }
                    break;
                case MODES_MSG_SWITCH_TO_NEW_MODE:
                    manager.handleSwitchToNewMode((String) msg.obj);
                    break;
                case MODES_MSG_AR_VIEW_CATEGORY:
                    for (final KrakennActionListener listener : manager.mKrakennActionListeners) {
                        listener.ARViewCategory((String) msg.obj);
                    }
                    break;
                case MODES_MSG_UPLOAD_PHOTO:
                    for (final KrakennActionListener listener : manager.mKrakennActionListeners) {
                        listener.uploadPhoto();
                    }
                    break;
                case MODES_MSG_TRY_AGAIN:
                    for (final KrakennActionListener listener : manager.mKrakennActionListeners) {
                        listener.tryAgain();
                    }
                    break;
                case MODES_MSG_BACK_TO_PRODUCT:
                    for (final KrakennActionListener listener : manager.mKrakennActionListeners) {
                        listener.backToProduct();
                    }
                    break;
                case MODES_MSG_LABEL_LISTENER_REGISTER:
                    if (msg.obj instanceof ModeLabelScrollListener) {
                        manager.mLabelScrollListeners.add((ModeLabelScrollListener) msg.obj);
                    }
                    break;
                case MODES_MSG_LABEL_LISTENER_UNREGISTER:
                    if (msg.obj instanceof ModeLabelScrollListener) {
                        manager.mLabelScrollListeners.remove(msg.obj);
                    }
                    break;
                case MODES_MSG_SCROLL_LABEL:
                    for (final ModeLabelScrollListener listener : manager.mLabelScrollListeners) {
                        listener.centerModeLabel();
                    }
                    break;
                case MODES_MSG_PAGER_LOCK_LISTENER_REGISTER:
                    if (msg.obj instanceof ModePagerLockListener) {
                        manager.mPagerLockListeners.add((ModePagerLockListener) msg.obj);
                    }
                    break;
                case MODES_MSG_PAGER_LOCK_LISTENER_UNREGISTER:
                    if (msg.obj instanceof ModePagerLockListener) {
                        manager.mPagerLockListeners.remove(msg.obj);
                    }
                    break;
                case MODES_MSG_LOCK_PAGER:
                    // An arg1 of 1, as lockPager encodes true, means lock; 0 means unlock.
                    boolean isLock = msg.arg1 == 1;
                    for (final ModePagerLockListener listener : manager.mPagerLockListeners) {
                        listener.lockPager(isLock);
                    }
                    break;
                case MODES_MSG_SHOW_MODES_LABEL:
                    // The label visibility goes to the Krakenn listeners, not to the label scroll
                    // listeners.
                    boolean show = msg.arg1 == 1;
                    for (final KrakennActionListener listener : manager.mKrakennActionListeners) {
                        listener.showModesLabel(show);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * True when the stored marketplace ID is null, empty or differs from the activity's current
     * ID, or when the stored international flag is null or differs. Stored "A" and false against
     * current "A" and true gives true through the flag alone. An empty stored ID makes this true
     * on every call.
     */
    private boolean shouldUpdateModesList() {
        final boolean marketPlaceChanged = null == sLastMarketplaceId
                || sLastMarketplaceId.length() == 0
                || !sLastMarketplaceId.equals(mModesCommonListeners.getMarketPlaceID());
        final boolean intlStoreChanged = sIsInternationalStore == null
                || !sIsInternationalStore.equals(mModesCommonListeners.isInternationalStore());

        return marketPlaceChanged || intlStoreChanged;
    }

    public ModesCommonListeners getModesCommonListeners() {
        return mModesCommonListeners;
    }

    /**
     * Searches the cached list built by getModesList, so that method must run first. It returns
     * the first index whose mode ID equals modeId, or -1 when none does; with IDs x and y and
     * modeId y, it returns 1.
     */
    public int getModeIndexFromModeIdV2(String modeId) {
        for (int i = 0; i < modesList.size(); i++) {
            if (modesList.get(i).getModeId().equals(modeId)) {
                return i;
            }
        }
        return -1;
    }
}
