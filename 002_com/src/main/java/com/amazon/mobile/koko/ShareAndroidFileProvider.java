package com.amazon.mobile.koko;

import android.support.v4.content.FileProvider;

/**
 * This class is used to provide the internal files that we want to share with other apps or systems, when using an
 * android.content.Intent action.
 */
public class ShareAndroidFileProvider extends FileProvider {

}
