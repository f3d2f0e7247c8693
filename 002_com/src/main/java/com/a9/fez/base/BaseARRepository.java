/*
 * Fetches product preview metadata and 3D model archives for one product and reports each outcome
 * to a presenter. Metadata comes from a Volley GET request parsed with Gson. Each product in the
 * reply is handed to the presenter, and when it has a model URL it also starts a
 * download-and-extract through A9VSS3Service. Downloads run as RxJava observables on the io
 * scheduler, with presenter callbacks delivered on a new thread. setPresenter must run before any
 * download or metadata call, because it creates the A9VSS3Service and stores the presenter that
 * every callback goes to.
 */
package com.a9.fez.base;

import android.content.Context;
import android.content.res.Resources;

import com.a9.fez.R;
import com.a9.fez.datamodels.ARProduct;
import com.a9.fez.helpers.A9VSS3Service;
import com.a9.fez.helpers.ShaderMoveAndExtractTask;
import com.a9.fez.product.PISAASINLookupInteractor;
import com.a9.fez.product.SearchResultWrapper;
import com.a9.fez.product.productpreviewmetadata.PISAProductPreviewMetaDataRequest;
import com.a9.pisa.product.fields.BasicProductInfo;
import com.amazon.ansel.fetch.log.AppLog;
import com.amazon.mls.config.internal.core.util.Strings;
import com.amazon.mobile.mash.util.NetworkUtil;
import com.android.volley.Response;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

public class BaseARRepository<P extends BaseARContract.Presenter> implements BaseARContract.Repository<P> {

    protected P presenter;
    protected final Context context;
    protected String productAsin;
    protected A9VSS3Service a9VSS3Service;
    private PISAASINLookupInteractor interactor;
    /**
     * Last file emitted by the IBL download stream; it reaches the presenter only when that stream
     * completes.
     */
    protected File iblFilamentFile;

    /**
     * The ASIN kept here is the one put into share messages; getMetaDataAndDownloadModel takes its
     * own asin argument instead.
     */
    public BaseARRepository(Context context, String productAsin) {
        this.context = context;
        this.productAsin  = productAsin;
        initPISA();
    }

    @Override
    public void setPresenter(P presenter) {
        this.presenter  = presenter;
        // A new service is built on every call, so calling setPresenter again binds later
        // downloads to the new presenter.
        this.a9VSS3Service = new A9VSS3Service(context,presenter);
    }

    private void initPISA() {
        interactor = new PISAASINLookupInteractor(context);
    }

    @Override
    public void onAmazonCatalogResults(SearchResultWrapper wrapper) {
        // Reads only the first product result, so the wrapper must hold at least one. The title
        // and this repository's ASIN fill the share_email_format string, and a null first result
        // sends nothing to the presenter.
        Object result = wrapper.getProductResults().get(0);
        BasicProductInfo basicProductInfo = (BasicProductInfo) result;
        if(basicProductInfo != null) {
            Resources resources = context.getResources();
            String share_message = String.format(resources.getString(R.string.share_email_format),basicProductInfo.getTitle(),productAsin);
            presenter.onAmazonCatalogResults(share_message);
        }
    }

    @Override
    public void onError(Exception ex) {

    }

