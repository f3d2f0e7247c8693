package com.amazon.mobile.ssnap.internal.core;

import android.content.ComponentCallbacks2;
import android.content.res.Configuration;

import bolts.Continuation;
import bolts.Task;

import com.amazon.core.services.context.ContextService;
import com.amazon.mobile.ssnap.clientstore.ClientStore;
import com.amazon.mobile.ssnap.clientstore.delegate.ManifestListener;
import com.amazon.mobile.ssnap.debug.Debuggability;
import com.amazon.mobile.ssnap.metrics.SsnapMarker;
import com.amazon.mobile.ssnap.metrics.SsnapMetricEvent;
import com.amazon.mobile.ssnap.metrics.SsnapMetricName;
import com.amazon.mobile.ssnap.metrics.SsnapMetricsHelper;
import com.amazon.mobile.ssnap.weblab.SsnapWeblab;
import com.amazon.platform.service.ShopKitProvider;
import com.google.common.base.Preconditions;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.AbstractMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.inject.Singleton;

/**
 * Lives for the whole app as one instance and registers itself for memory callbacks when built.
 * Cores are held only through weak references, so these maps never keep a Core alive on their own.
 */
@Singleton
public class CoreManagerImpl implements CoreManager, ComponentCallbacks2 {
    private static final String TAG = CoreManagerImpl.class.getSimpleName();
    private final Debuggability mDebuggability;

    private final ClientStore mClientStore;
    private final SsnapMetricsHelper mSsnapMetricsHelper;
    /**
     * This map keeps track of all Cores vended to the clients, keyed by uuid. Cores are held as WeakReferences.
     */
    private final ConcurrentHashMap<UUID, WeakReferenceWithId<Core, UUID>> mCoreStorageMap;
    /**
     * This map keeps track of all "shared" Cores vended to the clients! Cores will be re-used if the requesting Feature is same as the one
     * by the Core object stored in the WeakReference.
     */
    private final ConcurrentHashMap<String, WeakReferenceWithId<Core, String>> mSharedCoreStorageMap;
    /**
     * One queue serves all three maps. cleanupGarbageCollectedReferences works out which map an
     * entry came from by its id type and its referent type.
     */
    private ReferenceQueue<WeakReferenceWithId> mcGarbageCollectedCoreRefQueue;
    /**
     * This map keeps track of the Core construction tasks, keyed by feature name.
     */
    private ConcurrentHashMap<String, WeakReferenceWithId<Task<Core>, String>> mCoreTaskMap;

