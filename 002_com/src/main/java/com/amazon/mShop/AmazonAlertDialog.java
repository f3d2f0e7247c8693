/*
 * Provides an AlertDialog subclass and two ways to fill a dialog. customizeAlertDialog turns any
 * AlertDialog into a titled list with an optional checked row. Builder records the title, message,
 * two buttons and cancel handling; create or createWithTheme then makes the dialog, and fill
 * applies the recorded values to it. Setters return the builder so calls chain, and the
 * resource-id overloads resolve their text through the builder's context when they are called.
 */
package com.amazon.mShop;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * The app's alert dialog, built with {@link Builder}.
 */
public class AmazonAlertDialog extends AlertDialog {

    /**
     * Protected, so code outside the package and subclasses gets instances through Builder.
     */
    protected AmazonAlertDialog(final Context context) {
        super(context);
    }

    protected AmazonAlertDialog(final Context context, final int themeResId) {
        super(context, themeResId);
    }

    /**
     * Makes the dialog a titled list of the adapter's items, the checked one marked; -1 marks none.
     */
    public static void customizeAlertDialog(final Context context, final AlertDialog dialog, final String title,
            final ListAdapter adapter, final AdapterView.OnItemClickListener listener, final int checkedItem) {
        // A new ListView is built on every call, and setView replaces any view the dialog already
        // had.
        final ListView list = new ListView(context);
        list.setAdapter(adapter);
        list.setOnItemClickListener(listener);
        // Choice mode is set before marking the row, because setItemChecked has no effect while
        // the list has no choice mode. Any negative index skips both steps; checkedItem 2 marks
        // the third row.
        if (checkedItem >= 0) {
            list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            list.setItemChecked(checkedItem, true);
        }
        dialog.setTitle(title);
        dialog.setView(list);
    }

    /**
     * Collects the dialog's texts, buttons and cancel handling.
     */
    public static class Builder {
        private final Context mContext;
        private CharSequence mTitle;
        private CharSequence mMessage;
        private CharSequence mPositiveText;
        private DialogInterface.OnClickListener mPositiveListener;
        private CharSequence mNegativeText;
        private DialogInterface.OnClickListener mNegativeListener;
        private DialogInterface.OnCancelListener mCancelListener;
        /**
         * Dialogs can be cancelled unless setCancelable(false) is called.
         */
        private boolean mCancelable = true;

        public Builder(final Context context) {
            mContext = context;
        }

        public Builder setTitle(final CharSequence title) {
            mTitle = title;
            return this;
        }

        /**
         * The text is resolved now, so the builder stores the string rather than the id.
         */
        public Builder setTitle(final int titleId) {
            return setTitle(mContext.getText(titleId));
        }

        public Builder setMessage(final CharSequence message) {
            mMessage = message;
            return this;
        }

        public Builder setMessage(final int messageId) {
            return setMessage(mContext.getText(messageId));
        }

        public Builder setPositiveButton(final CharSequence text, final DialogInterface.OnClickListener listener) {
            mPositiveText = text;
            mPositiveListener = listener;
            return this;
        }

        public Builder setPositiveButton(final int textId, final DialogInterface.OnClickListener listener) {
            return setPositiveButton(mContext.getText(textId), listener);
        }

        public Builder setNegativeButton(final CharSequence text, final DialogInterface.OnClickListener listener) {
            mNegativeText = text;
            mNegativeListener = listener;
            return this;
        }

        public Builder setNegativeButton(final int textId, final DialogInterface.OnClickListener listener) {
            return setNegativeButton(mContext.getText(textId), listener);
        }

        public Builder setOnCancelListener(final DialogInterface.OnCancelListener listener) {
            mCancelListener = listener;
            return this;
        }

        public Builder setCancelable(final boolean cancelable) {
            mCancelable = cancelable;
            return this;
        }

        /**
         * Uses the context's default dialog theme; createWithTheme passes an explicit theme
         * resource instead.
         */
        public AmazonAlertDialog create() {
            return fill(new AmazonAlertDialog(mContext));
        }

        public AmazonAlertDialog createWithTheme(final int themeResId) {
            return fill(new AmazonAlertDialog(mContext, themeResId));
        }

        /**
         * Only non-null values are applied, so an unset title or message leaves the dialog without
         * one.
         */
        private AmazonAlertDialog fill(final AmazonAlertDialog dialog) {
            if (mTitle != null) {
                dialog.setTitle(mTitle);
            }
            if (mMessage != null) {
                dialog.setMessage(mMessage);
            }
            if (mPositiveText != null) {
                // A listener given with null text is dropped, because the button is added only
                // when its text is set.
                dialog.setButton(BUTTON_POSITIVE, mPositiveText, mPositiveListener);
            }
            if (mNegativeText != null) {
                dialog.setButton(BUTTON_NEGATIVE, mNegativeText, mNegativeListener);
            }
            // Both values are applied even when unset, so a null cancel listener replaces any
            // listener the dialog already had.
            dialog.setOnCancelListener(mCancelListener);
            dialog.setCancelable(mCancelable);
            return dialog;
        }
    }
}
