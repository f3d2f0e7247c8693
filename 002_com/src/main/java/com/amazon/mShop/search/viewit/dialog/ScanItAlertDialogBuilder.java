/*
 * Builds AlertDialogs on a translucent theme whose whole content is a custom inflated layout
 * instead of the platform's standard dialog chrome. The title, message, button, footer and list
 * setters write straight into that layout or store listeners. create() wires the stored listeners,
 * shows the dialog, swaps in the layout and sizes the window, optionally filling the screen with
 * extra padding. Because create() already calls show(), callers get back a dialog that is visible.
 */
package com.amazon.mShop.search.viewit.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.amazon.mShop.search.viewit.R;

public class ScanItAlertDialogBuilder extends AlertDialog.Builder {

    /**
     * Root of the inflated layout. Every setter works on views found inside it, and subclasses
     * read from it as well.
     */
    protected final ViewGroup mRootView;
    private final TextView mTitle;
    private final TextView mMessage;
    private final TextView mPositiveTextView;
    private final TextView mNegativeTextView;
    private final ListView mListView;
    private final TextView mNeutralTextView;
    private final View mPositiveButtonLayout;
    private final View mNegativeButtonLayout;
    protected final View mNeutralButtonLayout;
    /**
     * The view passed to setView. It is attached to the custom view container only when create()
     * runs, so it must be set before that.
     */
    private View mCustomFooterView;
    private boolean mIsFullScreen;
    private DialogInterface.OnClickListener mPositiveButtonListener;
    private DialogInterface.OnClickListener mNegativeButtonListener;
    private DialogInterface.OnClickListener mNeutralButtonListener;
    private DialogInterface.OnClickListener mListViewClickListener;
    /**
     * Read only when the dialog is full screen. It chooses action-bar-aware padding over the fixed
     * top and bottom padding.
     */
    private boolean mIsMinimumPaddingMode;

    public ScanItAlertDialogBuilder(Context context) {
        this(context, false);
    }

    public ScanItAlertDialogBuilder(Context context, boolean fullScreen) {
        this(context, fullScreen, false);
    }

    /**
     * withList picks between the plain dialog layout and the item-list layout. All view lookups
     * happen here, so each setter can write to its view immediately.
     */
    public ScanItAlertDialogBuilder(Context context, boolean fullScreen, boolean withList) {
        super(context, android.R.style.Theme_Translucent);

        this.mIsFullScreen = fullScreen;

        if (!withList) {
            mRootView = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.scan_it_dialog_layout, null);
        } else {
            mRootView = (ViewGroup) LayoutInflater.from(getContext())
                    .inflate(R.layout.scan_it_dialog_item_list_layout, null);
        }

        mTitle = (TextView) mRootView.findViewById(R.id.dialog_title);
        mMessage = (TextView) mRootView.findViewById(R.id.dialog_message);
        mPositiveTextView = (TextView) mRootView.findViewById(R.id.dialog_positive_button);
        mNegativeTextView = (TextView) mRootView.findViewById(R.id.dialog_negative_button);
        mNeutralTextView = (TextView) mRootView.findViewById(R.id.dialog_neutral_button);
        mPositiveButtonLayout = mRootView.findViewById(R.id.dialog_positive_button_layout);
        mNegativeButtonLayout = mRootView.findViewById(R.id.dialog_negative_button_layout);
        mNeutralButtonLayout = mRootView.findViewById(R.id.dialog_neutral_button_layout);
        mListView = (ListView) mRootView.findViewById(R.id.dialog_listView);

