/*
 * Keeps one menu's pages for the current marketplace and locale. loadIfNeeded reads the stored
 * copy of the last remote response, or else the bundled resource, parses it into raw pages and
 * runs them through the config's DataProcessor. The raw pages are kept, so later refreshes rerun
 * only the processor. Remote responses arrive through onRemoteDataReceived, are written to the
 * stored copy and replace the pages. Handler, override and menu update events only mark a refresh
 * due with the DataRefreshCoordinator, which calls onRefreshRequired to reprocess. State is
 * guarded by the controller's own lock, and listener callbacks run after it is released.
 */
package com.amazon.mShop.menu.rdc;

import android.content.Context;

import com.amazon.internationalization.service.localizationconfiguration.Marketplace;
import com.amazon.mShop.menu.rdc.config.RDCConfig;
import com.amazon.mShop.menu.rdc.data.ContextManager;
import com.amazon.mShop.menu.rdc.debug.RDCDebugConfig;
import com.amazon.mShop.menu.rdc.model.DataRequestContext;
import com.amazon.mShop.menu.rdc.model.Page;
import com.amazon.mShop.menu.rdc.model.RawArray;
import com.amazon.mShop.menu.rdc.model.RawData;
import com.amazon.mShop.menu.rdc.model.RawItem;
import com.amazon.mShop.menu.rdc.model.RawMap;
import com.amazon.mShop.menu.rdc.model.RawPage;
import com.amazon.mShop.menu.rdc.model.RawProperty;
import com.amazon.mShop.menu.rdc.processor.DataProcessor;
import com.amazon.mShop.menu.rdc.service.AppLifecycleManager;
import com.amazon.mShop.menu.rdc.service.DataRefreshCoordinator;
import com.amazon.mShop.menu.rdc.service.MenuDataInternalServiceListener;
import com.amazon.mShop.menu.rdc.service.MenuDataService;
import com.amazon.mShop.menu.rdc.service.RDCInternalController;
import com.amazon.mShop.util.DebugUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Loads the menus of one {@link RDCConfig}: from the last fetched copy of the remote data, else
 * from the data bundled with the app, for the current marketplace and locale. It runs the raw
 * pages through the config's {@link DataProcessor}, hands the pages to its listeners, and
 * processes them again when a refresh is due, the group's handlers or overrides change, or new
 * remote data arrives.
 * <p>
 * Menu data is a JSON object whose "pages" object holds each page by its URI; a page holds its
 * "items" in order, and an item its attributes in "data" (with at least an "itemId") and the
 * optional "conditions" that may override them.
 */
