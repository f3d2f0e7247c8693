/*
 * Opens the native product image gallery from a web page and adds a share button to it. execute
 * accepts only ShowImageGalleryWithShare. showImageGalleryWithShare reads the arguments and turns
 * imageUrls into a String array, then passes everything to setImageView. setImageView shows the
 * gallery and, if the current view has a share button, makes that button visible and wires it to a
 * plain-text share chooser. The callback succeeds as soon as the gallery is requested, before any
 * sharing happens.
 */
package com.amazon.mobile.smash.ext;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.amazon.mShop.AmazonActivity;
import com.amazon.mShop.AmazonChooserActivity;
import com.amazon.mShop.details.ProductImagesView;
import com.amazon.mShop.mash.command.ShowImageGalleryCommand;
import com.amazon.mobile.mash.api.MASHCordovaPlugin;
import com.amazon.mobile.smash.ext.showimagegallery.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShowImageGallerySharePlugin extends MASHCordovaPlugin {

  public static final String SERVICE_NAME = "ShowImageGallerySocial";

  @Override
  public boolean execute(final String action,
                         final JSONObject args,
                         final CallbackContext callback) throws JSONException {
    // Any other action returns false and leaves the callback untouched.
    boolean viewSetter = false;
    if ("ShowImageGalleryWithShare".equals(action)) {
          showImageGalleryWithShare(args, callback);
          viewSetter = true;
    }
    return viewSetter;
  }

  /**
   * Copies the entries in their original order, so an empty array yields an empty String array.
   */
  private String[] getImageURLs(JSONArray ImageUrlsJSON) throws JSONException{
    List<String> imgUrlsList = new ArrayList<>();
    for (int imgIdx=0, arrayLength = ImageUrlsJSON.length(); imgIdx < arrayLength; imgIdx++) {
      imgUrlsList.add(ImageUrlsJSON.getString(imgIdx));
    }
    return imgUrlsList.toArray(imgUrlsList.toArray(new String[0]));
  }

  private void setImageView(final String[] imageURLs,
                            final int startIndex,
                            final String title,
                            final String messagePlain,
                            final String subject,
                            final String imageUrl,
                            final String url,
                            final AmazonActivity activity) {
      // The gallery is shown before the button lookup because the code then casts the activity's
      // current view to ProductImagesView to find the share button.
      ShowImageGalleryCommand.showImageGallery(activity, startIndex, imageURLs, title, false);
      Button shareButton = ((ProductImagesView) activity.getCurrentView())
              .findViewById(R.id.product_images_view_share_button);
      // If the view has no share button, the gallery still shows, just without a way to share.
      if (null != shareButton) {
          shareButton.setVisibility(View.VISIBLE);
          shareButton.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                  // Each click builds a new send intent from the captured arguments and launches
                  // it through the chooser. The imgUrl and url extras carry the image and page
                  // links.
                  Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);
                  sendIntent.setType("text/plain");
                  sendIntent.putExtra(android.content.Intent.EXTRA_TEXT, messagePlain);
                  sendIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
                  sendIntent.putExtra("imgUrl", imageUrl);
                  sendIntent.putExtra("url", url);
                  activity.startActivity(AmazonChooserActivity.getIntentToStart(
                          activity,
                          sendIntent));
              }
          });
      }

  }

    private void showImageGalleryWithShare(final JSONObject args,
                                           final CallbackContext callback) throws JSONException  {
        final String title = args.optString("title");
        // optString and optInt fall back to an empty string and 0 when a key is absent.
        // getJSONArray throws JSONException if imageUrls is missing, and execute passes that
        // exception on.
        final int startIndex = args.optInt("startIndex");
        final JSONArray jsonImageUrls = args.getJSONArray("imageUrls");
        final String messagePlain = args.optString("messagePlain");
        final String subject = args.optString("subject");
        final String imageUrl = args.optString("imageUrl");
        final String url = args.optString("url");
        final AmazonActivity activity = (AmazonActivity) this.cordova.getActivity();

        setImageView(getImageURLs(jsonImageUrls),
                startIndex,
                title,
                messagePlain,
                subject,
                imageUrl,
                url,
                activity);
        callback.success();
    }

}
