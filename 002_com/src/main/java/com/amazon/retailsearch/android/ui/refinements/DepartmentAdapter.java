package com.amazon.retailsearch.android.ui.refinements;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.amazon.retailsearch.R;
import com.amazon.retailsearch.android.ui.StyledSpannableString;
import com.amazon.retailsearch.di.RetailSearchDaggerGraphController;
import com.amazon.retailsearch.experiment.FeatureStateUtil;
import com.amazon.retailsearch.interaction.PrefetchingManager;
import com.amazon.retailsearch.interaction.PrefetchingSource;
import com.amazon.retailsearch.util.Utils;
import com.amazon.searchapp.retailsearch.client.util.ObjectPair;
import com.amazon.searchapp.retailsearch.entity.RefinementLinkEntity;
import com.amazon.searchapp.retailsearch.model.Department;
import com.amazon.searchapp.retailsearch.model.RefinementLink;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public class DepartmentAdapter extends RefinementGroupAdapter {
	/** string id of this adapter */
	public static String ID = DepartmentAdapter.class.getName();

	/**
	 * Custom URL prefix for collapsing the department tree when the item is "Show less" categories
	 */
	public static final String ACTION_COLLAPSE = "collapseDepartment://";
	/**
	 * Custom URL prefix for expanding the department tree when the item is "Show more" categories
	 */
	public static final String ACTION_EXPAND = "expandDepartment://";
	public static final String ALL_DEPARTMENTS = "{all-departments}";

	/**
	 * Default number of top level categories to be displayed
	 */
	private static final int MAX_CATEGORIES_DEFAULT = 4;
	/**
	 * Default number of sub-categories to be displayed
	 */
	private static final int MAX_SUB_CATEGORIES_DEFAULT = 5;
	private int ancestryDepartmentSize;
	private boolean subCategoriesAvailable;
	/**
	 * pre-fetching manager
	 */
	@Inject
	PrefetchingManager prefetchingManager;
	private Map<String, Boolean> categoryToExpandedMap = new HashMap<String, Boolean>();
	private boolean showSubCategories;
	private Department department;

	public DepartmentAdapter(Context context, Department department) {
		super(context);
		RetailSearchDaggerGraphController.inject(this);

		// Sub-categories are shown unless the weblab returns "C".
		this.showSubCategories = !"C".equals(FeatureStateUtil.getEnableSubCategoriesInFilterWeblab());

		this.department = department;
		// Cached once here. getChildWithLevel uses it to split positions into ancestry rows first,
		// then category rows.
		this.ancestryDepartmentSize = department == null || department.getAncestry() == null ? 0
				: department.getAncestry().size();

		// When sub-categories are off, subCategoriesAvailable keeps its default of false.
		if (this.showSubCategories) {
			checkSubCategoriesAvailability();
		}
	}

	@Override
	public Object getData() {
		return this.department;
	}

	@Override
	public View getView(boolean isExpanded, View convertView, ViewGroup parent) {
		View groupConvertView = super.getView(isExpanded, convertView, parent);

		StyledSpannableString title = new StyledSpannableString(this.context);
		title.append(this.resources.getString(R.string.select_department));
		this.groupTitle.setText(title);
		setDefaultGroupViewsStyle();
		this.groupTitle.setVisibility(View.VISIBLE);

		List<RefinementLink> ancestry = this.department.getAncestry();
		if (ancestry != null && ancestry.size() > 0) {
			// The last ancestry entry is the current department.
			String subTitle = ancestry.get(ancestry.size() - 1).getText();
			if (!TextUtils.isEmpty(subTitle)) {
				this.groupSubTitle.setText(subTitle);
				this.groupSubTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						this.resources.getDimensionPixelSize(R.dimen.rs_refinement_menu_text_size_subheader));
				this.groupSubTitle.setTextColor(this.resources.getColor(R.color.rs_refinement_black));
				this.groupSubTitle.setVisibility(View.VISIBLE);
			}
		}

		setDefaultGroupIndicatorStyle(isExpanded);
		this.groupContent.setVisibility(View.VISIBLE);

		return groupConvertView;
	}

	@Override
	public int getChildrenCount() {
		int count = 0;
		if (this.department.getAncestry() != null) {
			count += this.department.getAncestry().size();
		}
		if (this.department.getCategories() != null) {
			count += getVisibleCategoriesCount(this.department.getCategories());
		}
		return count;
	}

	private void checkSubCategoriesAvailability() {
		this.subCategoriesAvailable = false;

		List<RefinementLink> categories = this.department.getCategories();
		if (Utils.isEmpty(categories)) {
			return;
		}

		for (RefinementLink category : categories) {
			if (!Utils.isEmpty(category.getCategories())) {
				this.subCategoriesAvailable = true;
				break;
			}
		}
	}

	/**
	 * Expand the sub category as requested by user
	 * 
	 * @param id
	 */
	public void expandCategory(String id) {
		// id is a category id or ALL_DEPARTMENTS. The new state takes effect on the next count or
		// position lookup.
		this.categoryToExpandedMap.put(id, true);
	}

	/**
	 * Collapse the sub-category as requested by user
	 * 
	 * @param id
	 */
	public void collapseCategory(String id) {
		this.categoryToExpandedMap.put(id, false);
	}

	protected void setChildIndicatorStyle(RefinementLink link) {
		int visibility = View.GONE;
		if (link != null) {
			String url = link.getUrl();
			if (!TextUtils.isEmpty(url)) {
				// action links carry an expand/collapse prefix in their url and show an indicator
				if (url.startsWith(ACTION_EXPAND)) {
					this.childIndicator.setImageDrawable(this.resources.getDrawable(R.drawable.rs_arrow_down));
					visibility = View.VISIBLE;
				} else if (url.startsWith(ACTION_COLLAPSE)) {
					this.childIndicator.setImageDrawable(this.resources.getDrawable(R.drawable.rs_arrow_up));
					visibility = View.VISIBLE;
				}
			}
		}

		// Links without an action prefix, including null or empty urls, hide the indicator.
		this.childIndicator.setVisibility(visibility);
	}

	/**
	 * Get the maximum number of refinement items under the category with the given id
	 * 
	 * @param categoryId
	 * @param maxAllowedDefault
	 * @return the maximum number
	 */
	private int getMaxItemsUnderCategory(String categoryId, int maxAllowedDefault) {
		// the maximum number of child items to be displayed
		int max = Integer.MAX_VALUE;

		// First lookup records the id as collapsed, so counting and position lookups write to the
		// map.
		if (!this.categoryToExpandedMap.containsKey(categoryId)) {
			this.categoryToExpandedMap.put(categoryId, false);
		}

		// if the category is collapsed, the maximum is as default
		if (!this.categoryToExpandedMap.get(categoryId)) {
			max = maxAllowedDefault;
		}

		return max;
	}

	/**
	 * Get the number of categories that will be displayed to customer. Some of the categories may be hidden based on application's preference, the size of
	 * whole category tree may be less than the number returned from department.getCategories().size().
	 * 
	 * @param categories
	 * @return the size of the categories that will be displayed
	 */
	private int getVisibleCategoriesCount(List<RefinementLink> categories) {

		// Uses the tree layout only when the feature is on and at least one top category has
		// children; otherwise it is one row per category, with no action rows.
		return Utils.isEmpty(categories) ? 0 : this.showSubCategories && this.subCategoriesAvailable ? getVisibleCategoryTreeCount(categories) : categories
				.size();
	}

	/**
	 * Must walk the rows in the same order as getCategoryForPosition. Example, all collapsed: 6
	 * categories, the first with 7 subcategories and the rest with none, gives 5 + 1 toggle + 4
	 * top rows + 1 "all" row = 11.
	 */
	private int getVisibleCategoryTreeCount(List<RefinementLink> categories) {
		int count = 0;
		if (Utils.isEmpty(categories)) {
			return count;
		}

		// Initial configured number of top categories to show
		int maxAllowed = getMaxItemsUnderCategory(ALL_DEPARTMENTS, MAX_CATEGORIES_DEFAULT);
		// size of actual top level categories to show
		int topLevelSize = Math.min(categories.size(), maxAllowed);

		for (int i = 0; i < topLevelSize; i++) {
			RefinementLink category = categories.get(i);
			List<RefinementLink> subCategories = category.getCategories();

			// Configured number of sub categories to show
			int subCategoryMaxAllowed = getMaxItemsUnderCategory(category.getId(), MAX_SUB_CATEGORIES_DEFAULT);
			// Actual number of sub categories of this category
			int subcategoriesSize = Utils.isEmpty(subCategories) ? 0 : subCategories.size();
			// Actual number of sub categories to show
			int subCategoriesToShow = Math.min(subcategoriesSize, subCategoryMaxAllowed);

			count += subCategoriesToShow;

			// The toggle row is counted whether the category is expanded or not, so the same row
			// switches between "more" and "less".
			if (subcategoriesSize > MAX_SUB_CATEGORIES_DEFAULT) {
				count += 1;
			}
		}
		count += topLevelSize;

		// Compares the full list size, not topLevelSize, so the "all"/"fewer" row stays after
		// expanding.
		if (categories.size() > MAX_CATEGORIES_DEFAULT) {
			count += 1;
		}
		return count;
	}

	private RefinementLink createActionLink(String title, String url, String id) {
		RefinementLink refinement = new RefinementLinkEntity();
		refinement.setId(id);
		refinement.setText(title);
		// The category id follows the action prefix, e.g. ACTION_EXPAND + id. ALL_DEPARTMENTS is
		// the id for the top-level toggle.
		refinement.setUrl(url + id);
		return refinement;
	}

	/**
	 * Rows for each shown top category are its own row (level 0), then its shown subcategories
	 * (level 1), then an optional toggle row. A last "all"/"fewer" row closes the list. Returns
	 * null when the position is past the last row.
	 */
	private ObjectPair<RefinementLink, Integer> getCategoryForPosition(List<RefinementLink> categories, int position) {

		if (Utils.isEmpty(categories)) {
			return null;
		}

		int size = categories.size();

		if (this.showSubCategories && this.subCategoriesAvailable) {
			// Initial configured number of top categories to show
			int maxAllowed = getMaxItemsUnderCategory(ALL_DEPARTMENTS, MAX_CATEGORIES_DEFAULT);
			// size of actual top level categories to show
			int topLevelSize = Math.min(size, maxAllowed);

			for (int i = 0; i < topLevelSize; i++) {
				RefinementLink category = categories.get(i);

				if (position == 0) {
					return new ObjectPair<RefinementLink, Integer>(category, 0);
				}

				position--;

				List<RefinementLink> subCategories = category.getCategories();

				// Configured number of sub categories to show
				int subCategoryMaxAllowed = getMaxItemsUnderCategory(category.getId(), MAX_SUB_CATEGORIES_DEFAULT);
				// Actual number of sub categories of this category
				int subCategoryTreeSize = Utils.isEmpty(subCategories) ? 0 : subCategories.size();
				// Actual number of sub categories to show
				int subCategoryToShow = Math.min(subCategoryTreeSize, subCategoryMaxAllowed);

				if (position < subCategoryToShow) {
					return new ObjectPair<RefinementLink, Integer>(subCategories.get(position), 1);
				}

				position -= subCategoryToShow;

				if (subCategoryTreeSize > MAX_SUB_CATEGORIES_DEFAULT) {
					if (position == 0) {
						String title;
						// Only an expanded category shows more than the default, so this tells the
						// collapse row from the expand row.
						if (subCategoryToShow > MAX_SUB_CATEGORIES_DEFAULT) {
							title = this.resources.getString(R.string.rs_sub_categories_less);
						} else {
							title = this.resources.getString(R.string.rs_sub_categories_more);
						}

						String url = subCategoryToShow > MAX_SUB_CATEGORIES_DEFAULT ? ACTION_COLLAPSE : ACTION_EXPAND;

						return new ObjectPair<RefinementLink, Integer>(createActionLink(title, url, category.getId()), 1);
					} else {
						position -= 1;
					}
				}
			}

			if (size <= MAX_CATEGORIES_DEFAULT) {
				return null;
			}

			if (position != 0) {
				return null;
			}

			String title;
			// topLevelSize exceeds the default only when expanded, because size is above the
			// default here.
			if (topLevelSize > MAX_CATEGORIES_DEFAULT) {
				title = this.resources.getString(R.string.rs_categories_fewer);
			} else {
				// The expand title is formatted with the total number of top-level categories.
				title = String.format(this.resources.getString(R.string.rs_categories_all), size);
			}

			// Decide what url should be used to expand/collapse the relevant level of category tree as UI indicator
			String url = topLevelSize > MAX_CATEGORIES_DEFAULT ? ACTION_COLLAPSE : ACTION_EXPAND;

			return new ObjectPair<RefinementLink, Integer>(createActionLink(title, url, ALL_DEPARTMENTS), 0);
		} else {
			if (position >= size) {
				return null;
			}
			return new ObjectPair<RefinementLink, Integer>(categories.get(position), 0);
		}
	}

	@Override
	public RefinementLink getChild(int childPosition) {
		ObjectPair<RefinementLink, Integer> pair = getChildWithLevel(childPosition);

		return pair != null ? pair.getFirst() : null;
	}

	/**
	 * Return the refinement and its level in the tree of categories for the given position
	 * 
	 * @param childPosition
	 * @return a tuple which contains the refinement and its level in tree
	 */
	public ObjectPair<RefinementLink, Integer> getChildWithLevel(int childPosition) {
		ObjectPair<RefinementLink, Integer> pair = null;

		if (this.department != null) {
			if (childPosition < this.ancestryDepartmentSize) {
				if (this.department.getAncestry() != null) {
					// Ancestry rows are always level 0.
					pair = new ObjectPair<RefinementLink, Integer>(this.department.getAncestry().get(childPosition), 0);
				}
			} else {
				if (this.department.getCategories() != null) {
					pair = getCategoryForPosition(this.department.getCategories(), childPosition - this.ancestryDepartmentSize);
				}
			}
		}

		return pair;
	}

	@Override
	public String getChildId(int childPosition) {
		RefinementLink refinementLink = getChild(childPosition);
		return refinementLink == null ? null : refinementLink.getId();
	}

	@Override
	public String getChildUrl(int childPosition) {
		RefinementLink refinementLink = getChild(childPosition);
		return refinementLink == null ? null : refinementLink.getUrl();
	}

	@Override
	public View getChildView(int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		convertView = super.getChildView(childPosition, isLastChild, convertView, parent);

		ObjectPair<RefinementLink, Integer> levelPair = getChildWithLevel(childPosition);
		RefinementLink child = levelPair == null ? null : levelPair.getFirst();
		boolean isSelected = false;
		if (child != null) {
			// Only category rows get indented: the pc_27px dimen plus one pc_9px step per tree
			// level. Ancestry rows keep the padding they already have.
			if (childPosition >= this.ancestryDepartmentSize) {
				int padding = this.resources.getDimensionPixelSize(R.dimen.pc_27px) + levelPair.getSecond()
						* this.resources.getDimensionPixelSize(R.dimen.pc_9px);
				this.childTitle.setPadding(padding, 0, 0, 0);
			}

			this.childTitle.setText(child.getText());
			this.setChildIndicatorStyle(child);
			isSelected = child.getSelected();
		}

		setDefaultChildViewsStyle(isSelected, isChildEnabled(childPosition), false);

		return convertView;
	}

	@Override
	public boolean containsChild(String id) {
		return getChildPosition(id) != -1;
	}

	@Override
	public boolean isChildSelected(String id) {
		boolean selected = false;
		List<RefinementLink> ancestries = this.department.getAncestry();

		if (!Utils.isEmpty(ancestries) && !TextUtils.isEmpty(id)) {
			RefinementLink parent = ancestries.get(ancestries.size() - 1);
			// Only the last ancestry entry, the current department, can count as selected.
			selected = parent != null && parent.getSelected() && id.equals(parent.getId());
		}

		return selected;
	}

	@Override
	public int getChildPosition(String id) {
		if (TextUtils.isEmpty(id)) {
			return -1;
		}

		// Positions follow the displayed rows, including shown subcategory and toggle rows.
		// Subcategory and action rows are not searched.
		int position = 0;
		// search in ancestry
		if (!Utils.isEmpty(this.department.getAncestry())) {
			for (RefinementLink ancestry : this.department.getAncestry()) {
				if (id.equals(ancestry.getId())) {
					return position;
				}
				position++;
			}
		}

		// search in categories
		if (!Utils.isEmpty(this.department.getCategories())) {
			for (RefinementLink category : this.department.getCategories()) {
				if (id.equals(category.getId())) {
					return position;
				}
				position++;
				if (this.showSubCategories && this.subCategoriesAvailable) {
					List<RefinementLink> subCategories = category.getCategories();
					int subSize = Utils.isEmpty(subCategories) ? 0 : subCategories.size();
					position += Math.min(subSize, getMaxItemsUnderCategory(category.getId(), MAX_SUB_CATEGORIES_DEFAULT));
					if (subSize > MAX_SUB_CATEGORIES_DEFAULT) {
						position += 1;
					}
				}
			}
		}

		// not found, return default
		return -1;
	}

	@Override
	public boolean isChildEnabled(int childPosition) {
		RefinementLink refinementLink = getChild(childPosition);
		// Action links have a url, so they stay enabled. A selected link is disabled.
		return refinementLink != null && !TextUtils.isEmpty(refinementLink.getUrl()) && !refinementLink.getSelected();
	}

	@Override
	public RefinementGroupType getType() {
		return RefinementGroupType.DEPARTMENT;
	}

	@Override
	public String getId() {
		return ID;
	}

	@Override
	protected PrefetchingManager getPrefetchingManager() {
		return this.prefetchingManager;
	}

	@Override
	protected PrefetchingSource getPrefetchingSource() {
		return PrefetchingSource.DEPARTMENT;
	}

	@Override
	public void onGroupExpanded() {
		prefetchForChildren();
	}

}
