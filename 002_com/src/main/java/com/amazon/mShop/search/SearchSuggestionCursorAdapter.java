/*
 * Fills the search dropdown rows from a suggestion cursor, one row per cursor position. Each row
 * takes its text from the suggest_text_1 column, with the first occurrence of the typed search
 * term set in bold. A row may also get a department line from suggest_text_2 and an icon whose
 * resource id is stored as a string in suggest_icon_1. newView and bindView both run the same fill
 * step, so a freshly inflated row is populated at once and a recycled row is repopulated.
 * convertToString supplies the plain suggestion text as the string value of a row.
 */
package com.amazon.mShop.search;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amazon.mShop.android.lib.R;
import com.amazon.mShop.util.BitmapUtil;
import com.amazon.mShop.util.Util;

/**
 * Adapter for showing search suggestions in search dropdown
 */
public class SearchSuggestionCursorAdapter extends CursorAdapter {
	
    /**
     * Fixed at construction and used only to choose the bold part of each suggestion; an empty
     * value leaves every suggestion unstyled.
     */
    private String mSearchTerm;

	public SearchSuggestionCursorAdapter(Context context, Cursor c, boolean autoRequery, String searchTerm) {
		super(context, c, autoRequery);
        mSearchTerm = searchTerm;
	}

    /* (non-Javadoc)
     * @see android.widget.CursorAdapter#bindView(android.view.View, android.content.Context, android.database.Cursor)
     */
    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        LinearLayout layout = (LinearLayout)view;
        updateItemView(context, cursor, layout);
    }

    /* (non-Javadoc)
	 * @see android.widget.CursorAdapter#newView(android.content.Context, android.database.Cursor, android.view.ViewGroup)
	 */
	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated against the parent for its layout parameters but not attached, as the adapter's
        // caller adds the row itself.
        LinearLayout layout = (LinearLayout)inflater.inflate(R.layout.search_dropdown_item, parent, false);
        updateItemView(context, cursor, layout);
        return layout;
	}

    /**
     * Updates item view with search suggestion data.
     */
    private void updateItemView(Context context, Cursor cursor, LinearLayout layout) {
        int searchSuggestionColumnIndex = cursor.getColumnIndex("suggest_text_1"); 
        String searchSuggestion = cursor.getString(searchSuggestionColumnIndex);
        TextView suggestionTextView = (TextView)layout.findViewById(R.id.search_dropdown_item_text);
        suggestionTextView.setText(searchSuggestion);
        setSuggestionBold(suggestionTextView, mSearchTerm);
        suggestionTextView.setTextColor(context.getResources().getColor(android.R.color.black));
        
        int departmentColumnIndex = cursor.getColumnIndex("suggest_text_2");
        // The department is optional. When the column is absent the department view is left as it
        // is; when present but empty it is hidden with GONE so it takes no space.
        if (departmentColumnIndex >= 0) {
            String department = cursor.getString(departmentColumnIndex);
            TextView departmentTextView = (TextView)layout.findViewById(R.id.search_dropdown_item_department);
            if (Util.isEmpty(department)) {
                departmentTextView.setVisibility(View.GONE);
            } else {
                departmentTextView.setVisibility(View.VISIBLE);
                departmentTextView.setText(department);
            }
        }
        
        int imageResourceIdColumnIndex = cursor.getColumnIndex("suggest_icon_1"); 
        // Only column indexes above zero are read. The stored value must be a decimal integer or
        // parseInt throws NumberFormatException. Once shown, the icon is not hidden again here.
        if (imageResourceIdColumnIndex > 0) {
            String iconResourceIntString = cursor.getString(imageResourceIdColumnIndex);
            ImageView iconView = (ImageView) layout.findViewById(R.id.search_dropdown_item_icon);
            int resId = Integer.parseInt(iconResourceIntString);
            BitmapUtil.setImageResource(iconView, resId);
            iconView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets the search term to bold in the suggestion.
     */
    private void setSuggestionBold(TextView suggestionTextView, String searchTerm) {
        if (!Util.isEmpty(searchTerm)) {
            String suggestionText = suggestionTextView.getText().toString();
            // Case-sensitive and first match only: for the suggestion "red shoes" and the term
            // "shoes", idx is 4 and the span covers characters 4 to 9; the term "Shoes" finds
            // nothing and the text stays plain.
            int idx = suggestionText.indexOf(searchTerm);
            if (idx != -1) {
                SpannableString suggestionSpan = new SpannableString(suggestionText);
                suggestionSpan.setSpan(new StyleSpan(Typeface.BOLD), idx, idx + searchTerm.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                suggestionTextView.setText(suggestionSpan);
            }
        }
        
    }

    /* (non-Javadoc)
     * @see android.widget.CursorAdapter#convertToString(android.database.Cursor)
     */
    @Override
    public CharSequence convertToString(Cursor cursor) {
        // Reads the same column as the row text, so the string value matches what is displayed,
        // without the bold styling.
        int searchSuggestionColumnIndex = cursor.getColumnIndex("suggest_text_1"); 
        return cursor.getString(searchSuggestionColumnIndex);
    }

}
