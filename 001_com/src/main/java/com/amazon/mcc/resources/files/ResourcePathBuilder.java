package com.amazon.mcc.resources.files;

import android.content.Context;

import java.io.File;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Builds the paths of the dynamic resources' local files (the resource database and the files that
 * updates copy), all under the application's "resources" folder.
 */
@Singleton
public class ResourcePathBuilder {

    private final File root;

    @Inject
    public ResourcePathBuilder(final Context context) {
        this.root = new File(context.getFilesDir(), "resources");
    }

    /**
     * @param name the file's name
     * @param destination the folder under the resources folder, or null for the resources folder itself
     * @return the file
     */
    public File getFilePath(final String name, final String destination) {
        return new File((destination == null) ? root : new File(root, destination), name);
    }
}
