/*
 * Forwards a gallery share to the visual search entry activity. On creation and on each new
 * intent, it retargets the activity's intent to that entry activity, starts it and finishes
 * itself.
 */
package com.amazon.vsearch.galleryshare;

import android.content.Intent;
import android.os.Bundle;

import com.amazon.vsearch.BaseVSearchActivity;
import com.amazon.vsearch.VSearchEntryActivity;

/**
 * Gallery share intent entrance point of A9 Visual Search.
 */
public class GalleryShareActivity extends BaseVSearchActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startVSearchAndFinish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        startVSearchAndFinish();
    }

    private void startVSearchAndFinish() {
        Intent intent = getIntent();
        // Keeps the shared intent's action, data and extras, changing only the target class.
        intent.setClass(this, VSearchEntryActivity.class);
        startActivity(intent);
        finish();
    }
}
