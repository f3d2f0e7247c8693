package com.amazon.mobile.smash.ext;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.amazon.mShop.AmazonChooserActivity;
import com.amazon.mShop.share.util.SocialShareWeblabUtils;
import com.amazon.mShop.util.ResourcesUtils;
import com.amazon.mobile.mash.api.MASHSocialPlugin;
import com.amazon.mobile.mash.util.MASHFileProvider;
import com.amazon.mobile.smash.utils.ShareUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Base64;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.PluginResult;
import org.json.JSONObject;

/**
 * MShop implementation of MASHCordovaPlugin that provides social sharing functionality.
 */
public class MASHMShopSocialPlugin extends MASHSocialPlugin {

    private static final String TAG = MASHMShopSocialPlugin.class.getSimpleName();

    public static final String SERVICE_NAME = "MASHSocial";
    private CallbackContext mCallback;
    private File fileObject;

    /**
     * Retrives the result from the Cordova sub-activity, and passes it to the
     * Cordova activity that called this plugin.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 15 is handled here, matching the code passed to startActivityForResult
        // in share(). Results for any other request are ignored.
        if (requestCode == 15) {
            handleActivityResultForShare(requestCode, resultCode, data);
            //deletes a temporary file created for file sharing
            if (SocialShareWeblabUtils.isFileSharingEnabled()) {
                // Deletes only the file from the most recent getFileUri call, because each call
                // replaces fileObject and reuses the name "shared_file.<type>".
                ShareUtils.deleteFile(this.fileObject);
            }
        }
    }

    /**
     * Starts up a share Activity.
     */
    protected void share(String body, String imageSubject,
                         String imgUrl, String url,
                         JSONObject contentData,
                         CallbackContext callback) {
        // Holds only the latest callback. If share is called again before a result arrives, the
        // earlier callback never gets its final result.
        mCallback = callback;
        Intent share = new Intent(Intent.ACTION_SEND);

        if (SocialShareWeblabUtils.isFileSharingEnabled()) {
            if (contentData != null) {
                String base64Data = contentData.optString("base64Data");
                String type = contentData.optString("type");
                // Rejected input reports "E000" and returns before any file is written or share
                // screen started.
                if(!ShareUtils.isValidFile(base64Data, type)){
                    Log.e(TAG, "Error occurred while sharing file: Invalid File.");
                    mCallback.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, "E000"));
                    return;
                }
                Uri bitmapUri = getFileUri(base64Data, type);
                // A null Uri means decoding, compressing or writing failed inside getFileUri;
                // reported as "E001".
                if(bitmapUri == null){
                    mCallback.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, "E001"));
                    return;
                }
                share.setType("image/*");
                share.putExtra(Intent.EXTRA_STREAM, bitmapUri);
                // Without this grant the receiving app cannot open the file-provider Uri.
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                share.setType("text/plain");
            }
        } else {
            share.setType("text/plain");
        }

        share.putExtra(Intent.EXTRA_TEXT, body);
        share.putExtra(Intent.EXTRA_SUBJECT, imageSubject);
        share.putExtra("imgUrl", imgUrl);
        share.putExtra("url", url);
        share.putExtra(Intent.EXTRA_TITLE,
                ResourcesUtils.getMarketplaceSpecificString("com.amazon.mShop.android.lib:string/sharing_share"));

        Intent intentToStart = getIntentToStart(share);
        // 15 must stay equal to the request code checked in onActivityResult.
        cordova.startActivityForResult(this, intentToStart, 15);

        // Sends an interim OK(false) with keepCallback set, so the same callback stays open for
        // the final result from handleActivityResultForShare.
        PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, false);
        pluginResult.setKeepCallback(true);
        mCallback.sendPluginResult(pluginResult);

    }

        /*
         * This method is used to clean up temporary files created for sharing
         */

        @Override
        public void onDestroy() {
            //delete the temporary files created for sharing
            if (SocialShareWeblabUtils.isFileSharingEnabled()) {
                // Removes the last shared file if the plugin is torn down before a share result
                // arrives.
                ShareUtils.deleteFile(this.fileObject);
            }
        }


    /**
     * Get the correct intent to start to sending results with.
     */
    protected Intent getIntentToStart(Intent share) {
        if (SocialShareWeblabUtils.isNativeShareEnabled()) {
            return AmazonChooserActivity.getIntentToStart(
                    cordova.getActivity(), share);
        } else {
            return AmazonChooserActivity.getIntentToStart(
                    cordova.getActivity(), share);
        }
    }

    /**
     * Retrives the result from the share activity.
     *
     *
     */
    private void handleActivityResultForShare(int requestCode, int resultCode, Intent data) {
        // A cancelled share sends the literal string "null". A chosen target is sent quoted, e.g.
        // "pkg" becomes "'pkg'". Any other result code sends nothing.
        String selectedResult = "null";
        if (resultCode == Activity.RESULT_OK) {
            // we need to extract from intent the package name and the pass it to cordova result
            String component = data.getStringExtra("SelectedResult");
            selectedResult = "'" + component + "'";
            mCallback.success(selectedResult);
        } else if (resultCode == Activity.RESULT_CANCELED) {
            mCallback.success(selectedResult);
        }
    }


    /**
     * Decodes the base64 data into an image bitmap, and returns a file uri for sharing
     * @param base64Data
     * @param type
     * @return Uri
     */
    protected Uri getFileUri(String base64Data, String type){
        // Fixed name in the app's external DCIM directory, e.g. type "png" gives shared_file.png.
        // The file is opened before decoding, so a failed decode can still leave it behind, and
        // fileObject still points to it for later deletion.
        this.fileObject = new File(cordova.getActivity().getExternalFilesDir(Environment.DIRECTORY_DCIM), "shared_file" + "." + type);
        Uri bitmapUri = null;
        try(FileOutputStream out = new FileOutputStream(this.fileObject)) {
            // Invalid Base64 throws IllegalArgumentException. Bytes BitmapFactory cannot decode
            // give a null bitmap, so compress throws. Both land in the RuntimeException branch and
            // leave bitmapUri null.
            byte[] encodeda = Base64.getDecoder().decode(base64Data);
            Bitmap bm = BitmapFactory.decodeByteArray(encodeda, 0, encodeda.length);
            // Quality 100 keeps lossy formats at full quality; lossless formats ignore it.
            bm.compress(ShareUtils.getCompressFormat(type), 100, out);
            bitmapUri = MASHFileProvider.getUriForFile(cordova.getActivity(), this.fileObject);
            this.fileObject.deleteOnExit(); //this is to ensure the file is deleted in case of any crash
        } catch (IOException e) {
            Log.e(TAG, "I/O exception occurred while sharing file: " + e);
        } catch (RuntimeException e){
            Log.e(TAG, "Runtime exception occurred while sharing file: " + e);
        } catch (Exception e) {
            Log.e(TAG, "Error occurred while sharing file: " + e);
        }
        return bitmapUri;
    }
}
