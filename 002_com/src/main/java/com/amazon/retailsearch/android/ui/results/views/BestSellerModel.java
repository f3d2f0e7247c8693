/*
 * Turns a BestSeller record into a small display model that holds a badge asset id and an optional
 * localized department label. The setters are private, so the nested Builder is the only way to
 * fill a model.
 */
package com.amazon.retailsearch.android.ui.results.views;

import android.content.res.Resources;
import android.text.TextUtils;

import com.amazon.retailsearch.R;
import com.amazon.searchapp.retailsearch.model.BestSeller;

public class BestSellerModel {
    private String badgeId;

    private String departmentLabel;

    public String getBadgeId() {
        return badgeId;
    }

    private void setBadgeId(String badgeId) {
        this.badgeId = badgeId;
    }

    public String getDepartmentLabel() {
        return departmentLabel;
    }

    private void setDepartmentLabel(String departmentLabel) {
        this.departmentLabel = departmentLabel;
    }

    public static class Builder {
        public BestSellerModel build(BestSeller bestSellerModel, Resources res) {
            // Only a rank-1 record with a badge gets a model. For example, rank 2 or an empty
            // badge asset id returns null, so callers must check for null.
            if (bestSellerModel == null
                    || bestSellerModel.getRank() != 1
                    || TextUtils.isEmpty(bestSellerModel.getBadgeAssetId())) {
                return null;
            }

            BestSellerModel model = new BestSellerModel();
            model.setBadgeId(bestSellerModel.getBadgeAssetId());
            // departmentLabel stays null when the node is empty. Otherwise the node text is
            // formatted into the rs_results_best_seller_department string.
            if (!TextUtils.isEmpty(bestSellerModel.getNode())) {
                model.setDepartmentLabel(res.getString(R.string.rs_results_best_seller_department, bestSellerModel.getNode()));
            }
            return model;
        }
    }
}
