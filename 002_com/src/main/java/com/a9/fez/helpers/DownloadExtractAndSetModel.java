package com.a9.fez.helpers;

import android.content.Context;
import android.os.AsyncTask;

import com.a9.fez.engine.EngineUtils;
import com.a9.fez.ui.ARCoreFragment;

import java.io.File;

/**
 * Downloads a zip for the older AR view and unzips it off the main thread: a product's model (into
 * the model cache, then set on the screen) or the lighting (IBL) of the type set. The screen shows
 * the model's download progress when asked to.
 */
public class DownloadExtractAndSetModel extends AsyncTask<String, Integer, Boolean> {

    private final Context context;
    private final boolean isModel;
    private final boolean showProgress;
    private final ARCoreFragment fragment;
    private String iblType;

    public DownloadExtractAndSetModel(Context context, boolean isModel, boolean showProgress, ARCoreFragment fragment) {
        this.context = context.getApplicationContext();
        this.isModel = isModel;
        this.showProgress = showProgress;
        this.fragment = fragment;
    }

    /** The lighting folder that the zip goes into ("IBL" or "HDR_IBL"). */
    public void setIBLType(String iblType) {
        this.iblType = iblType;
    }

    /**
     * @param params the zip's address, and the product's ASIN (or the lighting's name)
     */
    @Override
    protected Boolean doInBackground(String... params) {
        final String url = params[0];
        final String name = params[1];
        final File folder = isModel ? new File(context.getCacheDir(), "TempModels/" + name)
                : new File(context.getCacheDir(), iblType != null ? iblType : name);
        final File zip = new File(folder.getPath() + ".zip");
        folder.getParentFile().mkdirs();
        if (!FileDownloadUtil.downloadFile(url, zip.getPath(), isModel && showProgress ? fragment : null) || isCancelled()) {
            return false;
        }
        try {
            EngineUtils.unzip(zip, folder);
            if (isModel) {
                LRUASINCache.getInstance().putEntry(name, folder);
            }
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            zip.delete();
        }
    }

    @Override
    protected void onPostExecute(Boolean extracted) {
        if (isModel && extracted && fragment.isAdded()) {
            fragment.setModel(null);
        }
    }
}
