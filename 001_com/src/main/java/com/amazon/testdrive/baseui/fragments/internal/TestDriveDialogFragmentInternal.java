/*
 * Builds the content view of a Test Drive dialog from a TestDriveDialogConfig: up to three text
 * paragraphs, optional images beside the first two, and up to two buttons. The owning
 * ITestDriveDialogFragment supplies the Dialog through getDialog. The config must be set through
 * setTestDriveDialogConfig before onCreateView runs. Images come either directly as Drawables or
 * as URLs downloaded on an AsyncTask, and each is attached to the left side of its TextView.
 */
package com.amazon.testdrive.baseui.fragments.internal;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amazon.testdrive.baseui.R;
import com.amazon.testdrive.baseui.dialog.internal.TestDriveDialogConfig;
import com.amazon.testdrive.baseui.fragments.interfaces.ITestDriveDialogFragment;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Implements the "Dialog Box", which is the UI element that appears in front of the user that communicates
 * current status and provides information on how the user can interact with their controller.
 */
public class TestDriveDialogFragmentInternal {

    private TestDriveDialogConfig config;
    private final String TAG = "TestDriveDialogFragmentIntl";
    private final ITestDriveDialogFragment callback;
    /**
     * The activity given at construction, used to resolve image dimensions and to build the empty
     * placeholder view.
     */
    private final Activity activity;

    public TestDriveDialogFragmentInternal(Activity activity, ITestDriveDialogFragment callback) {
        this.callback = callback;
        this.activity = activity;
    }

    private Activity getActivity() {
        return activity;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title feature must be requested before the Dialog's content is set, so this happens
        // first.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        View view;
        // Without a config the dialog gets an empty, hidden view instead of the inflated layout.
        if (config == null) {

            view = new View(getActivity());
            view.setVisibility(View.GONE);
        } else {
            view = inflater.inflate(R.layout.user_dialog_box, container, false);

            setupFirstParagraphText(view);
            setupSecondParagraphText(view);
            setupThirdParagraphText(view);

            // Button setup runs only if at least one button has both text and a listener;
            // otherwise the whole button row is hidden.
            if (shouldShowPrimaryButton() || shouldShowSecondaryButton()) {
                setupPrimaryButton(view);
                setupSecondaryButton(view);
                setProperWidthOfButton(view);
            } else {
                view.findViewById(R.id.button_layout).setVisibility(View.GONE);
            }

            if(config.getOnCancelListener() != null) {
                Log.d(TAG, "dialog:" + getDialog());
                Log.d(TAG, "setOnCancelListener");
                // Only on API levels up to Gingerbread is the config's listener set on the Dialog
                // itself. A failure there is printed and does not stop view creation.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD) {
                    try {
                        getDialog().setOnCancelListener(config.getOnCancelListener());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Having a cancel listener makes the dialog cancelable, including by a touch
                // outside it.
                getDialog().setCancelable(true);
                getDialog().setCanceledOnTouchOutside(true);
            }
        }

        return view;
    }

    private Dialog getDialog() {
        return callback.getDialog();
    }

    /**
     * A button counts as shown only when both its text and its click listener are non-null. The
     * setup and width code reuse this same test.
     */
    protected boolean shouldShowSecondaryButton() {
        return !(config.getSecondaryButtonText() == null || config.getSecondaryOnClickListener() == null);
    }

    protected boolean shouldShowPrimaryButton() {
        return !(config.getPrimaryButtonText() == null || config.getPrimaryOnClickListener() == null);
    }

    protected void setProperWidthOfButton(View view) {
        if(shouldShowPrimaryButton() && shouldShowSecondaryButton()) {
            // With both buttons shown, each gets zero width and weight 1, so the row is split
            // evenly. With only one button, its layout params are left as inflated.
            LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);

            Button primaryButton = (Button) view.findViewById(R.id.primary_button);
            primaryButton.setLayoutParams(buttonParams);

            Button secondaryButton = (Button) view.findViewById(R.id.secondary_button);
            secondaryButton.setLayoutParams(buttonParams);
        }
    }

    protected void setupSecondaryButton(View view) {

        if (shouldShowSecondaryButton()) {
            Button button = (Button) view.findViewById(R.id.secondary_button);
            button.setText(config.getSecondaryButtonText());
            button.setOnClickListener(config.getSecondaryOnClickListener());
            // Buttons are made visible only here, so a button without text or listener keeps its
            // inflated visibility.
            button.setVisibility(View.VISIBLE);
        }
    }

    protected void setupPrimaryButton(View view) {


        if (shouldShowPrimaryButton()) {
            Button button = (Button) view.findViewById(R.id.primary_button);
            button.setText(config.getPrimaryButtonText());
            button.setOnClickListener(config.getPrimaryOnClickListener());
            button.setVisibility(View.VISIBLE);
        }
    }

    protected void setupThirdParagraphText(View view) {
        // The third paragraph takes text only, with no image.
        if (config.getThirdParagraphText() != null) {
            TextView thirdLine = (TextView) view.findViewById(R.id.test_drive_line_3);
            thirdLine.setText(config.getThirdParagraphText());
            thirdLine.setVisibility(View.VISIBLE);
        }
    }

