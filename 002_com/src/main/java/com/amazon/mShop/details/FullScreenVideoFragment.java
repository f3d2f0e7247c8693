/*
 * Plays a video full screen from the Uri stored under "video-uri" in the fragment arguments. When
 * playback ends, or the back key is pressed in the media controller, it asks the host activity to
 * go back. While the view exists, a connectivity receiver registered on the activity watches the
 * network. On mobile data it pauses the video and shows a yes/no warning dialog, and it dismisses
 * that dialog on any other network type. Choosing yes removes the receiver and resumes playback,
 * and onDestroy unregisters the receiver only if that has not already happened.
 */
package com.amazon.mShop.details;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.VideoView;

import com.amazon.mShop.AmazonAlertDialog;
import com.amazon.mShop.android.lib.R;
import com.amazon.mShop.net.NetInfo;
import com.amazon.mShop.rendering.MShopBaseFragment;
import com.amazon.mShop.util.ResourcesUtils;

public class FullScreenVideoFragment extends MShopBaseFragment {

    public static final String TAG = FullScreenVideoFragment.class.getSimpleName();

    private VideoView mVideoView;

    private BroadcastReceiver mReceiver;

    private Dialog mWanAlertDialog;

    /**
     * Rejects a null bundle or one with no parcelable under "video-uri", because onCreateView
     * casts that value to Uri and passes it to the video view. The same bundle becomes the
     * fragment's arguments.
     */
    public static FullScreenVideoFragment newInstance(final Bundle argss) {
        if (argss == null || argss.getParcelable("video-uri") == null) {
            throw new IllegalArgumentException("parameter video-uri is required.");
        }

        final FullScreenVideoFragment fragment = new FullScreenVideoFragment();
        fragment.setArguments(argss);

        return fragment;
    }

    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater,
            @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        mVideoView = (VideoView) inflater.inflate(R.layout.ws_video, container, false);

        final Activity activity = this.getActivity();

        // Only a back key ACTION_DOWN is taken over: it is routed to the activity's back handling
        // and consumed. The matching key-up event and all other keys keep the controller's default
        // handling.
        final MediaController mediaController = new MediaController(activity) {
            // Intercept the back key so that we can close ourselves.
            @Override
            public boolean dispatchKeyEvent(final KeyEvent event) {
                boolean result;
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                        && event.getAction() == KeyEvent.ACTION_DOWN) {
                    activity.onBackPressed();
                    result = true;
                } else {
                    result = super.dispatchKeyEvent(event);
                }

                return result;
            }
        };

        mediaController.setAnchorView(mVideoView);
        mVideoView.setMediaController(mediaController);
        // When the video ends, the screen closes the same way a back press closes it.
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(final MediaPlayer mp) {
                activity.onBackPressed();
            }
        });

        mVideoView.setVideoURI((Uri) getArguments().getParcelable("video-uri"));

        // Runs on each connectivity change, and a null active network leaves both the video and
        // the dialog untouched. On mobile data the video is paused before the dialog appears, so
        // it does not keep streaming while the user decides.
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, final Intent intent) {
                NetworkInfo netInfo = NetInfo.getActiveNetworkInfo();
                if (netInfo != null) {
                    if (netInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                        mVideoView.pause();
                        showWanStreamingDialog();
                    } else {
                        dismissWanStreamingDialog();
                    }
                }
            }
        };

        // The receiver is registered on the activity rather than the fragment, so it must be
        // unregistered on the activity too. Either onDestroy or the dialog's yes button does this.
        activity.registerReceiver(mReceiver,
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        startVideo();
        return mVideoView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // mVideoView stays null if onCreateView never ran.
        if (mVideoView != null) {
            mVideoView.pause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // mReceiver is null once the user has accepted mobile streaming and the receiver was
        // already unregistered. Skipping that case avoids a second unregisterReceiver, which would
        // throw IllegalArgumentException.
        if (mReceiver != null) {
            getActivity().unregisterReceiver(mReceiver);
        }
    }

    private void startVideo() {
        mVideoView.requestFocus();
        // Keeps the screen from turning off during playback.
        mVideoView.setKeepScreenOn(true);
        mVideoView.start();
    }

    private void showWanStreamingDialog() {
        // The dialog is built once and reused for later switches to mobile data. It is not
        // cancelable, so the user has to choose yes or no.
        if (mWanAlertDialog == null) {
            final Activity activity = this.getActivity();
            final AmazonAlertDialog.Builder builder = new AmazonAlertDialog.Builder(activity);

            builder.setTitle(ResourcesUtils.getMarketplaceSpecificText("com.amazon.mShop.android.lib:string/wan_warning_notification_title"));
            builder.setMessage(ResourcesUtils.getMarketplaceSpecificText("com.amazon.mShop.android.lib:string/wan_streaming_not_recommended_body"));
            builder.setCancelable(false);

            builder.setPositiveButton(this.getText(android.R.string.yes), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialog, final int which) {
                    // Accepting stops all later network warnings and pauses for this screen.
                    // Setting mReceiver to null tells onDestroy to skip unregistering it.
                    activity.unregisterReceiver(mReceiver);
                    mReceiver = null;
                    dialog.dismiss();
                    mVideoView.start();
                }
            });

            builder.setNegativeButton(this.getText(android.R.string.no), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialog, final int which) {
                    // Declining leaves the video screen through the activity's back handling.
                    activity.onBackPressed();
                }
            });

            mWanAlertDialog = builder.create();
        }

        // Repeated mobile broadcasts can arrive while the dialog is already open, so it is shown
        // only when it is not showing.
        if (!mWanAlertDialog.isShowing()) {
            mWanAlertDialog.show();
        }
    }

    private void dismissWanStreamingDialog() {
        // Nothing happens if no mobile warning was ever built.
        if (mWanAlertDialog != null && mWanAlertDialog.isShowing()) {
            mWanAlertDialog.dismiss();
        }
    }
}
