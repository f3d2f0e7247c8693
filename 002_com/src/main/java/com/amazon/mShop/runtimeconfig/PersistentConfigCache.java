package com.amazon.mShop.runtimeconfig;

import android.content.Context;

import com.amazon.mShop.runtimeconfig.api.RuntimeConfigNotFoundException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Keeps the last synced configs on disk, one JSON file a name. saveSafeState copies them to a
 * second directory, the safe state that later starts read when the synced copy is not trusted.
 */
public class PersistentConfigCache {

    private final File currentDir;
    private final File safeDir;

    public PersistentConfigCache(final Context context) {
        final File root = new File(context.getFilesDir(), "runtimeconfig");
        this.currentDir = new File(root, "current");
        this.safeDir = new File(root, "safe");
    }

    public InputStream get(final String sanitizedName) throws FileNotFoundException {
        return new FileInputStream(new File(currentDir, sanitizedName + ".json"));
    }

    public void update(final String sanitizedName, final File file) throws IOException {
        currentDir.mkdirs();
        Files.copy(file.toPath(), new File(currentDir, sanitizedName + ".json").toPath(),
                StandardCopyOption.REPLACE_EXISTING);
    }

    public InputStream fromSafeState(final String sanitizedName) throws RuntimeConfigNotFoundException {
        try {
            return new FileInputStream(new File(safeDir, sanitizedName + ".json"));
        } catch (final FileNotFoundException e) {
            throw new RuntimeConfigNotFoundException(sanitizedName);
        }
    }

    public void saveSafeState() {
        final File[] files = currentDir.listFiles();
        if (files == null) {
            return;
        }
        safeDir.mkdirs();
        for (final File file : files) {
            try {
                Files.copy(file.toPath(), new File(safeDir, file.getName()).toPath(),
                        StandardCopyOption.REPLACE_EXISTING);
            } catch (final IOException e) {
                // the previous safe copy of this name stays
            }
        }
    }
}
