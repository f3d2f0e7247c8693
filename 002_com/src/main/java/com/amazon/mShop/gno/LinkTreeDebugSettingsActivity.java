/*
 * Debug screen for the LinkTree fetcher. Its buttons clear the LinkTree and promo caches and set
 * the endpoint to the default, to a dev string or to typed text. It can also open the cached or
 * the remote LinkTree in an external viewer. Every endpoint change goes through updateEndpoint,
 * which stores the static endpoint, refreshes the text field and clears both caches. While the
 * screen is resumed, a single-thread scheduler refreshes a cache-age status line every two seconds
 * on the UI thread. onPause shuts the scheduler down and onResume builds a new one, because a
 * shut-down executor accepts no more tasks.
 */
package com.amazon.mShop.gno;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amazon.mShop.AmazonActivity;
import com.amazon.mShop.chrome.R;
import com.amazon.mShop.gno.linktree.LinkTreeFetcher;
import com.amazon.mShop.gno.promoslot.promov2.PromoSlotAmabotFetcher;
import com.amazon.mShop.util.DebugUtil;
import com.google.common.io.Files;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class LinkTreeDebugSettingsActivity extends AmazonActivity {
    private static final String TAG = LinkTreeDebugSettingsActivity.class.getSimpleName();

    private LinkTreeFetcher mLinkTreeFetcher;
    private PromoSlotAmabotFetcher mPromoSlotAmabotFetcher;
    private EditText mEndpointEditText;
    private TextView mLinkTreeStatusTextView;
    /**
     * Replaced on every onResume and shut down on every onPause, so at most one status poller runs
     * while the screen is visible.
     */
    private ScheduledExecutorService mExecutorService;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mLinkTreeFetcher = new LinkTreeFetcher(this);
        mPromoSlotAmabotFetcher = new PromoSlotAmabotFetcher();

        // The view animator is passed only so layout parameters resolve; attachToRoot is false,
        // and pushView at the end of onCreate adds the view.
        final LinearLayout debugView = (LinearLayout) getLayoutInflater().inflate(R.layout.activity_link_tree_debug_settings, getViewAnimator(), false);

        debugView.findViewById(R.id_2.clear_linktree_cache_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                mLinkTreeFetcher.clearLinkTreeCache();
                mPromoSlotAmabotFetcher.clearPromoResponseCache();
                Toast.makeText(LinkTreeDebugSettingsActivity.this, "Cache cleared!", Toast.LENGTH_SHORT).show();
            }
        });


        mEndpointEditText = (EditText) debugView.findViewById(R.id_2.text_edit_linktree_endpoint);
        // Starts the field with the endpoint currently in effect, which may be a value set earlier
        // from this screen.
        mEndpointEditText.setText(LinkTreeFetcher.getEndpoint());
        mEndpointEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    updateEndpoint(mEndpointEditText.getText().toString());
                }

                // Returning false leaves the event unconsumed, so the editor still performs its
                // default handling of the action.
                return false;
            }
        });

        mLinkTreeStatusTextView = (TextView) debugView.findViewById(R.id_2.text_view_linktree_status);

        debugView.findViewById(R.id_2.button_reset_endpoint).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // A null endpoint selects the reset branch in updateEndpoint.
                updateEndpoint(null);
            }
        });

        debugView.findViewById(R.id_2.button_dev_endpoint).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                updateEndpoint(getString(R.string.linktree_dev_endpoint));
            }
        });

        debugView.findViewById(R.id_2.view_cached_lt_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                openCachedLT();
            }
        });

        debugView.findViewById(R.id_2.view_remote_lt_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                openRemoteLT();
            }
        });

        pushView(debugView);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The initial delay of 0 fills the status line as soon as the screen resumes; later
        // updates follow every 2 seconds.
        mExecutorService = Executors.newSingleThreadScheduledExecutor();
        mExecutorService.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                // Views may only be touched on the main thread, and the scheduled task runs on the
                // executor's thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateLinkTreeStatus();
                    }
                });
            }
        },0, 2, TimeUnit.SECONDS);
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (mExecutorService != null) {
            // Shutdown stops future runs, although a refresh already posted to the UI thread may
            // still run once.
            mExecutorService.shutdown();
        }
    }

    /**
     * Any non-null string is stored exactly as given, with no validation. Both caches are cleared
     * in every case, including a reset.
     */
    private void updateEndpoint(final String endpoint) {
        final String updatedEndpoint;

        if (endpoint == null) {
            // reset to default
            LinkTreeFetcher.resetEndpoint();
            updatedEndpoint = LinkTreeFetcher.getDefaultEndpoint();
        } else {
            LinkTreeFetcher.setEndpoint(endpoint);
            updatedEndpoint = endpoint;
        }

        // Shows the endpoint actually in effect; after a reset this is the default endpoint rather
        // than the text that was typed.
        mEndpointEditText.setText(updatedEndpoint);
        mLinkTreeFetcher.clearLinkTreeCache();
        mPromoSlotAmabotFetcher.clearPromoResponseCache();
        Toast.makeText(LinkTreeDebugSettingsActivity.this, "LinkTree endpoint updated and cache cleared!", Toast.LENGTH_SHORT).show();
    }

    private void updateLinkTreeStatus() {
        final StringBuilder textBuilder = new StringBuilder();
        final long lastCacheTime = mLinkTreeFetcher.getLastModifiedCacheTimestamp();
        // A timestamp of 0 is treated as no cache at all.
        if (lastCacheTime == 0l) {
            textBuilder.append("LT Cache doesn't exist");
        } else {
            // Integer division truncates the age. For example, a cache written 2,999 ms ago shows
            // as 2 seconds, and one written 10,000 ms ago shows as 10.
            textBuilder.append(String.format("LT Cache (re)created %d seconds ago",
                        (System.currentTimeMillis() - lastCacheTime) / 1000));
        }

        mLinkTreeStatusTextView.setText(textBuilder.toString());
    }

    private void openCachedLT() {
        try {
            final Intent intent = new Intent(Intent.ACTION_VIEW);

            // Copy the cached file to the external cache dir so a viewer can open it
            final File externalFile =
                    new File(getExternalCacheDir(), "appnav_temp_cached_lt");
            // Guava overwrites the fixed destination name each time, so only the latest copy is
            // kept. A failed copy goes to the catch block and no viewer is launched.
            Files.copy(mLinkTreeFetcher.getCachedFile(), externalFile);

            intent.setDataAndType(Uri.fromFile(externalFile), "text/plain");
            startActivity(intent);
        } catch (final IOException e) {
            DebugUtil.Log.e(TAG, "Unable to open LT cache", e);
            Toast.makeText(this, "Unable to open cached LT!", Toast.LENGTH_SHORT).show();
        }
    }

    private void openRemoteLT() {
        final Intent intent = new Intent(Intent.ACTION_VIEW);

        // The remote LinkTree URL is handed to a viewer with a text/plain type, so the content is
        // fetched outside this screen.
        intent.setDataAndType(Uri.parse(mLinkTreeFetcher.getLinkTreeUrl()), "text/plain");
        startActivity(intent);
    }

}
