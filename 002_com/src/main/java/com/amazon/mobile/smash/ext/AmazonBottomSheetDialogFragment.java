package com.amazon.mobile.smash.ext;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * A native bottom sheet showing the layout of its use case. The layout's view that is an
 * {@link AmazonBottomSheetDelegate} (the layout itself or one of its views) gets this sheet as its
 * {@link BottomSheetDelegate}; the user can dismiss the sheet only once the content has said it is
 * ready.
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
    @Nullable
    private AmazonBottomSheetDelegate mDelegate;
    private boolean mShown;
    private boolean mCancelled;

    private static final String KEY_LAYOUT_ID = "layoutId";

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
        if (savedInstanceState != null) {
            mLayoutId = savedInstanceState.getInt(KEY_LAYOUT_ID, mLayoutId);
        }
        setCancelable(false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_LAYOUT_ID, mLayoutId);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        mContent = inflater.inflate(mLayoutId, container, false);
        mDelegate = findDelegate(mContent);
        if (mDelegate != null) {
            mDelegate.setBottomSheetDelegate(this);
        }
        return mContent;
    }

    @Nullable
    private static AmazonBottomSheetDelegate findDelegate(View view) {
        if (view instanceof AmazonBottomSheetDelegate) {
            return (AmazonBottomSheetDelegate) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                final AmazonBottomSheetDelegate delegate = findDelegate(((ViewGroup) view).getChildAt(i));
                if (delegate != null) {
                    return delegate;
                }
            }
        }
        return null;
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
    public void dismissBottomSheet() {
        dismiss();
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
        if (mDelegate != null) {
            mDelegate.onDismissBottomSheet(getTag());
        }
        if (!mCancelled && mListener != null) {
            mListener.doPostBottomSheetOperation();
        }
    }
}
