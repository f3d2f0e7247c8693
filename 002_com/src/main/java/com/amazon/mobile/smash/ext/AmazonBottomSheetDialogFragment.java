package com.amazon.mobile.smash.ext;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A native bottom sheet showing the layout of its use case. A content view that is an
 * {@link AmazonBottomSheetDelegate} gets this sheet as its {@link BottomSheetDelegate}; the user
 * can dismiss the sheet only once the content has said it is ready.
 */
public class AmazonBottomSheetDialogFragment extends BottomSheetDialogFragment implements BottomSheetDelegate {

    /**
     * The content of a bottom sheet that works with the sheet.
     */
    public interface AmazonBottomSheetDelegate {
        void setBottomSheetDelegate(BottomSheetDelegate bottomSheetDelegate);

        /**
         * @param refTag the tag the sheet was shown with.
         */
        void onDismissBottomSheet(String refTag);
    }

    @Nullable
    private AmazonBottomSheetCallbackListener mListener;
    private int mLayoutId;
    @Nullable
    private String mParamsInJson;
    @Nullable
    private View mContent;
    private boolean mShown;
    private boolean mCancelled;

    public void setAmazonBottomSheetCallbackListener(AmazonBottomSheetCallbackListener listener) {
        mListener = listener;
    }

    public void setLayoutId(int layoutId) {
        mLayoutId = layoutId;
    }

    /**
     * @param paramsInJson the arguments of the sheet's layout, as JSON.
     */
    public void setParamsInJson(String paramsInJson) {
        mParamsInJson = paramsInJson;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(false);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        mContent = inflater.inflate(mLayoutId, container, false);
        if (mContent instanceof AmazonBottomSheetDelegate) {
            ((AmazonBottomSheetDelegate) mContent).setBottomSheetDelegate(this);
        }
        return mContent;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!mShown) {
            mShown = true;
            if (mListener != null) {
                mListener.doPreBottomSheetOperation();
            }
        }
    }

    @Override
    public void setDialogClickable() {
        setCancelable(true);
        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(true);
        }
    }

    @Override
    public void reCalibrateBottomSheetLayout() {
        // The sheet is the view the dialog puts the content in.
        final View sheet = mContent == null ? null : (View) mContent.getParent();
        if (sheet != null) {
            final BottomSheetBehavior<View> behavior = BottomSheetBehavior.from(sheet);
            behavior.setPeekHeight(mContent.getHeight());
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            sheet.requestLayout();
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        mCancelled = true;
        if (mListener != null) {
            mListener.onCancel();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mContent instanceof AmazonBottomSheetDelegate) {
            ((AmazonBottomSheetDelegate) mContent).onDismissBottomSheet(getTag());
        }
        if (!mCancelled && mListener != null) {
            mListener.doPostBottomSheetOperation();
        }
    }
}
