package com.amazon.mcc.resources.service.updates;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;

import com.amazon.logging.Logger;
import com.amazon.mcc.resources.db.ResourceDatabaseHelper;
import com.amazon.mcc.resources.db.ResourceType;
import com.amazon.mcc.resources.db.ResourceVariation;
import com.amazon.mcc.resources.files.ResourcePathBuilder;
import com.amazon.mcc.resources.service.updates.json.Manifest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import org.apache.commons.io.IOUtils;

/**
 * This delegate does the work of updating the local resources by simply copying
 * them from bundled assets. It assumes that the bundled assets include a
 * manifest that contains the resources that need to be copied from the assets
 * directory to the local resource directory.
 */
public class ReadFromAssetsDelegate extends ResourceUpdateDelegate {

    private static final Logger LOG = Logger.getLogger(
            "DynamicResources", ReadFromAssetsDelegate.class);

    /**
     * This creates the delegate.
     * 
     * @param pathBuilder
     *            the path builder for resource paths
     */
    @Inject
    public ReadFromAssetsDelegate(final ResourcePathBuilder pathBuilder,
            @Named("resources") final SharedPreferences sharedPreferences) {
        super(sharedPreferences, pathBuilder);
    }

    /**
     * The existing database is deleted before the manifest is read, so every run rebuilds from
     * assets. If reading the manifest fails after that, the database stays deleted.
     */
    @Override
    protected Manifest getManifest(final Context context, final Intent intent)
            throws ResourceUpdateFailureException {
        // check if db exists
        ResourceDatabaseHelper helper = new ResourceDatabaseHelper(context, getPathBuilder());
        if (helper.dbExists()) {
            // as assets are used, we should delete existing and always reload
            boolean deleted = helper.getDatabaseFile().delete();
            // A database that cannot be deleted aborts the update before anything is loaded from
            // assets.
            if (!deleted) {
                LOG.e("Could not delete existing database. Aborting update.");
                throw new ResourceUpdateFailureException(
                        "could not delete existing database at "
                                + helper.getDatabaseFile().toString());
            }
        }
        try {
            return Manifest.readAssetsManifest(context);
        }
        catch (Exception e) {
            LOG.e("Could not read manifest in assets folder");
            throw new ResourceUpdateFailureException(e);
        }
    }

    /**
     * The output holds every STRING variation first, then one entry for each FILE variation once
     * its asset has been copied.
     */
    @Override
    protected List<ResourceVariation> handleUpdate(final Context context,
            final Intent intent, final Manifest manifest)
            throws ResourceUpdateFailureException {
        List<ResourceVariation> workingOutput = new ArrayList<ResourceVariation>();

        List<ResourceVariation> workingStrings = manifest
                .getResourceDescriptor().getResources(ResourceType.STRING);
        // add the strings to the list to return
        workingOutput.addAll(workingStrings);

        // get the working files and update them to reflect their local path
        List<ResourceVariation> workingFiles = new ArrayList<ResourceVariation>(
                manifest.getResourceDescriptor()
                        .getResources(ResourceType.FILE));

        // copy files to local path and update file entry with local path
        AssetManager assetManager = context.getResources().getAssets();
        // The copied list still holds the same ResourceVariation objects, so setValue below also
        // changes the variations held by the manifest's descriptor. Any IOException aborts the
        // whole update, and files copied before it stay on disk.
        try {
            for (ResourceVariation resourceVariation : workingFiles) {
                // the file descriptor value is the name of the file in the
                // assets dir

                // get the location the asset file should be copied to
                File dest = getPathBuilder().getFilePath(resourceVariation.getResourceId(), resourceVariation.getDestination());

                // create the folder at the destination if it's not
                // already there
                File folder = dest.getParentFile();
                // Both a missing folder and a failed mkdirs are treated as fatal. An existing
                // folder is reused.
                if (!folder.exists()) {
                    if (!folder.mkdirs()) {
                        throw new ResourceUpdateFailureException(
                                "Could not create path to local repository");
                    }
                }

                InputStream is = null;
                FileOutputStream fos = null;
                try {
                    is = assetManager.open(resourceVariation.getValue());
                    fos = new FileOutputStream(dest);
                    // write the asset to the file
                    IOUtils.copy(is, fos);
                }
                finally {
                    // fos is only created after the asset has opened, so a null is means nothing
                    // is open. The nested finally still closes fos when is.close() throws.
                    if (is != null) {
                        try {
                            is.close();
                        }
                        finally {
                            if (fos != null) {
                                fos.close();
                            }
                        }
                    }
                }

                // update the variation value to point to the path where
                // the file was copied
                resourceVariation.setValue(dest.getAbsolutePath());
                // Before the copy the value is the asset name. After it, the value is the absolute
                // local path.
                workingOutput.add(resourceVariation);
            }
        }
        catch (IOException e) {
            throw new ResourceUpdateFailureException("Failed while copying from assets", e);
        }
        return workingOutput;
    }

    /**
     * FetchRemoteUpdateDelegate reads the same "resources" preferences. Removing the key means its
     * next run no longer skips an unchanged manifest URL after the assets were reloaded.
     */
    @Override
    protected void updateComplete(Context context, Intent intent,
            Manifest manifest, List<ResourceVariation> processedVariations) {

        // clear the last known manifest URL
        getSharedPreferences().edit().remove("lastKnownManifestUrl").commit();
    }
}
