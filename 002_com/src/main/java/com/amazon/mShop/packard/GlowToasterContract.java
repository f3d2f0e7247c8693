/*
 * Declares the two roles of the Glow toaster and the view model they share. The view sets up its
 * widgets and then its buttons, and the presenter handles the left button, the right button and
 * the link. The view model holds four inputs that are fixed when it is built: the context, the
 * toaster, the action listener and the store context. It also makes its own CondoService. Its
 * colors can change: they start as black text on a white background with a light gray separator,
 * until the presenter sets new ones.
 */
package com.amazon.mShop.packard;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;

import com.amazon.mShop.packard.model.GlowToasterModel;
import com.amazon.mShop.packard.service.CondoService;
import com.amazon.mShop.packard.util.ToasterActionListener;

/**
 * The Glow toaster's view, presenter and the state they share.
 */
public interface GlowToasterContract {

    interface View {
        void initializeViews();

        void setupButtons();
    }

    interface Presenter {
        void onLeftButtonClicked();

        void onRightButtonClicked();

        void onLinkClicked();
    }

    /**
     * The toaster, the page's store context and the colors that the presenter picks. Until it
     * picks them, the toaster is dark text on white.
     */
    class GlowToasterViewModel {
        private final Context mContext;
        private final GlowToasterModel mToasterModel;
        private final ToasterActionListener mToasterActionListener;
        private final String mStoreContext;
        private final CondoService mCondoService;
        private int mTextColor = Color.BLACK;
        private int mBackgroundColor = Color.WHITE;
        private int mSeparatorColor = Color.LTGRAY;
        /**
         * Tells whoever reads mBackgroundColor whether it holds a color resource id that must be
         * resolved first or a ready color value. It defaults to false, so the default white is
         * read as a color value.
         */
        private boolean mBackgroundColorIsResourceId;

        GlowToasterViewModel(Context context, GlowToasterModel toasterModel, ToasterActionListener toasterActionListener,
                String storeContext) {
            mContext = context;
            mToasterModel = toasterModel;
            mToasterActionListener = toasterActionListener;
            mStoreContext = storeContext;
            // Each view model builds its own CondoService, and that constructor reads the current
            // marketplace's host, so the host is fixed when the view model is made.
            mCondoService = new CondoService();
        }

        public Context getContext() {
            return mContext;
        }

        public GlowToasterModel getToasterModel() {
            return mToasterModel;
        }

        public ToasterActionListener getToasterActionListener() {
            return mToasterActionListener;
        }

        public String getStoreContext() {
            return mStoreContext;
        }

        public CondoService getCondoService() {
            return mCondoService;
        }

        /**
         * The toaster's body, its HTML links kept as spans.
         */
        public CharSequence getMessageString() {
            String bodyHTML = mToasterModel.getBodyHTML();
            // TextUtils.isEmpty is true for both null and "", so neither one reaches
            // Html.fromHtml. Any other body comes back as a Spanned, which keeps the link spans
            // that a TextView can show.
            return TextUtils.isEmpty(bodyHTML) ? "" : Html.fromHtml(bodyHTML, Html.FROM_HTML_MODE_LEGACY);
        }

        public int getTextColor() {
            return mTextColor;
        }

        /**
         * Colors are packed ARGB ints, such as Color.BLACK, unless the background flag marks
         * mBackgroundColor as a resource id.
         */
        public void setTextColor(int textColor) {
            mTextColor = textColor;
        }

        public int getBackgroundColor() {
            return mBackgroundColor;
        }

        public void setBackgroundColor(int backgroundColor) {
            mBackgroundColor = backgroundColor;
        }

        public int getSeparatorColor() {
            return mSeparatorColor;
        }

        public void setSeparatorColor(int separatorColor) {
            mSeparatorColor = separatorColor;
        }

        public boolean backgroundColorIsResourceId() {
            return mBackgroundColorIsResourceId;
        }

        public void setBackgroundColorIsResourceId(boolean backgroundColorIsResourceId) {
            mBackgroundColorIsResourceId = backgroundColorIsResourceId;
        }
    }
}