        // Back-key cancel is enabled here, and create() also enables dismissal by touching outside
        // the dialog.
        setCancelable(true);
    }

    @Override
    public AlertDialog create() throws WindowManager.BadTokenException {
        // The base builder holds no title, message or buttons, because the overrides below store
        // them only in the custom layout.
        final AlertDialog dialog = super.create();
        dialog.setCanceledOnTouchOutside(true);

        // Each button dismisses the dialog first and then calls its listener with the matching
        // BUTTON_ constant. A button whose setter was never called gets no click handler.
        if (mPositiveButtonListener != null) {
            mPositiveTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    mPositiveButtonListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                }
            });
        }

        if (mNegativeButtonListener != null) {
            mNegativeTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    mNegativeButtonListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                }
            });
        }

        if (mNeutralButtonListener != null) {
            mNeutralTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    mNeutralButtonListener.onClick(dialog, DialogInterface.BUTTON_NEUTRAL);
                }
            });
        }

        // The stored setView view is added to the dedicated container instead of replacing the
        // dialog body.
        if (mCustomFooterView != null) {
            ViewGroup vg = (ViewGroup) mRootView.findViewById(R.id.dialog_custom_view_container);
            vg.addView(mCustomFooterView);
        }

        // A list tap passes the tapped row's position as the "which" argument of the
        // DialogInterface listener.
        if (mListViewClickListener != null) {
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    mListViewClickListener.onClick(dialog, position);
                }
            });
        }
        // setContentView comes after show() so the custom layout replaces the content the platform
        // alert installs when it is first shown. The window size is set after that.
        dialog.show();
        dialog.setContentView(mRootView);

        // A dialog that is not full screen wraps its content. A full-screen dialog fills the
        // window and pads the root view top and bottom, keeping its existing side padding.
        int width = WindowManager.LayoutParams.WRAP_CONTENT;
        int height = WindowManager.LayoutParams.WRAP_CONTENT;

        if (mIsFullScreen) {
            width = WindowManager.LayoutParams.MATCH_PARENT;
            height = WindowManager.LayoutParams.MATCH_PARENT;

            Resources res = getContext().getResources();

            // For example, if the action bar height were 56 px and the outer padding 16 px, the
            // top padding would become 72 px and the bottom padding 16 px.
            if (mIsMinimumPaddingMode) {
                // Leave room for the action bar at the top
                int top = res.getDimensionPixelSize(R.dimen.action_bar_height) + res.getDimensionPixelSize(R.dimen.scan_it_dialog_outer_padding);
                int bottom = res.getDimensionPixelSize(R.dimen.scan_it_dialog_outer_padding);

                mRootView.setPadding(mRootView.getPaddingLeft(), top, mRootView.getPaddingRight(), bottom);
            } else {
                int top = res.getDimensionPixelSize(R.dimen.scan_it_dialog_top_padding);
                int bottom = res.getDimensionPixelSize(R.dimen.scan_it_dialog_bottom_padding);

                mRootView.setPadding(mRootView.getPaddingLeft(), top, mRootView.getPaddingRight(), bottom);
            }
        }
        dialog.getWindow().setLayout(width, height);

        return dialog;
    }

    public AlertDialog.Builder setPositiveIcon(int icon) {
        setTextViewIcon(icon, mPositiveTextView);
        return this;
    }

    public AlertDialog.Builder setNegativeIcon(int icon) {
        setTextViewIcon(icon, mNegativeTextView);
        return this;
    }

    public AlertDialog.Builder setNeutralIcon(int icon) {
        setTextViewIcon(icon, mNeutralTextView);
        return this;
    }

    /**
     * Puts the given drawable on the left of the button and the shared arrow drawable on its
     * right. Passing 0 as icon leaves only the arrow.
     */
    private void setTextViewIcon(int icon, TextView textView) {
        textView.setCompoundDrawablesWithIntrinsicBounds(icon, 0, R.drawable.scan_it_dialog_arrow, 0);
    }

    @Override
    public AlertDialog.Builder setTitle(int titleId) {
        // Title and message views are made visible only when they are set, so an unset one keeps
        // whatever visibility the layout gives it.
        mTitle.setText(titleId);
        mTitle.setVisibility(View.VISIBLE);
        return this;
    }

    @Override
    public AlertDialog.Builder setTitle(CharSequence title) {
        mTitle.setText(title);
        mTitle.setVisibility(View.VISIBLE);
        return this;
    }

    @Override
    public AlertDialog.Builder setMessage(int messageId) {
        mMessage.setText(messageId);
        mMessage.setVisibility(View.VISIBLE);
        return this;
    }

    @Override
    public AlertDialog.Builder setMessage(CharSequence message) {
        mMessage.setText(message);
        mMessage.setVisibility(View.VISIBLE);
        return this;
    }

    @Override
    public AlertDialog.Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
        // The resource overloads resolve the string through getString and delegate to the
        // CharSequence versions, so both paths store the listener in the same way.
        return setPositiveButton(getString(textId), listener);
    }

    @Override
    public AlertDialog.Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
        // A null listener still makes the button visible, but create() then attaches no click
        // handler to it.
        mPositiveButtonListener = listener;

        setButton(mPositiveTextView, text, mPositiveButtonLayout);
        return this;
    }

    @Override
    public AlertDialog.Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
        return setNegativeButton(getString(textId), listener);
    }

    @Override
    public AlertDialog.Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
        mNegativeButtonListener = listener;

        setButton(mNegativeTextView, text, mNegativeButtonLayout);
        return this;
    }

    @Override
    public AlertDialog.Builder setNeutralButton(int textId, DialogInterface.OnClickListener listener) {
        return setNeutralButton(getString(textId), listener);
    }

    @Override
    public AlertDialog.Builder setNeutralButton(CharSequence text, DialogInterface.OnClickListener listener) {
        mNeutralButtonListener = listener;

        setButton(mNeutralTextView, text, mNeutralButtonLayout);
        return this;
    }

    @Override
    public AlertDialog.Builder setView(View view) {
        mCustomFooterView = view;

        return this;
    }

    @Override
    public AlertDialog.Builder setAdapter(ListAdapter adapter, DialogInterface.OnClickListener listener) {
        // The list is shown and filled immediately. Its click listener is attached only in
        // create(), because the listener needs the created dialog.
        mListView.setVisibility(View.VISIBLE);
        mListView.setAdapter(adapter);

        mListViewClickListener = listener;

        return this;
    }

    private void setButton(TextView view, CharSequence text, View layout) {
        view.setText(text);
        layout.setVisibility(View.VISIBLE);
    }

    private String getString(int id) {
        return getContext().getResources().getString(id);
    }

    /**
     * Use minimum padding mode
     * @param isMinimumPaddingMode true to use the minimum padding in full screen mode
     */
    public void setIsMinimumPaddingMode(boolean isMinimumPaddingMode) {
        mIsMinimumPaddingMode = isMinimumPaddingMode;
    }
}
