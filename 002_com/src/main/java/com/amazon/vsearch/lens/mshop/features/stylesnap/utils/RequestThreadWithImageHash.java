/*
 * Runs a style search by first sending only an image hash to the server and, when that returns no
 * search results, falling back to the parent thread's full image upload. run registers the thread
 * in the shared set, builds one set of authentication details, and performs both requests inside
 * the sVSSLockObject lock, so only one such request runs at a time among threads using that lock.
 * The overridden getResponseFromServer posts multipart form fields (device details, query metadata
 * and the hash) and reads the whole reply as a string. run hands that string to the result
 * listener unless the search was cancelled.
 */
package com.amazon.vsearch.lens.mshop.features.stylesnap.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import com.amazon.core.services.context.ContextService;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.vsearch.lens.mshop.features.stylesnap.interfaces.StylePhotoRegionInterface;
import com.amazon.vsearch.lens.mshop.features.stylesnap.interfaces.StyleSearchResultListener;
import com.amazon.vsearch.lens.mshop.features.stylesnap.metrics.PMETOnlyStyleMetrics;
import com.amazon.vsearch.lens.mshop.features.stylesnap.results.reactnative.AuthenticationDetails;
import com.valrorel.android.engine.library.fragments.FlowStateEngineParameters;
import com.valrorel.android.engine.library.impl.servermatch.MultipartFormOutputStream;
import com.valrorel.android.engine.library.impl.servermatch.StreamHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class RequestThreadWithImageHash extends RequestThread {
    private static final String IMAGE_HASH = "imageHash";
    private static final String DEFAULT_JPG_FILENAME = "image.jpg";

    /**
     * Set just before the request body is closed and used to log the server round-trip time after
     * the response is read.
     */
    private long startTime;

    public RequestThreadWithImageHash( Context context,
                                       Set<RequestThread> linkedThreadSet,
                                       FlowStateEngineParameters parameters,
                                       StylePhotoRegionInterface.ImageInfo storeImageInfo,
                                       StyleSearchResultListener resultListener,
                                       String imageSource ) {
        super( context, linkedThreadSet, parameters,
                storeImageInfo, resultListener, imageSource );
    }
    @SuppressWarnings( "SynchronizeOnNonFinalField" )
    @Override
    public void run() {
        // Registering in the linked set marks this search as in flight; it is removed once the
        // listener step has finished.
        mTreadSet.add(this);
        // The same timestamp feeds both the auth token and the details object so the two match.
        String getTsValue = mDeviceInfo.getTimestampInEpochSeconds();
        AuthenticationDetails authentication = new AuthenticationDetails(
                mDeviceInfo.getApplication(), mDeviceInfo.getAuthtoken( getTsValue ),
                getTsValue, mDeviceInfo.getKey(), mDeviceInfo.getSecret() );
        // Stays empty if the thread is cancelled or device info is missing, which skips the
        // listener call below.
        String results = "";

        synchronized ( sVSSLockObject ) {
            if (mDeviceInfo != null && !mIsCancelled) {
                // The hash request is sent only when a non-empty hash exists; otherwise results
                // stays empty and the fallback runs.
                if( getImageHashValue() != null && getImageHashValue().length() > 0 ) {
                    results = getResponseFromServer(authentication);
                }

                // Fall back to the regular image upload when the hash lookup yields nothing
                if (isEmptyResults( results ) && !mIsCancelled) {
                    PMETOnlyStyleMetrics.getInstance()
                            .logStyleResultsLCImageCacheFailed();
                    // super.getResponseFromServer is called explicitly because the unqualified
                    // call dispatches to the hash-based override in this class.
                    results = super.getResponseFromServer( authentication );
                }
            }
        }

        // Empty text or a cancellation after the request completes both suppress the callback.
        if (!TextUtils.isEmpty(results) && !mIsCancelled) {
            mResultListener.onResultAvailable(authentication, results);
        }
        mTreadSet.remove(this);
    }

    /**
     * Treats the reply as empty unless it parses as JSON with a non-empty style-snap.searchResult
     * array. For example, {"style-snap":{"searchResult":[]}} and an empty string (a parse failure)
     * both return true, while an array with one entry returns false.
     */
    private boolean isEmptyResults(
            final String results ) {
        boolean isEmpty = true;
        try {
            JSONArray searchResultsJSONArray =
                    ( new JSONObject( results ) )
                            .getJSONObject( "style-snap" ).getJSONArray( "searchResult" );

            if( searchResultsJSONArray != null && searchResultsJSONArray.length() != 0 ) {
                isEmpty = false;
            }

        } catch ( Exception e ) {
        }
        return isEmpty;
    }


    /**
     * Builds a multipart form request that identifies the image by its hash and returns the raw
     * response body. Any exception stops the attempt, and the method returns whatever bytes were
     * read before it, often an empty string, which run treats as no results.
     */
    @Override
    protected String getResponseFromServer(
            AuthenticationDetails authentication ) {
        Bitmap imgBitmap;
        InputStream inputStreamFromServer = null;
        ByteArrayOutputStream generatedJSONBufferStream = new ByteArrayOutputStream();
        ByteArrayOutputStream imageBufferStream = new ByteArrayOutputStream();

        HttpURLConnection httpUrlConnection = null;
        MultipartFormOutputStream outputStream = null;
        try {
            Activity lensActivity = ShopKitProvider.getService( ContextService.class ).getCurrentActivity();
            // When the current activity was opened with the ISSInFocus extra, an ingressType query
            // parameter is added to the field used as the request URL.
            if( lensActivity.getIntent().getBooleanExtra( "ISSInFocus", false )) {
                mApplicationURL+= "?ingressType=ISSInFocus";
            }

            URL serverURL = new URL( mApplicationURL );
            httpUrlConnection = (HttpURLConnection) serverURL.openConnection();
            httpUrlConnection.setRequestMethod( "GET" );

            httpUrlConnection.setDoOutput( true );
            httpUrlConnection.setDoInput( true );
            httpUrlConnection.setUseCaches( false );
            httpUrlConnection.setDefaultUseCaches( false );
            // Only the connect timeout is set here; reads use the connection's default.
            httpUrlConnection.setConnectTimeout( 15000 );

            // The same boundary must go into the Content-Type header and the form stream so the
            // server can split the fields.
            String boundary = MultipartFormOutputStream.createBoundary();
            httpUrlConnection.setRequestProperty( "Accept", "*/*" );
            httpUrlConnection.setRequestProperty( "Content-Type",
                    MultipartFormOutputStream.getContentType( boundary ) );
            httpUrlConnection.setRequestProperty( "Connection", "Keep-Alive" );
            httpUrlConnection.setRequestProperty( "Cache-Control", "no-cache" );
            httpUrlConnection.connect();

            outputStream = new MultipartFormOutputStream(
                    httpUrlConnection.getOutputStream(), boundary );

            outputStream.writeField( "username",
                    mDeviceInfo.getKey() );

            // A fresh timestamp is taken here so the form's auth token matches its ts field,
            // independent of the one passed in through authentication.
            final String tsValue = mDeviceInfo.getTimestampInEpochSeconds();

            outputStream.writeField( "authtoken",
                    mDeviceInfo.getAuthtoken( tsValue ) );

            outputStream.writeField( "ts", tsValue );

            outputStream.writeField( "application",
                    mDeviceInfo.getApplication() );

            outputStream.writeField( "disableImageStorage",
                    mDeviceInfo.isDataCollectionDisabled() );

            outputStream.writeField( "appIdentifier",
                    mDeviceInfo.getPackageName() );

            outputStream.writeField( "groupingId",
                    mDeviceInfo.getClientId() );

            outputStream.writeField( "lang",
                    mDeviceInfo.getLocale() );

            outputStream.writeField( "uiMode",
                    mDeviceInfo.getCurrentMode() );

            outputStream.writeField( "clientType",
                    getClientType() );

            outputStream.writeField( "sourceType",
                    mImageSource );

            // Version fields are sent only when the device info supplies a non-empty value.
            final String cardsVersion = mDeviceInfo.getCardsVersion();
            if( !TextUtils.isEmpty( cardsVersion ) ) {
                outputStream.writeField( "cardsVersion",
                        cardsVersion );
            }

            final String clientMessageVersion = mDeviceInfo.getClientMessageVersion();
            if( !TextUtils.isEmpty( clientMessageVersion ) ) {
                outputStream.writeField( "clientMessageVersion",
                        clientMessageVersion );
            }
            JSONObject queryMetadata = mDeviceInfo.toJsonObject( null );
            // Orientation is added on top of the device metadata before it is serialized into one
            // form field.
            queryMetadata.put( "orientation", getImageOrientation() );

            outputStream.writeField( "query_metadata",
                    queryMetadata.toString() );

            // convert from user compressed data
            if( mImageInfo.getImageBytes() != null && mImageInfo.getImageBytes().length > 0 ) {
                // In-memory bytes take priority over the image URI; the bitmap is decoded either
                // way so the listener can receive it.
                imgBitmap = BitmapFactory.decodeByteArray( mImageInfo.getImageBytes(), 0, mImageInfo.getImageBytes().length );
            } else {
                imgBitmap = ImageUtil.getBitmapFromUri( mRefContext.get(), mImageInfo.getImageUri());
            }

            if (mResultListener != null && imgBitmap != null) {
                mResultListener.onImageReady(imgBitmap);
            }


            if( imgBitmap != null ) {
                // The compressed JPEG is kept only for the byte-size log below; the form sends the
                // hash field, not image bytes.
                imgBitmap.compress( Bitmap.CompressFormat.JPEG,ImageUtil.getImageCompressionUnit(),
                imageBufferStream );
            }


            // The hash is the final form field; nothing after it is written to the request body.
            outputStream.writeField( IMAGE_HASH, getImageHashValue() );

            outputStream.flush();
            startTime = System.currentTimeMillis();
            // Closing the form stream ends the multipart body; outputStream is nulled so the
            // finally block does not close it twice.
            outputStream.close();
            outputStream = null;
            // Built only for the size log; the path is the app files directory plus image.jpg.
            File imageFile = new File( String.format( "%s/%s",
                    mRefContext.get().getFilesDir().getAbsolutePath(), DEFAULT_JPG_FILENAME ) );
            ImageUtil.logImageBufferByteSize( imageBufferStream, imageFile);

            inputStreamFromServer = httpUrlConnection.getInputStream();
            int inByte;
            // Reads the reply one byte at a time until end of stream; toString later decodes the
            // bytes with the platform default charset.
            while( ( inByte = inputStreamFromServer.read() ) != -1 ) {
                generatedJSONBufferStream.write( inByte );
            }

            generatedJSONBufferStream.flush();
        } catch( Exception e ) {

        } finally {
            // Closing a ByteArrayOutputStream leaves its contents intact, so toString below still
            // returns the buffered reply.
            StreamHelper.closeOutputStream( generatedJSONBufferStream );
            StreamHelper.closeInputStream( inputStreamFromServer );
            StreamHelper.closeOutputStream( imageBufferStream) ;
            if( outputStream != null ) {
                try {
                    outputStream.close();
                } catch( Exception ignored ) {
                }
            }
            if( httpUrlConnection != null ) {
                httpUrlConnection.disconnect();
            }
        }

        long timeDuration = System.currentTimeMillis() - startTime;
        Log.d("LondonCallingSearch", "Server RTT Time in ms: " + timeDuration);
        return generatedJSONBufferStream.toString();
    }

    /**
     * Returns the hash carried by the image info; run checks it for null and length before using
     * it.
     */
    private String getImageHashValue() {
        return mImageInfo.getImageHash();
    }
}