    @Override
    public void downloadAndExtractModel(String url,String unzipLocation,boolean isFromLocalPath) {
        // Extraction runs on the io scheduler while presenter callbacks arrive on a new thread,
        // not the main thread. onModelDownloadStart fires at subscription, and
        // onModelDownloadComplete fires on both success and failure, before onError runs.
        a9VSS3Service.fetchDownloadModelObservable(url,unzipLocation,isFromLocalPath).subscribeOn(Schedulers.io()).observeOn(Schedulers.newThread()).doOnSubscribe(disposable -> {
                presenter.onModelDownloadStart(); }).doOnTerminate(() -> presenter.onModelDownloadComplete()).subscribe(new Observer<Void>() {

            @Override
            public void onError(Throwable e) {
                // A failure while the device has no connection is reported as a network error. Any
                // other failure, or one with a null context, is reported as a loading error.
                if(BaseARRepository.this.context != null && !NetworkUtil.isConnected(context)) {
                    presenter.onNetworkError();
                } else {
                    presenter.onErrorLoading();
                }
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onNext(Void voidObject) {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    @Override
    public void downloadAndExtractModelV2(String url,String unzipLocation,boolean isFromLocalPath) {
        // Same threading and presenter callbacks as downloadAndExtractModel; only the observable
        // comes from fetchDownloadModelObservableV2.
        a9VSS3Service.fetchDownloadModelObservableV2(url,unzipLocation,isFromLocalPath).subscribeOn(Schedulers.io()).observeOn(Schedulers.newThread()).doOnSubscribe(disposable -> {
            presenter.onModelDownloadStart(); }).doOnTerminate(() -> presenter.onModelDownloadComplete()).subscribe(new Observer<Void>() {

            @Override
            public void onError(Throwable e) {
                if(BaseARRepository.this.context != null && !NetworkUtil.isConnected(context)) {
                    presenter.onNetworkError();
                } else {
                    presenter.onErrorLoading();
                }
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onNext(Void voidObject) {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    @Override
    public void extractShaders() {
        // Starts the shader task and returns at once; no result reaches the presenter from here.
        new ShaderMoveAndExtractTask(context).execute();
    }

    @Override
    public void getMetaDataAndDownloadModel(String asin) {
        PISAProductPreviewMetaDataRequest request = new PISAProductPreviewMetaDataRequest(asin,context);
        // The request is tagged ARPISAProductMetaData, and the two listeners built below handle
        // its success and failure.
        request.sendGETRequest(onMetaDataSuccess(asin),onMetaDataFailure(),"ARPISAProductMetaData");
    }

    private Response.ErrorListener onMetaDataFailure() {
        return error -> {
            AppLog.e("TAG",error.toString());
            // Every failure is logged and reported to the presenter.
            presenter.onMetaDataResponseFailure();
        };
    }

    private Response.Listener<JsonObject> onMetaDataSuccess(String asin) {
        return response ->  {

            Gson gson = new Gson();
            ARProduct product;
            JsonArray jsonArray;

            try {

                // A null response, a missing result key or an empty result array counts as
                // failure. A result that is an object rather than an array makes getAsJsonArray
                // throw, which lands in the catch below.
                if (null != response && response.get("result") != null && response.get("result").getAsJsonArray().size() != 0) {

                    jsonArray = response.get("result").getAsJsonArray();

                    // Each array element is one product. With two elements the presenter is
                    // notified twice and up to two downloads start, each using the asin as its
                    // unzip location.
                    for (int i = 0; i < jsonArray.size(); i++) {
                        JsonObject pInfo = jsonArray.get(i).getAsJsonObject();
                        product = gson.fromJson(pInfo, ARProduct.class);
                        // Notify the presenter that we received a product data from pisa.
                        presenter.onSuccessfulPISAResponse(product);
                        // Try prefetching the model from the url received from pisa.
                        if(Strings.isNotNullOrEmpty(product.modelDownloadUrl)) {
                            downloadAndExtractModel(product.modelDownloadUrl,asin,false);
                        }
                    }

                }  else {
                    presenter.onMetaDataResponseFailure();
                }

            } catch (Exception e) {
                // Retries with "result" read as a single object. Any exception from the try block
                // ends up here, including one thrown by presenter calls.
                try {
                    product = gson.fromJson(response.get("result").getAsJsonObject(), ARProduct.class);
                    // Notify the presenter that we received a product data from pisa.
                    presenter.onSuccessfulPISAResponse(product);
                    if(Strings.isNotNullOrEmpty(product.modelDownloadUrl)) {
                        // Try prefetching the model from the url received from pisa.
                        downloadAndExtractModel(product.modelDownloadUrl,asin,false);
                    }

                } catch (Exception ex) {
                    //Do nothing, the result wasn't a JsonArray nothing to extract to fetch url from.
                    return;
                }
            }
        };
    }

    @Override
    public void downloadIBLFilament(BaseARContract.View view) {
         // The file from onNext is only stored; it is passed to the presenter in onComplete. A
         // stream that completes without emitting passes whatever the field already held, which is
         // null at first.
         a9VSS3Service.fetchIBLFilament("IBL_FILAMENT",
                "https://config.example/ARProductPreview/IBL_filament.zip", "IBL_filament.tar")
                .subscribeOn(Schedulers.io()).observeOn(Schedulers.newThread())
                .subscribe(new Observer<File>() {
                    @Override
                    public void onNext(File downloadedFile) {
                        iblFilamentFile = downloadedFile;
                    }

                    @Override
                    public void onError(Throwable e) {
                        presenter.onErrorLoading();
                    }

                    @Override
                    public void onComplete() {
                        presenter.onIBLSuccess(iblFilamentFile);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                    }
                });

    }
}
