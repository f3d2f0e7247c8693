package com.amazon.mobile.mash.api;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient.FileChooserParams;

import com.amazon.mobile.mash.util.Holder;
import com.amazon.mobile.mash.util.MediaIntentHelper;

import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;

/**
 * Answers a page's file input: opens the picker of the accepted types, or the camera when the input
 * asks for a capture, and hands the chosen files back to the page.
 */
public class HTMLFileInputDelegate {
    static final int FILE_CHOOSER_REQUEST_CODE = 1160;

    private final CordovaInterface mCordova;
    private final ValueCallback<Uri[]> mFilePathCallback;
    private final FileChooserParams mFileChooserParams;
    private final Holder<String> mCapturePath = new Holder<>();

    public HTMLFileInputDelegate(CordovaInterface cordova, ValueCallback<Uri[]> filePathCallback,
            FileChooserParams fileChooserParams) {
        mCordova = cordova;
        mFilePathCallback = filePathCallback;
        mFileChooserParams = fileChooserParams;
    }

    /**
     * False when no app can answer the input, so the web view's own handling runs.
     */
    public boolean onShowFileChooser() {
        final Intent intent;
        if (mFileChooserParams.isCaptureEnabled() && acceptsImages()) {
            intent = MediaIntentHelper.createImageCaptureIntentSafe(mCordova.getActivity(), mCapturePath);
        } else {
            intent = mFileChooserParams.createIntent();
        }
        if (intent == null || intent.resolveActivity(mCordova.getActivity().getPackageManager()) == null) {
            return false;
        }
        try {
            mCordova.startActivityForResult(new ResultPlugin(), intent, FILE_CHOOSER_REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            return false;
        }
        return true;
    }

    private boolean acceptsImages() {
        final String[] types = mFileChooserParams.getAcceptTypes();
        if (types == null || types.length == 0) {
            return true;
        }
        for (String type : types) {
            if (type == null || type.isEmpty() || "*/*".equals(type) || type.startsWith("image/")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Receives the picker's or the camera's result: the chosen files, or null when cancelled.
     */
    private final class ResultPlugin extends CordovaPlugin {
        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent intent) {
            if (requestCode != FILE_CHOOSER_REQUEST_CODE) {
                return;
            }
            Uri[] result = FileChooserParams.parseResult(resultCode, intent);
            if (result == null && resultCode == Activity.RESULT_OK) {
                Uri captured = MediaIntentHelper.extractPath(mCordova.getActivity(), resultCode, intent, mCapturePath);
                result = captured == null ? null : new Uri[] {captured};
            }
            mFilePathCallback.onReceiveValue(result);
        }
    }
}
