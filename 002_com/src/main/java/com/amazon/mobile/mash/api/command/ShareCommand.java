/*
 * Opens the system share chooser for plain text. Its four fields are filled through the setters,
 * from a JSONArray by position or from a JSONObject by key. onExecute builds a send intent that
 * carries each non-empty field as an extra, starts the chooser, and reports success through the
 * adapter.
 */
package com.amazon.mobile.mash.api.command;

import android.content.Intent;
import android.text.TextUtils;

import com.amazon.mobile.mash.R;
import com.amazon.mobile.mash.api.Command;
import com.amazon.mobile.mash.api.CommandException;
import com.amazon.mobile.mash.api.PluginArrayAdapter;
import com.amazon.mobile.mash.api.PluginObjectAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareCommand extends Command implements PluginArrayAdapter, PluginObjectAdapter {

    private static final String TAG = ShareCommand.class.getSimpleName();

    private String mMessagePlain;
    private String mSubject;
    private String mImageUrl;
    private String mUrl;

    public void setMessagePlain(final String messagePlain) {
        mMessagePlain = messagePlain;
    }

    public void setSubject(final String subject) {
        mSubject = subject;
    }

    public void setImageUrl(final String imageUrl) {
        mImageUrl = imageUrl;
    }

    public void setUrl(final String url) {
        mUrl = url;
    }

    @Override
    public void parseParameters(final JSONArray parameters) throws JSONException {
        // Only positions 3 to 6 are read and the first three entries are skipped; this matches the
        // argument order of the share_1_3_0 bridge method. A missing entry becomes null.
        setMessagePlain(parameters.optString(3, null));
        setSubject(parameters.optString(4, null));
        setImageUrl(parameters.optString(5, null));
        setUrl(parameters.optString(6, null));
    }

    @Override
    public void parseParameters(final JSONObject parameters) throws JSONException {
        // The same four fields are read by name; an absent key leaves its field null, and the
        // intent then omits that extra.
        setMessagePlain(parameters.optString("messagePlain", null));
        setSubject(parameters.optString("subject", null));
        setImageUrl(parameters.optString("imageUrl", null));
        setUrl(parameters.optString("url", null));
    }

    @Override
    protected void onExecute() throws CommandException {
        final Intent intent = getShareChooserIntent();
        getAdapter().getContext().startActivity(intent);
        // Success is reported as soon as the chooser activity starts, not when the user finishes
        // sharing.
        getAdapter().setSuccess(false, true);
    }

    private Intent getShareChooserIntent() {
        final Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        // Each extra is added only when its field is non-empty, so null and "" values never reach
        // the intent; the MIME type is always text/plain.
        if (!TextUtils.isEmpty(mSubject)) {
            sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, mSubject);
        }
        if (!TextUtils.isEmpty(mMessagePlain)) {
            sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, mMessagePlain);
        }
        if (!TextUtils.isEmpty(mImageUrl)) {
            sharingIntent.putExtra("imgUrl", mImageUrl);
        }
        if (!TextUtils.isEmpty(mUrl)) {
            sharingIntent.putExtra("url", mUrl);
        }
        // Wraps the send intent in a chooser titled with the sharing_title string resource from
        // the adapter's context.
        return Intent.createChooser(sharingIntent, getAdapter().getContext().getString(R.string.sharing_title));
    }

}
