package com.amazon.vsearch.lens.mshop.appstartuptasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.ComponentName;
import android.content.pm.PackageManager;

import com.amazon.mShop.FirstScreen;
import com.amazon.mShop.MShopApplication;
import com.amazon.mShop.startup.AppStartTimeline;
import com.amazon.vsearch.galleryshare.GalleryShareActivity;
import com.amazon.vsearch.lens.mshop.config.LensConfigDownloader;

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
    public void theReadyProgramOffersGalleryShareAndReadsTheBundledLensConfig() throws Exception {
        final Application application = FirstScreen.start();
        AppStartTimeline.fireReadyForUserInteraction();

        final LensConfigDownloader config = LensConfigDownloader.getInstance(application);
        for (int i = 0; i < 500 && config.getFeatureList() == null; i++) {
            Thread.sleep(10);
        }
        assertNotNull(config.getFeatureList());
        assertEquals(3000, config.getCameraSearchProperties().getAccumulationTimeout());
        assertEquals("product_search", config.getCameraSearchProperties("camera_search").getModeslist()
                .getDefault().getDefaultModeId());
        assertEquals(10, config.getShopPhotoProperties().getFailurePage().getSearchTimeOut());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, application.getPackageManager()
                .getComponentEnabledSetting(new ComponentName(application, GalleryShareActivity.class)));
    }
}
