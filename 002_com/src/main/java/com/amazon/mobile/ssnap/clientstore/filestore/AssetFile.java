package com.amazon.mobile.ssnap.clientstore.filestore;

import com.amazon.core.services.context.ContextService;
import com.amazon.platform.service.ShopKitProvider;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * A file shipped in the app's assets, under its path there. It is no file on disk: read it through
 * {@link #open()}.
 */
public class AssetFile extends File {

    public AssetFile(String assetPath) {
        super(assetPath);
    }

    /**
     * @return the asset's contents.
     * @throws IOException when the app has no such asset.
     */
    public InputStream open() throws IOException {
        return ShopKitProvider.getService(ContextService.class).getAppContext().getAssets().open(getPath());
    }

    /**
     * @return whether the app has the asset.
     */
    @Override
    public boolean exists() {
        try (InputStream stream = open()) {
            return stream != null;
        } catch (IOException e) {
            return false;
        }
    }
}
