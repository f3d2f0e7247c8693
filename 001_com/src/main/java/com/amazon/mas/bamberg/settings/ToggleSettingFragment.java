package com.amazon.mas.bamberg.settings;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

/**
 * A settings detail screen of one switch: its layout holds the check box and its label and
 * description, and the subclass reads and writes the setting.
 */
public abstract class ToggleSettingFragment extends Fragment {

    protected CheckBox checkBox;

    /**
     * @return the layout and, in this order, the ids of its check box, label and description
     */
    protected abstract int[] getViews();

    /**
     * @return the label's and the description's text
     */
    protected abstract CharSequence[] getTexts();

    protected abstract boolean isSet();

    protected abstract void set(boolean value);

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final int[] views = getViews();
        final View view = inflater.inflate(views[0], container, false);
        checkBox = (CheckBox) view.findViewById(views[1]);
        final CharSequence[] texts = getTexts();
        ((TextView) view.findViewById(views[2])).setText(texts[0]);
        ((TextView) view.findViewById(views[3])).setText(texts[1]);
        checkBox.setChecked(isSet());
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                set(checkBox.isChecked());
            }
        });
        return view;
    }
}
