/*
 * Shows a bottom-sheet legal card that opens fully expanded, cannot be dragged down, and finishes
 * the hosting activity when it closes. The constructor inflates the layout. It then calls
 * initView, which wires the close button and shows or hides the photo legal card based on the
 * weblab helper. Finally it calls initBottomSheetBehavior, which locks the sheet's state. Both
 * ways of closing the sheet, the close button and a hidden sheet, go through safeDismissDialog,
 * which dismisses the dialog and then finishes the weakly held activity.
 */
package com.amazon.vsearch.permissions;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;

import com.amazon.vsearch.R;
import com.amazon.vsearch.modes.metrics.ModesMetrics;
import com.amazon.vsearch.weblab.ModesWeblabHelper;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.lang.ref.WeakReference;

public class ModesLegalDialog extends BottomSheetDialog {
    private Button mCloseButton;
    /**
     * Held weakly so the dialog does not keep the activity alive. It can read null once the
     * activity is collected, and safeDismissDialog checks for that.
     */
    private WeakReference<Context> mContextRef;
    private ModesWeblabHelper mModesWeblabHelper;
    private View mPhotoLegalCard;

    public ModesLegalDialog(Context context) {
        super(context, R.style.LegalSheetDialog);
        // Inflated with getContext(), the dialog's themed context, so views pick up the
        // LegalSheetDialog style rather than the caller's theme.
        final View view = View.inflate(getContext(), R.layout.modes_legal_card, null);
        setContentView(view);
        mModesWeblabHelper = new ModesWeblabHelper();
        // Must run after setContentView, because findViewById only searches the content view. It
        // must also run after the helper is created, so the photo card's visibility can be set.
        initView(context);
        initBottomSheetBehavior(view);
    }

    private void initView(Context context) {
        mContextRef = new WeakReference<>(context);
        mCloseButton = (Button) findViewById(R.id.modes_legal_close_button);
        mCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ModesMetrics.getInstance().logModesMenuOnboardingDismissed();
                safeDismissDialog();
            }
        });

        mPhotoLegalCard = findViewById(R.id.modes_photo_legal_card);
        if (mModesWeblabHelper != null) {
            mPhotoLegalCard.setVisibility(mModesWeblabHelper.isStyleSnapEnabled() ? View.VISIBLE : View.GONE);
        }
    }

    private void safeDismissDialog() {
        dismiss();
        // The context must be an Activity for this cast. If it has already been collected, only
        // the dialog is dismissed.
        if (mContextRef != null && mContextRef.get() != null) {
            ((Activity)mContextRef.get()).finish();
        }
    }

    private void initBottomSheetBehavior(View view) {
        // The behavior is attached to the container that setContentView wrapped the inflated view
        // in, so it is looked up on the parent, not on the view itself.
        final BottomSheetBehavior mBottomSheetBehavior = BottomSheetBehavior.from((View) view.getParent());
        if (mBottomSheetBehavior != null) {
            mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            mBottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
                @Override
                public void onStateChanged(@NonNull final View bottomSheet, final int newState) {
                    switch (newState) {
                        case BottomSheetBehavior.STATE_DRAGGING:
                            // Any drag snaps the sheet back to expanded, so the user cannot swipe
                            // it away.
                            mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                            break;
                        case BottomSheetBehavior.STATE_HIDDEN:
                            // Reached if the sheet is hidden some other way; it closes the dialog
                            // and finishes the activity like the close button.
                            safeDismissDialog();
                            break;
                        default:
                            break;
                    }
                }

                @Override
                public void onSlide(@NonNull final View bottomSheet, final float slideOffset) {

                }
            });
        }
    }
}