    protected void setupSecondParagraphText(View view) {
        if (config.getSecondParagraphText() != null) {
            TextView secondaryText = (TextView) view.findViewById(R.id.test_drive_line_2);
            secondaryText.setText(config.getSecondParagraphText());

            // A Drawable in the config takes precedence over a URL. The URL is downloaded only
            // when no Drawable is set.
            if (config.getSecondParagraphImageUrl() != null || config.getSecondParagraphImage() != null) {
                centerText(secondaryText);

                if (config.getSecondParagraphImage() != null) {
                    setViewImage(secondaryText, config.getSecondParagraphImage());

                    // An AnimationDrawable does not run on its own, so it is started here.
                    if (config.getSecondParagraphImage() instanceof AnimationDrawable) {
                        AnimationDrawable animation = (AnimationDrawable)config.getSecondParagraphImage();
                        animation.start();
                    }
                } else {
                    loadImage(secondaryText, config.getSecondParagraphImageUrl());
                }
            }

            secondaryText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Both the layout gravity and the text gravity are centered, so the view sits in the middle of
     * its row and its text is centered within it.
     */
    protected void centerText(TextView textView) {
        LinearLayout.LayoutParams centerLayout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        centerLayout.gravity = Gravity.CENTER;
        textView.setLayoutParams(centerLayout);
        textView.setGravity(Gravity.CENTER);
    }

    /**
     * Mirrors setupSecondParagraphText for the first line, with the same Drawable-over-URL rule.
     */
    protected void setupFirstParagraphText(View view) {
        if (config.getFirstParagraphText() != null) {

            TextView primaryLine = (TextView) view.findViewById(R.id.test_drive_line_1);
            primaryLine.setText(config.getFirstParagraphText());

            if (config.getFirstParagraphImageUrl() != null || config.getFirstParagraphImage() != null) {
                centerText(primaryLine);

                if (config.getFirstParagraphImage() != null) {
                    setViewImage(primaryLine, config.getFirstParagraphImage());
                    if (config.getFirstParagraphImage() instanceof AnimationDrawable) {
                        AnimationDrawable animation = (AnimationDrawable)config.getFirstParagraphImage();
                        animation.start();
                    }
                }
                else {
                    loadImage(primaryLine, config.getFirstParagraphImageUrl());
                }
            }

            primaryLine.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Downloads on a background thread and applies the result in onPostExecute on the main thread.
     * A failed or skipped download returns null. setViewImage's NullPointerException handler logs
     * that null, and the text is left without an image.
     */
    protected void loadImage(final TextView viewToSetImageOn, URL urlOfImage) {

        AsyncTask<URL, Void, BitmapDrawable> task = new AsyncTask<URL, Void, BitmapDrawable>() {

            @Override
            protected BitmapDrawable doInBackground(URL... urls) {
                URL logoUrl = urls[0];
                BitmapDrawable bd = null;

                if (logoUrl != null) {
                    InputStream in = null;
                    try {
                        in = logoUrl.openConnection().getInputStream();
                        // BitmapDrawable decodes the stream here, before the finally block closes
                        // it.
                        bd = new BitmapDrawable(in);
                    } catch (Exception e) {
                        Log.e(TAG, "Error getting icon from icon url: "+logoUrl, e);
                    } finally {
                        if (in != null) {
                            try {
                                in.close();
                            } catch (IOException e) {
                                Log.w(TAG, "Could not close icon stream for url: "+logoUrl, e);
                            }
                        }
                    }
                } else {
                    Log.w(TAG, "null URL provided. Not downloading image from logo URL");
                }

                return bd;
            }

            @Override
            protected void onPostExecute(BitmapDrawable bitmapDrawable) {
                setViewImage(viewToSetImageOn, bitmapDrawable);

                super.onPostExecute(bitmapDrawable);
            }
        };

        task.execute(urlOfImage);
    }

    protected void setViewImage(TextView viewToSetImageOn, Drawable imageToSet) {
        try {
            // Dimensions come back as pixels, and the cast truncates them; for example, 48.7
            // becomes 48.
            int IMAGE_PADDING = (int) getActivity().getResources().getDimension(R.dimen.dialog_box_image_padding);
            int APP_ICON_SIZE = (int) getActivity().getResources().getDimension(R.dimen.app_icon_size);

            // setCompoundDrawables uses the drawable's own bounds, so they are first set to a
            // square of the icon size.
            imageToSet.setBounds(new Rect(0, 0, APP_ICON_SIZE, APP_ICON_SIZE));
            viewToSetImageOn.setCompoundDrawablePadding(IMAGE_PADDING);

            // The image goes to the left of the text, and the other three sides are cleared.
            viewToSetImageOn.setCompoundDrawables(imageToSet, null, null, null);
        } catch (NullPointerException e) {
            Log.e(TAG, e.toString());
        }
    }

    /**
     * Sets the config object such as title, text, on click functions and more for this dialog.
     *
     * @param config The config to use
     */
    public void setTestDriveDialogConfig(TestDriveDialogConfig config) {
        // Only stores the reference; nothing is rebuilt until the next onCreateView.
        this.config = config;
    }

}
