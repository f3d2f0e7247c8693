package com.amazon.bundle.store.assets;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.amazon.bundle.store.StoreMeta;
import com.amazon.bundle.store.StoreStorageSystem;
import com.amazon.bundle.store.internal.Meta;
import com.amazon.bundle.store.internal.utils.FilePathIterator;
import com.amazon.bundle.store.internal.utils.Files;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Implementation of a {@link StoreAsset} backed by a {@link StoreStorageSystem}.
 *
 * When the asset is a single file, the relative path will be its parent directory while
 * indexed paths will have that file only. Use {@link StoreAsset#getPathByName(String)} if
 * specific names are known before hand.
 *
 * File paths are absolute so implementers are free to pass them to services that take paths.
 *
 * This implementation caches the list of resolved files once they have been looked up.
 */
public final class StorageStoreAsset extends Meta implements StoreAsset {

    @NonNull
    private final String key;

    @NonNull
    private final StoreStorageSystem<File> storageSystem;

    @NonNull
    private final StoreAssetSettings settings;

    /**
     * Filled lazily on first use and never reset, so files added or removed on disk afterwards are
     * not seen.
     */
    private List<File> cachedFiles;

    /**
     * Default constructor requires system agnostic parameters and a {@link StoreStorageSystem}.
     */
    public StorageStoreAsset(
            @NonNull String key,
            @NonNull StoreAssetSettings settings,
            @NonNull StoreStorageSystem<File> storageSystem)
    {
        this.key = key;
        this.settings = settings;
        this.storageSystem = storageSystem;
    }

    public StorageStoreAsset(
            @NonNull String key,
            @NonNull StoreAssetSettings settings,
            @NonNull StoreStorageSystem<File> system, @NonNull StoreMeta meta)
    {
        // Meta is copied only after the required fields are set.
        this(key, settings, system);
        setMetaFrom(meta);
    }

    @Override
    public StoreAssetSettings getSettings()
    {
        return settings;
    }

    @Override
    @NonNull
    public String getRelativePath()
    {
        // Throws IllegalStateException if the key is not in storage. A single-file asset reports
        // its parent directory; a directory is reported as is.
        File persisted = getPersistedFile();
        if(persisted.isFile()) {
            persisted = persisted.getParentFile();
            // getParentFile returns null for a path that has no parent component.
            if(persisted == null) {
                throw new IllegalStateException("Asset location cannot be determined. Ensure assets are placed in physical locations on the disk");
            }
        }
        return persisted.getAbsolutePath();
    }

    @Override
    @NonNull
    public String getPath(int index) {
        // Uses the cached list; an index outside it throws IndexOutOfBoundsException, and an asset
        // that is neither file nor directory has an empty list.
        return getPersistedFiles().get(index).getAbsolutePath();
    }

    @Override
    @Nullable
    public String getPathByName(@NonNull String name) {
        String base = getRelativePath();
        for(File file : getPersistedFiles()) {
            String path = file.getAbsolutePath();
            // Strips the base and one separator before comparing, e.g. base /a/b and file
            // /a/b/x.png compares "x.png". For a single-file asset this is just the file name.
            if(path.substring(base.length() + File.separator.length()).equals(name)) return path;
        }
        return null;
    }

    @Override
    public Iterator<String> iterator(){
        return new FilePathIterator(getPersistedFiles().iterator());
    }

    @Override
    public void discard(){
         // cachedFiles is not reset here, so paths cached before eviction are still returned by
         // getPath and iterator.
         storageSystem.evict(key);
    }


    private List<File> getPersistedFiles()
    {
        // A cache hit skips the storage lookup, so it does not throw even if the key has since
        // been evicted.
        if(cachedFiles != null) return cachedFiles;
        File persisted = getPersistedFile();
        // A directory yields every listed file, a single file yields only itself, and anything
        // else yields an empty list.
        if(persisted.isDirectory()) cachedFiles = Arrays.asList(Files.listAllFiles(getPersistedFile()));
        else if(persisted.isFile()) cachedFiles = Collections.singletonList(persisted);
        else cachedFiles = Collections.emptyList();
        return cachedFiles;
    }

    private File getPersistedFile()
    {
        File persisted;
        try {
            persisted = storageSystem.get(key);
            // A null result is treated like a failed read, so both surface as the same
            // IllegalStateException.
            if(persisted == null) throw new IOException("File is missing");
        } catch (IOException e) {
            throw new IllegalStateException(
                    "Asset " + key + " is not persisted and cannot be consumed. This may happen if the " +
                    "asset has been retained in memory for prolong time and it's been evicted from " +
                    "local storage or memory. In order to ensure the asset is available for consumption, " +
                    "rely on a resolvable instance of the asset to fetch and persist when it's necessary.", e);
        }
        return persisted;
    }



}