    public CoreManagerImpl(final Debuggability debuggability,
                           final ClientStore clientStore,
                           final SsnapMetricsHelper ssnapMetricsHelper) {
        mDebuggability = debuggability;
        mClientStore = clientStore;
        mSsnapMetricsHelper = ssnapMetricsHelper;
        mCoreStorageMap = new ConcurrentHashMap<>();
        mSharedCoreStorageMap = new ConcurrentHashMap<>();
        mcGarbageCollectedCoreRefQueue = new ReferenceQueue<>();
        mCoreTaskMap = new ConcurrentHashMap<>();
        // Register for component callback
        ContextService contextService = ShopKitProvider.getService(ContextService.class);
        // Registering this instance is what lets onTrimMemory and onLowMemory reach the vended
        // cores.
        contextService.getAppContext().registerComponentCallbacks(this);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Task<Core> getCoreForFeature(
            final @Nonnull UUID uuid,
            final @Nonnull String featureName,
            @Nullable final ManifestListener manifestListener,
            final @Nonnull Core.LifecycleListener lifecycleListener) {
        // Stale entries whose referents were collected are purged first, so the lookups below see
        // fewer dead references.
        cleanupGarbageCollectedReferences();

        // We try to obtain the referenced Core instance by looking at all the Core object buckets ->
        // first figure out if a Core object exists for the given uuid
        Core core = getCorebyUUID(uuid);
        if (core != null) {
            SsnapMarker.instant("CoreReusedByID", SsnapMarker.buildMetadata().feature(featureName).build());
        }

        // Lookup order matters: an exact uuid match wins over a shared core found by feature name.
        if (core == null) {
            // if no such core object, try to find one that has the same "feature name"
            core = getSharedCore(featureName);
            if (core != null) {
                SsnapMarker.instant("CoreReusedByMap", SsnapMarker.buildMetadata().feature(featureName).build());
            }
        }

        // The above two paths tried to find a core that is already been vended. If none of these paths
        // worked, then we need to create a new Core.
        if (core != null) {
            // A reused core has already loaded, so the manifest listener is called right away
            // instead of after initialization.
            core.addLifecycleListener(lifecycleListener);
            if (manifestListener != null) {
                manifestListener.onManifestLoad(core.getLaunchFeature().getManifest());
            }
            return Task.forResult(core);
        }

        // In treatment T1, a request for a feature that already has a construction task waits on
        // that task instead of starting a second build at once.
        if (shouldUseCoreTaskFromMap()) {
            return getCoreAsyncWithCoreTaskMap(featureName, false, uuid, manifestListener, lifecycleListener);
        } else {
            return getCoreAsync(featureName, false, uuid, manifestListener, lifecycleListener);
        }
    }

    /**
     * Whether the core sharing weblab is in treatment T1.
     */
    boolean shouldUseCoreTaskFromMap() {
        return "T1".equals(SsnapWeblab.SSNAP_SHARE_CORE.getTreatment());
    }

    Task<Core> getCoreAsyncWithCoreTaskMap(
            final @Nonnull String featureName,
            final boolean isDebug,
            final UUID uuid,
            @Nullable final ManifestListener manifestListener,
            final @Nonnull Core.LifecycleListener lifecycleListener) {
        /*
         * We create a CoreTask for each feature.
         */
        Task<Core> previousCoreTask = getCoreTaskFromMapWithFeatureName(featureName);

        if (previousCoreTask != null) {
            // The new task starts only once the previous one has completed; the helper then
            // decides whether to reuse that core or build another.
            Task<Core> coreTask = previousCoreTask.continueWithTask(
                    previousTask -> getCoreTaskFromMapHelper(featureName, isDebug, uuid, manifestListener, lifecycleListener, previousTask)
            );
            return coreTask;
        }

        return getCoreAsync(featureName, isDebug, uuid, manifestListener, lifecycleListener);
    }

    Task<Core> getCoreTaskFromMapHelper(
            final @Nonnull String featureName,
            final boolean isDebug,
            final UUID uuid,
            @Nullable final ManifestListener manifestListener,
            final @Nonnull Core.LifecycleListener lifecycleListener,
            Task<Core> previousTask) {

        Core previousCore = previousTask.getResult();
        /*
         * Reuse the previous Core if its launch feature should share the Core.
         *
         * Otherwise, we will create a new Core.
         */
        if (previousCore != null && previousCore.getLaunchFeature().shouldShareCore()) {
            // Returning the same task hands every waiting caller the same Core instance.
            previousCore.addLifecycleListener(lifecycleListener);
            if (manifestListener != null) {
                manifestListener.onManifestLoad(previousCore.getLaunchFeature().getManifest());
            }
            return previousTask;
        } else {
            return getCoreAsync(featureName, isDebug, uuid, manifestListener, lifecycleListener);
        }
    }

    Task<Core> getCoreTaskFromMapWithFeatureName(final @Nonnull String featureName) {
        WeakReferenceWithId<Task<Core>, String> previousCoreTaskReference = mCoreTaskMap.get(featureName);
        if (previousCoreTaskReference == null) {
            return null;
        }
        // Null if the task was never stored or has already been collected.
        return previousCoreTaskReference.get();
    }

    Task<Core> getCoreAsync(
            final @Nonnull String featureName,
            final boolean isDebug,
            final UUID uuid,
            @Nullable final ManifestListener manifestListener,
            final @Nonnull Core.LifecycleListener lifecycleListener ) {
        // This marker times only the synchronous setup. It ends before initialization finishes.
        SsnapMarker getCoreMarker = SsnapMarker.from("CoreManager.GetCore").begin();

        // Create a new Core and add it to all the buckets
        final Core core = new Core(featureName, isDebug, uuid);
        core.addLifecycleListener(lifecycleListener);

        // If the uuid passed in is null, generate a new one for storing in
        // the buckets
        final UUID externalizedUUID = (uuid == null) ? UUID.randomUUID() : uuid;

        // Initialize the newly constructed Core. All the other stuff that needs to happen after
        // that, will happen asynchronously
        final Task<Core> coreTask = core.initialize().onSuccess(
                new Continuation<Void, Core>() {
                    @Override
                    public Core then(Task<Void> task) throws Exception {
                        // onSuccess runs this only when initialize succeeds. A failed or cancelled
                        // initialization propagates, and no map entry is made for that core.
                        return afterCoreInitialze(externalizedUUID, core, manifestListener, featureName);
                    }
                });

        // put replaces any earlier task for this feature, so later requests chain onto the most
        // recent task.
        if (shouldUseCoreTaskFromMap()) {
            WeakReferenceWithId<Task<Core>, String> currentCoreTask = new WeakReferenceWithId<Task<Core>, String>(
                    featureName, coreTask, mcGarbageCollectedCoreRefQueue);
            mCoreTaskMap.put(featureName, currentCoreTask);
        }
        getCoreMarker.end();
        return coreTask;
    }

    Core afterCoreInitialze(UUID tinyAppId, Core newCore, ManifestListener manifestListener, String featureName) {
        SsnapMarker afterCoreInitializeMarker = SsnapMarker.from("CoreManager.AfterCoreInitialize").begin();

        // Add to master list
        WeakReferenceWithId<Core, UUID> coreRef = new WeakReferenceWithId<Core, UUID>(tinyAppId, newCore, mcGarbageCollectedCoreRefQueue);
        // Stored only after initialization succeeds, so a uuid lookup during initialization misses
        // and builds another core.
        mCoreStorageMap.put(tinyAppId, coreRef);

        if(manifestListener != null) {
            manifestListener.onManifestLoad(newCore.getLaunchFeature().getManifest());
        }

        if (newCore.getLaunchFeature().shouldShareCore()) {
            // An existing entry means a second shared core was built for the same feature, for
            // example by two requests that both missed before either finished. The counter records
            // it, and put below replaces the older entry.
            if (mSharedCoreStorageMap.containsKey(featureName)) {
                SsnapMetricEvent metricEvent = new SsnapMetricEvent(SsnapMetricName.DUPLICATE_SHARED_CORE_CREATION, featureName);
                mSsnapMetricsHelper.logCounter(metricEvent);
            }
            // Add to shared core map
            WeakReferenceWithId<Core, String> coreFeatureRef = new WeakReferenceWithId<Core, String>(featureName, newCore, mcGarbageCollectedCoreRefQueue);
            mSharedCoreStorageMap.put(featureName, coreFeatureRef);
        }

        afterCoreInitializeMarker.end();
        return newCore;
    }

    Core getSharedCore(final @Nonnull String featureName) {
        Core core = null;
        if (mSharedCoreStorageMap.containsKey(featureName)) {
            // Found object in the shared core map
            core = mSharedCoreStorageMap.get(featureName).get();
        }

        // Check if found "shared" core is still valid
        if (core != null && !core.isValid()) {
            // If the found core is not valid, remove it from the shared core map and go through
            // the normal core construction path
            mSharedCoreStorageMap.remove(featureName);
            core = null;
        }
        return core;
    }

    private Core getCorebyUUID(final @Nonnull UUID externalizedUUID) {
        Core core = null;
        // Checks for null despite the annotation, since the annotation does not enforce anything
        // at runtime.
        if (externalizedUUID != null && mCoreStorageMap.containsKey(externalizedUUID)) {
            // Found object by UUID
            core = mCoreStorageMap.get(externalizedUUID).get();
        }

        // Check if found core is still valid
        if (core != null && !core.isValid()) {
            // If the found core is not valid, remove it from the storage map and go through
            // the normal core construction path
            mCoreStorageMap.remove(externalizedUUID);
            core = null;
        }
        return core;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Task<Core> provideDebugCore(String featureName) {
        // Throws IllegalStateException in non-debug builds before any core is created.
        Preconditions.checkState(mDebuggability.isDebugBuild(),
                "A debug bridge cannot be created in a release application.");

        return getCoreAsync( featureName, true, UUID.randomUUID(), null, null);
    }

    void cleanupGarbageCollectedReferences() {
        while (true) {
            // poll does not block. The loop drains only references already enqueued and returns
            // when the queue is empty.
            WeakReferenceWithId collectableRef = (WeakReferenceWithId)mcGarbageCollectedCoreRefQueue.poll();
            if (collectableRef == null) {
                break; // no more data available on this queue.
            }

            Object referenceId = collectableRef.getId();
            // Under T1, String ids are used by both mCoreTaskMap and mSharedCoreStorageMap, so the
            // referent type decides which map the id belongs to. Otherwise every String id belongs
            // to the shared map.
            if (shouldUseCoreTaskFromMap()) {
                // first handle the uuid based map first
                if (referenceId instanceof UUID) {
                    mCoreStorageMap.remove(referenceId, collectableRef);
                } else {
                    if (collectableRef.getReferentType().equals(Task.class.getSimpleName())) {
                        mCoreTaskMap.remove(referenceId, collectableRef);
                    }
                    else if (collectableRef.getReferentType().equals(Core.class.getSimpleName())) {
                        mSharedCoreStorageMap.remove(referenceId, collectableRef);
                    }
                }
            } else {
                if (referenceId instanceof UUID) {
                    mCoreStorageMap.remove(referenceId, collectableRef);
                }
                if (referenceId instanceof String) {
                    mSharedCoreStorageMap.remove(referenceId, collectableRef);
                }
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void reset() {
        // Only map entries are dropped. Cores still held by their users stay alive but can no
        // longer be found here.
        mCoreStorageMap.clear();
        mSharedCoreStorageMap.clear();
        mCoreTaskMap.clear();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        // Ignored.
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onLowMemory() {
        // onLowMemory is handled as the most severe trim level.
        handleLowMemory(ComponentCallbacks2.TRIM_MEMORY_COMPLETE);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onTrimMemory(final int level) {
        handleLowMemory(level);
    }

    /**
     * Entries may be added or removed while this runs. Iteration over a ConcurrentHashMap
     * tolerates that, and the null checks cover entries removed or collected midway. The cast
     * makes keySet resolve to the Set-returning method rather than the KeySetView overload.
     */
    private void handleLowMemory(int level) {
        // Ask cores to handle this event.
        for (UUID id : ((AbstractMap<UUID, WeakReferenceWithId<Core, UUID>>) mCoreStorageMap).keySet()) {
            Core core = null;
            WeakReference<Core> ref = mCoreStorageMap.get(id);
            if (ref != null) {
                core = ref.get();
            }

            if (core != null) {
                core.handleLowMemory(level);
            }
        }
    }
}
