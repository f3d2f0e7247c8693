/*
 * Lists the variation children of a deal so the user can pick one. The adapter reads children
 * lazily from the DealController and renders each with its image and joined attribute names,
 * checking the child the controller reports as selected. On click it stores a new selection in the
 * controller and pops the view. The click listener, the initial selection and the adapter are
 * attached only in onPushViewCompleted, so the list is empty until the view is pushed.
 */
package com.amazon.mShop.goldbox;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.amazon.mShop.AmazonActivity;
import com.amazon.mShop.DelayedInitView;
import com.amazon.mShop.ObjectSubscriberAdapter;
import com.amazon.mShop.android.lib.R;
import com.amazon.mShop.control.goldbox.DealController;
import com.amazon.mShop.control.item.Variations;
import com.amazon.mShop.control.item.Variations.Child;
import com.amazon.mShop.details.ItemViewUtils;
import com.amazon.mShop.util.Util;

public class DealVariationsListView extends ListView implements DelayedInitView {
    public DealVariationsListView(AmazonActivity amazonActivity, DealController controller) {
        super(amazonActivity);
        // The adapter is created here but is attached only in onPushViewCompleted.
        mDealVariationsAdapter = new DealVariationsAdapter(amazonActivity, this, controller);
    }

    private DealVariationsAdapter mDealVariationsAdapter;

    public class DealVariationsAdapter extends ObjectSubscriberAdapter implements ListAdapter,
            DelayedInitView, OnItemClickListener {
        final DealVariationsListView mListView;
        final DealController mController;

        public DealVariationsAdapter(AmazonActivity activity, DealVariationsListView listView,
                DealController controller) {
            super(activity);
            mListView = listView;
            mController = controller;
        }

        /**
         * Once a non-empty array is cached it is reused. While the cache is null or empty, each
         * call asks the controller again, and null is returned when the controller has no
         * variations.
         */
        private Child[] getChildren() {
            if (Util.isEmpty(this.mChildren)) {
                Variations v = mController.getVariations();
                if(v != null){
                    this.mChildren = v.getChildren();
                }
            }
            return this.mChildren;
        }

        private Child[] mChildren;

        @Override
        public int getCount() {
            Child[] children = getChildren();
            // A missing children array counts as an empty list.
            return (children == null) ? 0 : children.length;
        }

        @Override
        public View getView(int position, View recycledView, ViewGroup parent) {
            if (recycledView == null) {
                // A new row is inflated only when no recycled row is supplied; recycled rows are
                // refilled below.
                recycledView = getAmazonActivity().getLayoutInflater().inflate(R.layout.variation, null);
            }
            final Child[] children = getChildren();
            Child child = children[position];

            TextView title = (TextView) recycledView.findViewById(R.id.item_title);
            ImageView image = (ImageView) recycledView.findViewById(R.id.item_row_image);
            byte[] variationImage = child.getImage();
            ItemViewUtils.updateImage(variationImage, image);
            StringBuffer sb = new StringBuffer();
            // The title is the attribute names joined with " - " and followed by a colon.
            Util.join(child.getAttributeNames(), sb, " - ");
            sb.append(":");
            title.setText(sb.toString());
            Child currentChild = mController.getSelectedVariationChild();

            // Check the indicator of the currently selected variation.
            CheckedTextView noneCheckedIndicator = (CheckedTextView) recycledView.findViewById(R.id.selection_indicator);
            // Selection is matched by object identity, so a row is checked only when the
            // controller returns the very Child instance that is held in this array.
            if (currentChild == child) {
                noneCheckedIndicator.setChecked(true);
            } else {
                if (noneCheckedIndicator != null) {
                    noneCheckedIndicator.setChecked(false);
                }
            }
            return recycledView;
        }

        public void onPushViewCompleted() {
            Variations.Child child = mController.getSelectedVariationChild();
            if (child != null) {
                // Moves the list to the selected child's index so the current variation is in view
                // when the list opens.
                mListView.setSelection(child.index);
            }
        }

        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Child clickedChild = getChildren()[position];
            Child currentChild = mController.getSelectedVariationChild();

            // The controller is updated only when a different child is clicked; the view is popped
            // in both cases.
            if (clickedChild != currentChild) {
                mController.setSelectedVariationChild(clickedChild);
            }
            getAmazonActivity().popView();
        }
    }

    /**
     * Wires the click listener, applies the initial selection from the controller, and then
     * attaches the adapter.
     */
    public void onPushViewCompleted() {
        setOnItemClickListener(mDealVariationsAdapter);
        mDealVariationsAdapter.onPushViewCompleted();
        setAdapter(mDealVariationsAdapter);
    }
}