public class RemoteDataController implements DataRefreshCoordinator.Listener, MenuDataInternalServiceListener,
        AppLifecycleManager.AppEventListener {

    /**
     * Told each time the controller's pages are processed again.
     */
    public interface Listener {
        /**
         * Runs on the thread that triggered the update, after the lock is released; the same map
         * also goes to one-shot requests and to the config's RDCListener.
         */
        void onUpdatePages(@Nonnull RemoteDataController rdc, Map<String, Page> pages);
    }

    /**
     * Told once, when the controller has pages.
     */
    public interface GetMenuDataListener {
        /**
         * Called at most once per registration, because deliver removes the request from the
         * pending list before calling it.
         */
        void onGetMenuData(Map<String, Page> pages);
    }

    private static final String TAG = RemoteDataController.class.getSimpleName();
    static final String PAGES = "pages";
    static final String ITEMS = "items";
    static final String DATA = "data";
    static final String CONDITIONS = "conditions";
    static final String ITEM_ID = "itemId";
    /**
     * Subfolder of the app's files directory that holds one stored response per group, menu,
     * marketplace and locale; see cacheFile.
     */
    static final String CACHE_FOLDER = "rdc";

    private final RDCConfig mConfig;
    private final DataProcessor mDataProcessor;
    private final DataRefreshCoordinator mRefreshCoordinator;
    /**
     * Gives the current marketplace and locale, which loadIfNeeded compares against
     * mDataRequestContext.
     */
    private final RDCInternalController mInternalController = new RDCInternalController();
    /**
     * Copy-on-write, so notifyUpdate can iterate without the lock while listeners are added or
     * removed; adding the same listener twice keeps one entry.
     */
    private final Set<Listener> mListeners = new CopyOnWriteArraySet<>();
    /**
     * Guarded by this: filled by getMenuData and drained by deliver. When the menu has no data, a
     * request waits here until a later update delivers pages.
     */
    private final List<GetMenuDataListener> mPendingRequests = new ArrayList<>();
    /**
     * Null until the first load and again after clearCacheAndRestart. While it is null,
     * loadIfNeeded treats the next load as the first one and starts the coordinator instead of
     * reporting a context change.
     */
    private DataRequestContext mDataRequestContext;
    /**
     * Parsed but unprocessed pages, kept so reprocess can rerun the processor without reading or
     * parsing JSON again; null when neither source had data.
     */
    private Map<String, RawPage> mRawPages;
    private Map<String, Page> mPages;

    public RemoteDataController(@Nonnull final RDCConfig config) {
        // When a debug service is present the config is wrapped, so mConfig may differ from
        // config; both get this controller set, so code holding either one can reach it.
        mConfig = config.getRequiredServices().getRDCDebugService() != null ? new RDCDebugConfig(config) : config;
        mConfig.setRemoteDataController(this);
        config.setRemoteDataController(this);
        // Each controller gets its own ContextManager, which is passed into the processor that the
        // config builds.
        mDataProcessor = mConfig.generateDataProcessorWithContextManager(new ContextManager());
        mRefreshCoordinator = new DataRefreshCoordinator(mConfig);
        // The coordinator calls back onRefreshRequired when a reprocess is due.
        mRefreshCoordinator.setListener(this);
        final MenuDataService menuDataService = mConfig.getRequiredServices().getMenuDataInternalService();
        // Without the internal menu data service, group handler, override and update events never
        // reach this controller.
        if (menuDataService != null) {
            menuDataService.addGroupListener(mConfig.getGroupName(), this);
        }
        // Foreground and background events are forwarded to the coordinator.
        AppLifecycleManager.getInstance().addListener(this);
    }

    public RDCConfig getConfig() {
        return mConfig;
    }

    /**
     * @return the marketplace and locale of the loaded pages, or null before any are loaded
     */
    public synchronized DataRequestContext getDataRequestContext() {
        return mDataRequestContext;
    }

    public void addListener(@Nonnull final Listener listener) {
        mListeners.add(listener);
    }

    public void removeListener(@Nonnull final Listener listener) {
        mListeners.remove(listener);
    }

    /**
     * Hands the pages to the listener, loading them first when none are loaded.
     */
    public void getMenuData(@Nonnull final GetMenuDataListener listener) {
        final Map<String, Page> pages;
        synchronized (this) {
            // Queued before loading, so that when no pages exist yet a later notifyUpdate still
            // reaches this listener.
            mPendingRequests.add(listener);
            pages = loadIfNeeded();
        }
        // Delivery happens outside the lock, and it also flushes any requests queued earlier.
        if (pages != null) {
            deliver(pages);
        }
    }

    /**
     * @return the pages, loaded now when none are; null when the menu has no data
     */
    @Nullable
    public Map<String, Page> getMenuDataNow() {
        final Map<String, Page> pages;
        synchronized (this) {
            pages = loadIfNeeded();
        }
        // When pages are now available, this also flushes pending getMenuData requests.
        if (pages != null) {
            deliver(pages);
        }
        return pages;
    }

    /**
     * @return the pages processed again now, with the handlers and overrides in force now
     */
    @Nullable
    public Map<String, Page> getRefreshedMenuDataNow() {
        // Makes sure pages for the current context are loaded first; if there are none, reprocess
        // returns null.
        getMenuDataNow();
        // Unlike getMenuDataNow, this notifies all listeners whenever raw pages exist.
        return reprocess();
    }

    /**
     * Forgets the fetched copy of the remote data and loads the menu again.
     */
    public void clearCacheAndRestart() {
        // Timers are stopped before the state is cleared; loadIfNeeded starts the coordinator
        // again because mDataRequestContext becomes null.
        mRefreshCoordinator.stopTimers();
        final Map<String, Page> pages;
        synchronized (this) {
            if (mDataRequestContext != null) {
                // Only the stored copy for the context the pages came from is deleted; copies for
                // other marketplaces or locales stay.
                cacheFile(mDataRequestContext).delete();
            }
            mRawPages = null;
            mPages = null;
            mDataRequestContext = null;
            // With that copy gone, this loads the bundled data, unless the current context now
            // differs and has its own stored copy.
            pages = loadIfNeeded();
        }
        if (pages != null) {
            // Unlike getMenuDataNow, a restart notifies the listeners as well as the pending
            // requests.
            notifyUpdate(pages);
        }
    }

    @Override
    public void onRefreshRequired() {
        reprocess();
    }

    @Override
    public void onPreloadEvent() {
        // Preloading goes through getMenuDataNow, so nothing is reprocessed when pages are already
        // loaded.
        getMenuDataNow();
    }

    @Override
    public void onRemoteDataReceived(final DataRequestContext context, final JsonObject json) {
        // Parsed before the lock is taken; a response with no "pages" object is dropped and
        // nothing is stored.
        final Map<String, RawPage> rawPages = parse(json);
        if (rawPages == null) {
            return;
        }
        final Map<String, Page> pages;
        synchronized (this) {
            // A response for an older marketplace or locale is dropped, so a late reply cannot
            // replace the pages loaded for the current one.
            if (!context.equals(mDataRequestContext)) {
                return;
            }
            // Stored under its context before the pages are replaced, so the next load for this
            // context starts from this response.
            writeCache(context, json);
            mRawPages = rawPages;
            mPages = mDataProcessor.process(rawPages, context);
            pages = mPages;
        }
        // Outside the lock: tells the coordinator the pages are fresh, then notifies everyone.
        mRefreshCoordinator.markUpdatedData();
        notifyUpdate(pages);
    }

    /**
     * Refreshes and fetches again while the app is shown.
     */
    @Override
    public void onAppEnterForeground() {
        mRefreshCoordinator.onApplicationEnteredForeground();
    }

    @Override
    public void onAppEnterBackground() {
        mRefreshCoordinator.onApplicationEnteredBackground();
    }

    @Override
    public void onOverrideUpdateReceived() {
        // Override, handler and menu update events don't reprocess at once; they only mark a
        // refresh due with the coordinator.
        mRefreshCoordinator.markRefreshDue();
    }

    @Override
    public void onItemHandlerUpdateReceived() {
        mRefreshCoordinator.markRefreshDue();
    }

    @Override
    public void onMenuUpdateRequestReceived() {
        mRefreshCoordinator.markRefreshDue();
    }

    /**
     * Loads the pages of the current marketplace and locale when none are loaded, or when they are
     * of another marketplace or locale, and starts refreshing them.
     *
     * @return the pages, or null when the menu has no data
     */
    private Map<String, Page> loadIfNeeded() {
        // Every caller holds the controller's lock here. Example: after a switch to another
        // locale, the context no longer equals mDataRequestContext, so the pages are reloaded and
        // the coordinator is told of the new context.
        final DataRequestContext context = mInternalController.getCurrentDataRequestContext();
        // Same marketplace and locale: the loaded pages are returned, even when null, without
        // touching any source.
        if (context.equals(mDataRequestContext)) {
            return mPages;
        }
        // True when pages of another context were loaded before; false on the first load or after
        // clearCacheAndRestart.
        final boolean contextChanged = mDataRequestContext != null;
        mDataRequestContext = context;
        // The stored remote response wins over the bundled data; the bundle is read only when no
        // usable stored copy exists.
        mRawPages = loadFromCache(context);
        if (mRawPages == null) {
            mRawPages = loadFromBundle(context);
        }
        // When both sources fail, the pages stay null and callers get null. The context is still
        // recorded, so later calls return null without retrying until the context changes.
        mPages = mRawPages != null ? mDataProcessor.process(mRawPages, context) : null;
        if (contextChanged) {
            mRefreshCoordinator.markContextUpdated(context);
        } else {
            mRefreshCoordinator.start(context);
        }
        return mPages;
    }

    private Map<String, Page> reprocess() {
        final Map<String, Page> pages;
        synchronized (this) {
            // Nothing is loaded, so this returns null without notifying anyone or marking the
            // coordinator.
            if (mRawPages == null) {
                return null;
            }
            // Reruns the processor on the kept raw pages with the context they were loaded for, so
            // changed handlers or overrides take effect without new JSON.
            mPages = mDataProcessor.process(mRawPages, mDataRequestContext);
            pages = mPages;
        }
        mRefreshCoordinator.markUpdatedData();
        notifyUpdate(pages);
        return pages;
    }

    private void deliver(final Map<String, Page> pages) {
        final List<GetMenuDataListener> requests;
        synchronized (this) {
            // Copied and cleared under the lock, so each request is called once even when another
            // thread delivers at the same time; the callbacks run after the lock is released.
            requests = new ArrayList<>(mPendingRequests);
            mPendingRequests.clear();
        }
        for (final GetMenuDataListener request : requests) {
            request.onGetMenuData(pages);
        }
    }

    private void notifyUpdate(final Map<String, Page> pages) {
        // One-shot requests come first, then the registered listeners, then the config's
        // RDCListener if there is one.
        deliver(pages);
        for (final Listener listener : mListeners) {
            listener.onUpdatePages(this, pages);
        }
        final RDCListener rdcListener = mConfig.getListener();
        if (rdcListener != null) {
            rdcListener.onUpdatePages(this, pages);
        }
    }

    private Map<String, RawPage> loadFromCache(final DataRequestContext context) {
        final File file = cacheFile(context);
        // No stored copy for this context is not reported; the caller falls back to the bundle.
        if (!file.exists()) {
            return null;
        }
        final RDCListener listener = mConfig.getListener();
        try (InputStream in = new FileInputStream(file)) {
            // A stored copy without a "pages" object yields null here and is neither reported nor
            // deleted.
            final Map<String, RawPage> pages = parse(read(in));
            if (pages != null && listener != null) {
                listener.onLoadFromRemoteCache(this, context.getMarketplace(), context.getLocale());
            }
            return pages;
        } catch (IOException | RuntimeException e) {
            DebugUtil.Log.e(TAG, "Could not read the remote data cache of " + mConfig.getMenuName(), e);
            // The unreadable copy is deleted so that later loads don't fail on it again.
            file.delete();
            if (listener != null) {
                listener.onFailToParseRemoteCache(this, context.getMarketplace(), context.getLocale(), e);
            }
            return null;
        }
    }

    private Map<String, RawPage> loadFromBundle(final DataRequestContext context) {
        final Marketplace marketplace = context.getMarketplace();
        final Locale locale = context.getLocale();
        final RDCListener listener = mConfig.getListener();
        final Context appContext = mConfig.getContext();
        // No bundled config counts the same as resource id 0, and is reported through
        // onFailToFindBundledData with an IOException built here.
        final int resourceId = mConfig.getBundledDataConfig() != null
                ? mConfig.getBundledDataConfig().getBundledResourceId(appContext, marketplace, locale) : 0;
        if (resourceId == 0) {
            if (listener != null) {
                listener.onFailToFindBundledData(this, marketplace, locale,
                        new IOException("No bundled menu data for " + mConfig.getMenuName()));
            }
            return null;
        }
        try (InputStream in = appContext.getResources().openRawResource(resourceId)) {
            final Map<String, RawPage> pages = parse(read(in));
            if (listener != null) {
                listener.onLoadFromBundledData(this, marketplace, locale);
            }
            return pages;
        } catch (IOException | RuntimeException e) {
            if (listener != null) {
                listener.onFailToParseBundledData(this, marketplace, locale, e);
            }
            return null;
        }
    }

    private static JsonObject read(final InputStream in) {
        // Gson throws a RuntimeException on malformed input or on a root that is not an object;
        // both callers catch it.
        return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private void writeCache(final DataRequestContext context, final JsonObject json) {
        final File file = cacheFile(context);
        // Creates the rdc folder on first write. A failed write is only logged, and the in-memory
        // pages are still replaced.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            // The parsed JSON is serialized again, not copied as the received bytes, and written
            // as UTF-8.
            out.write(json.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            DebugUtil.Log.e(TAG, "Could not cache the remote data of " + mConfig.getMenuName(), e);
        }
    }

    private File cacheFile(final DataRequestContext context) {
        // Example: group "Menu", menu "Main", marketplace designator "ABC" and locale en_US give
        // menu_main_abc_en_us.json in the rdc folder. Lowercasing uses Locale.US so the name
        // doesn't depend on the device language.
        final String name = String.format("%s_%s_%s_%s.json", mConfig.getGroupName(), mConfig.getMenuName(),
                context.getMarketplace().getDesignator(), context.getLocale()).toLowerCase(Locale.US);
        return new File(new File(mConfig.getContext().getFilesDir(), CACHE_FOLDER), name);
    }

    /**
     * @return the raw pages of the menu data, by page URI; null when it holds no pages
     */
    private Map<String, RawPage> parse(final JsonObject json) {
        // Also null for a null object, or when "pages" is not an object.
        if (json == null || !json.has(PAGES) || !json.get(PAGES).isJsonObject()) {
            return null;
        }
        final Map<String, RawPage> pages = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> page : json.getAsJsonObject(PAGES).entrySet()) {
            final List<RawItem> items = new ArrayList<>();
            // A page that isn't an object or has no "items" array is kept with no items rather
            // than dropped.
            final JsonElement pageItems = page.getValue().isJsonObject() ? page.getValue().getAsJsonObject().get(ITEMS) : null;
            if (pageItems != null && pageItems.isJsonArray()) {
                for (JsonElement item : pageItems.getAsJsonArray()) {
                    // Items that parseItem rejects are skipped there after being reported; the
                    // rest keep their order.
                    final RawItem rawItem = parseItem(item, json);
                    if (rawItem != null) {
                        items.add(rawItem);
                    }
                }
            }
            // The LinkedHashMap keeps pages in JSON order, and the result is returned
            // unmodifiable.
            pages.put(page.getKey(), new RawPage(items));
        }
        return Collections.unmodifiableMap(pages);
    }

    private RawItem parseItem(final JsonElement item, final JsonObject json) {
        final RDCListener listener = mConfig.getListener();
        // An item that isn't an object takes the same path as an item without a "data" object.
        final JsonElement data = item.isJsonObject() ? item.getAsJsonObject().get(DATA) : null;
        if (data == null || !data.isJsonObject()) {
            if (listener != null) {
                listener.onFailToParseRemoteItemMissingData(this, item, json, "An item has no data");
            }
            return null;
        }
        final RawData rawData = new RawData();
        rawData.putAll(toMap(data.getAsJsonObject()));
        final JsonElement conditions = item.getAsJsonObject().get(CONDITIONS);
        final RawItem rawItem = new RawItem(rawData,
                conditions != null && conditions.isJsonArray() ? toArray(conditions.getAsJsonArray()) : null);
        // The item is built first so that the report can include it; an item without an itemId is
        // then dropped.
        if (rawData.get(ITEM_ID) == null || rawData.get(ITEM_ID).getAsString() == null) {
            if (listener != null) {
                listener.onFailToParseRemoteItemMissingDefaultAttributes(this, rawItem, "An item has no " + ITEM_ID);
            }
            return null;
        }
        return rawItem;
    }

    private static RawMap toMap(final JsonObject object) {
        final RawMap map = new RawMap();
        // JSON null values are left out of the map, so a null attribute reads as absent.
        for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
            final RawProperty property = toProperty(entry.getValue());
            if (property != null) {
                map.put(entry.getKey(), property);
            }
        }
        return map;
    }

    private static RawArray toArray(final JsonArray array) {
        final RawArray rawArray = new RawArray();
        for (JsonElement element : array) {
            // toProperty returns null for a JSON null, and it is added as it is, unlike in toMap,
            // which drops it.
            rawArray.add(toProperty(element));
        }
        return rawArray;
    }

    private static RawProperty toProperty(final JsonElement element) {
        if (element == null || element.isJsonNull()) {
            return null;
        }
        if (element.isJsonObject()) {
            return new RawProperty(toMap(element.getAsJsonObject()));
        }
        if (element.isJsonArray()) {
            return new RawProperty(toArray(element.getAsJsonArray()));
        }
        // Nulls, objects and arrays have returned above, so only a primitive remains.
        final JsonPrimitive primitive = element.getAsJsonPrimitive();
        if (primitive.isBoolean()) {
            return new RawProperty(primitive.getAsBoolean());
        }
        if (primitive.isNumber()) {
            return new RawProperty(primitive.getAsNumber());
        }
        // Strings, and any primitive that is neither boolean nor number, are kept as text.
        return new RawProperty(primitive.getAsString());
    }
}
