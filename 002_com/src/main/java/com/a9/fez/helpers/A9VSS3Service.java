package com.a9.fez.helpers;

import android.content.Context;

import com.a9.fez.datamodels.FaceAssets;
import com.a9.fez.engine.EngineUtils;
import com.a9.fez.ui.progressbar.LoadingView;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.function.Consumer;

import io.reactivex.Observable;

/**
 * Fetches the AR view's files: product models (unzipped under the cache's TempModels folder, one
 * folder a model), lighting (IBL) archives, machine-learning models and the face picker's assets.
 * Downloads report their progress to the loading view, when one is given.
 */
public class A9VSS3Service {

    private static final String TEMP_MODELS = "TempModels";
    /** The machine-learning models' folder under the settings' address. */
    private static final String ML_MODEL_BUCKET = FezConstants.S3_URL + "/ml-models";

    private final Context context;
    private final LoadingView loadingView;

    public A9VSS3Service(Context context, LoadingView loadingView) {
        this.context = context;
        this.loadingView = loadingView;
    }

    /**
     * Downloads the model archive at the url (or takes the local archive at that path) and unzips it
     * into TempModels/unzipLocation, which the model cache then holds. Completes without items.
     */
    public Observable<Void> fetchDownloadModelObservable(String url, String unzipLocation, boolean isFromLocalPath) {
        return Observable.create(emitter -> {
            try {
                final File models = new File(context.getCacheDir(), TEMP_MODELS);
                models.mkdirs();
                final File zip = isFromLocalPath ? new File(url) : new File(models, unzipLocation + ".zip");
                if (!isFromLocalPath && !FileDownloadUtil.downloadFile(url, zip.getPath(), loadingView)) {
                    throw new IOException("The model could not be downloaded: " + url);
                }
                final File folder = new File(models, unzipLocation);
                EngineUtils.unzip(zip, folder);
                if (!isFromLocalPath) {
                    zip.delete();
                }
                LRUASINCache.getInstance().putEntry(unzipLocation, folder);
                emitter.onComplete();
            } catch (Exception e) {
                emitter.tryOnError(e);
            }
        });
    }

    /**
     * The same fetch for the newer models' archives.
     */
    public Observable<Void> fetchDownloadModelObservableV2(String url, String unzipLocation, boolean isFromLocalPath) {
        return fetchDownloadModelObservable(url, unzipLocation, isFromLocalPath);
    }

    /**
     * Gives the lighting file fileName of the archive at the url, unzipped into the cache folder
     * folderName; an archive unzipped before is not downloaded again.
     */
    public Observable<File> fetchIBLFilament(String folderName, String url, String fileName) {
        return Observable.create(emitter -> {
            try {
                final File folder = new File(context.getCacheDir(), folderName);
                final File ibl = new File(folder, fileName);
                if (!ibl.exists()) {
                    final File zip = new File(context.getCacheDir(), folderName + ".zip");
                    if (!FileDownloadUtil.downloadFile(url, zip.getPath(), null)) {
                        throw new IOException("The lighting could not be downloaded: " + url);
                    }
                    EngineUtils.unzip(zip, folder);
                    zip.delete();
                }
                emitter.onNext(ibl);
                emitter.onComplete();
            } catch (Exception e) {
                emitter.tryOnError(e);
            }
        });
    }

    /**
     * Downloads the machine-learning model of that name into the cache, where the floor helper
     * looks for it.
     */
    public Observable<File> fetchMLModel(String modelName) {
        return Observable.create(emitter -> {
            final File model = new File(context.getCacheDir(), modelName);
            if (model.exists() || FileDownloadUtil.downloadFile(ML_MODEL_BUCKET + "/" + modelName, model.getPath(), null)) {
                emitter.onNext(model);
                emitter.onComplete();
            } else {
                emitter.tryOnError(new IOException("The model could not be downloaded: " + modelName));
            }
        });
    }

    public void deletePartiallyDownloadedMLModel(String modelName) {
        new File(context.getCacheDir(), modelName).delete();
    }

    /**
     * Reads the face picker's assets from the bucket, on a thread of its own.
     */
    public void fetchFaceS3Assets(String bucket, String fileName, Consumer<FaceAssets> onSuccess, Consumer<Error> onError) {
        new Thread(() -> {
            try (InputStream in = open(bucket + "/" + fileName)) {
                onSuccess.accept(new Gson().fromJson(new InputStreamReader(in, "UTF-8"), FaceAssets.class));
            } catch (Exception e) {
                onError.accept(new Error(e));
            }
        }).start();
    }

    /**
     * Reads a whole file of the bucket, on a thread of its own.
     */
    public void fetchFileByteArray(String bucket, String fileName, Consumer<byte[]> onSuccess, Consumer<Error> onError) {
        new Thread(() -> {
            try (InputStream in = open(bucket + "/" + fileName)) {
                final ByteArrayOutputStream out = new ByteArrayOutputStream();
                final byte[] buffer = new byte[8192];
                for (int read; (read = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, read);
                }
                onSuccess.accept(out.toByteArray());
            } catch (Exception e) {
                onError.accept(new Error(e));
            }
        }).start();
    }

    private static InputStream open(String url) throws IOException {
        final HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setReadTimeout(60 * 1000);
        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
            connection.disconnect();
            throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
        }
        return connection.getInputStream();
    }
}
