/*
 * Starts the application, fires the ready-for-user-interaction event, waits for the lens
 * configuration to load, and checks values from the bundled configuration plus that the gallery
 * share activity is enabled. It then writes a configuration file into the app's files directory,
 * reloads through loadJSONConfigFile, and checks that the written values take over and that a
 * section absent from that file reads back as null. The config object is fetched once and reused,
 * so both loads are seen through the same instance.
 */
package com.amazon.vsearch.lens.mshop.appstartuptasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.ComponentName;
import android.content.pm.PackageManager;

import com.amazon.mShop.FirstScreen;
import com.amazon.mShop.MShopApplication;
import com.amazon.mShop.startup.AppStartTimeline;
import com.amazon.vsearch.galleryshare.GalleryShareActivity;
import com.amazon.vsearch.lens.mshop.config.LensConfigDownloader;
import com.amazon.vsearch.weblab.ModesWeblabHelper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Visual search's registered start task, run when the started program is ready for the user.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MShopApplication.class)
public class VisualSearchStartTest {

    @Test
    public void theReadyProgramOffersGalleryShareAndReadsTheBundledLensConfigThenAFetchedCopy() throws Exception {
        final Application application = FirstScreen.start();
        // The start task is tied to this event, so the configuration read below depends on it
        // being fired after the program starts.
        AppStartTimeline.fireReadyForUserInteraction();

        final LensConfigDownloader config = LensConfigDownloader.getInstance(application);
        // The feature list may be filled off the test thread, so this polls every 10 ms for at
        // most 500 rounds, about 5 seconds, and stops as soon as it is non-null.
        for (int i = 0; i < 500 && config.getFeatureList() == null; i++) {
            Thread.sleep(10);
        }
        assertNotNull(config.getFeatureList());
        // These values are read before any fetched file exists, so they come from the bundled
        // configuration.
        assertEquals(3000, config.getCameraSearchProperties().getAccumulationTimeout());
        assertEquals("product_search", config.getCameraSearchProperties("camera_search").getModeslist()
                .getDefault().getDefaultModeId());
        assertEquals(10, config.getShopPhotoProperties().getFailurePage().getSearchTimeOut());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, application.getPackageManager()
                .getComponentEnabledSetting(new ComponentName(application, GalleryShareActivity.class)));

        // A copy fetched before is read in place of the bundled one.
        final String fetched = "{\"features\": {\"camera_search\": {\"camera_search_properties\":"
                + " {\"accumulation_timeout\": 4500, \"modes_list\": {\"default\": {\"default_mode_id\": \"barcode\"}}}}}}";
        // The file name and directory are where the reload below finds the fetched copy, as the
        // changed values after it show.
        Files.write(new File(application.getFilesDir(), "a9vslenss3configuration.json").toPath(),
                fetched.getBytes(StandardCharsets.UTF_8));
        config.loadJSONConfigFile(new ModesWeblabHelper());
        assertEquals(4500, config.getCameraSearchProperties().getAccumulationTimeout());
        assertEquals("barcode", config.getCameraSearchProperties().getModeslist().getDefault().getDefaultModeId());
        // The written JSON has only a camera search section, so shop photo properties become null
        // after the reload: the fetched copy replaces the bundled one as a whole instead of being
        // merged into it.
        assertNull(config.getShopPhotoProperties());
    }
}
