/*
 * Shows a bottom-sheet legal card that is kept expanded and finishes its host activity when
 * closed. The constructor inflates the card, wires the close button and shows or hides the photo
 * legal card from the style-snap weblab check, then installs a sheet callback. The close button
 * and a hidden sheet both go through safeDismissDialog, which dismisses the dialog and then
 * finishes the activity held by a weak reference.
 */
package com.amazon.vsearch.lens.mshop.permissions;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.amazon.vsearch.R;
import com.amazon.vsearch.lens.mshop.metrics.ModesMetrics;
import com.amazon.vsearch.weblab.ModesWeblabHelper;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.lang.ref.WeakReference;

public class LensLegalDialog extends BottomSheetDialog {
    /**
     * Weak, so the dialog does not keep the activity alive; safeDismissDialog finishes it only
     * while it is still reachable.
     */
    private WeakReference<Context> mContextRef;
    private Button mCloseButton;
    private ModesWeblabHelper mModesWeblabHelper;
    private View mPhotoLegalCard;

    public LensLegalDialog(final Context context) {
        super(context, R.style.LegalSheetDialog);
        // The view is inflated with no parent, so setContentView places it in the sheet container;
        // initBottomSheetBehavior reads that parent and must run after setContentView.
        View bottomLegal = View.inflate(this.getContext(), R.layout.modes_legal_card, null);
        setContentView(bottomLegal);
        mModesWeblabHelper = new ModesWeblabHelper();

        initView(context);
        initBottomSheetBehavior(bottomLegal);
    }

    private void initView(Context context) {
        mContextRef = new WeakReference<Context>(context);
        mCloseButton = (Button) findViewById(R.id.modes_legal_close_button);
        mCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ModesMetrics.getInstance().logModesMenuOnboardingDismissed();
                safeDismissDialog();
            }
        });

        mPhotoLegalCard = findViewById(R.id.modes_photo_legal_card);
        // Always non-null at this point, because the constructor creates the helper before calling
        // initView.
        if (mModesWeblabHelper != null) {
            int visibility = mModesWeblabHelper.isStyleSnapEnabled() ? View.VISIBLE : View.GONE;
            mPhotoLegalCard.setVisibility(visibility);
        }
    }

    /**
     * Dismissal comes first, then the stored context is cast to Activity and finished, so the
     * constructor's context must be an Activity.
     */
    private void safeDismissDialog() {
        dismiss();
        if (mContextRef != null && mContextRef.get() != null) {
            ((Activity)mContextRef.get()).finish();
        }
    }

    /**
     * BottomSheetCallback which will keep the BottomSheetDialog expanded and
     * will dismiss the dialog once the sheet is hidden.
     */
    private void initBottomSheetBehavior(View bottomLegal) {
        // The parent of the inflated view is the sheet container that the behavior is attached to.
        final BottomSheetBehavior behavior =
                BottomSheetBehavior.from((View) bottomLegal.getParent());
        if (behavior != null) {
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            behavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
                @Override
                public void onStateChanged(View bottomSheet, int newState) {
                    switch (newState) {
                        case BottomSheetBehavior.STATE_DRAGGING:
                            // Dragging is forced back to expanded, so the user cannot pull the
                            // sheet down to close it.
                            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                            break;
                        case BottomSheetBehavior.STATE_HIDDEN:
                            safeDismissDialog();
                            break;
                        default:
                    }
                }

                @Override
                public void onSlide(View bottomSheet, float slideOffset) {
                }
            });
        }
    }
}
