package com.amazon.vsearch.modes;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.amazon.vsearch.modes.listeners.ModesSelectedListener;
import com.amazon.vsearch.modes.metrics.ModesMetrics;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Adapter to the mode picker.
 */
public class ModesAdapter extends RecyclerView.Adapter<ModesAdapter.ViewHolder> {


    /**
     * List of Modes supported.
     */
    private final List<Mode> modesList;
    private final Context context;
    private int mSelectedItem;
    private ModesManager mModesManager;
    private final ModesSelectedListener modesSelectedListener;

    /**
     * selectedPostion is a list index. Whether it is drawn as selected also depends on
     * ModesManager.isNoModeSelected.
     */
    public ModesAdapter(List<Mode> modesList, Context context, ModesManager modesManager, ModesSelectedListener modesSelectedListener, int selectedPostion) {
        this.modesList = modesList;
        this.context = context;
        this.modesSelectedListener = modesSelectedListener;
        mSelectedItem = selectedPostion;
        this.mModesManager = modesManager;
    }

    @Override
    public ModesAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) { //make individual view
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        View v = inflater.inflate(R.layout.mode_grid_item, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ModesAdapter.ViewHolder viewHolder, final int position) {
        final Mode mode = modesList.get(position);
        viewHolder.name.setText(mode.getDisplayStringId());
        Picasso.with(context).load(mode.getDisplayResourceId()).into(viewHolder.icon);


        // A row is highlighted only when it is at the selected index and the manager reports that
        // a mode is selected.
        if (mSelectedItem == position && !mModesManager.isNoModeSelected()) {
            viewHolder.setViewSelected(true);
        } else {
            viewHolder.setViewSelected(false);
        }

        viewHolder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (modesSelectedListener != null) {

                    // AR View opens a separate activity found by class name. If that class is
                    // absent, the click does nothing and the selection is unchanged.
                    if (mode.getModeName().equals(Mode.MODE_NAME_AR_VIEW)) {
                        // start launch AR Core Activity
                        Class<?> arviewActivity;
                        try {
                            arviewActivity = Class.forName("com.a9.fez.ARCoreShimActivity");
                            Intent i = new Intent(context, arviewActivity);
                            context.startActivity(i);
                        } catch (ClassNotFoundException e) {
                            // ignore
                        }
                    } else {
                        // clear and select the selected item when any is clicked
                        modesSelectedListener.onModeSelected(position, mode.getModeName());
                        // This logs the help value of the mode chosen by this click, and only
                        // when the selection actually changes.
                        if (ModesAdapter.this.mSelectedItem != position) {
                            ModesMetrics.getInstance().logModesSheetSelected(mode.getModeHelpValue());
                        }
                        // The old index is refreshed before mSelectedItem is reassigned, so that
                        // row rebinds as unselected.
                        notifyItemChanged(ModesAdapter.this.mSelectedItem);

                        //TODO: Figure out when the selected appears: when clicked or when mode loaded
                        mSelectedItem = position;
                        notifyItemChanged(mSelectedItem);
                    }
                }
            }
        });
    }

    /**
     * Update the adapter to select the mode corresponding to index passed
     * @param position Index of the Mode to be selected
     */
    void selectModeAt(int position) {
        // The old row must be notified before the index changes, or it stays highlighted.
        notifyItemChanged(mSelectedItem);
        mSelectedItem = position;
        notifyItemChanged(mSelectedItem);

        // position must be a valid index when the list is non-empty. With an empty list, only the
        // index is updated.
        if (modesSelectedListener != null && modesList != null && !modesList.isEmpty()) {
            Mode mode = modesList.get(position);
            modesSelectedListener.onModeSelected(position, mode.getModeName());
        }
    }

    @Override
    public int getItemCount() {
        return modesList.size();
    }

    /**
     * View Holder class for modes grid data.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * The actual view in this view holder.
         */
        public View view;
        /**
         * Name of the mode.
         */
        public TextView name;
        /**
         * Icon of the mode.
         */
        public ImageView icon;
        public View selector;

        public ViewHolder(View v) {
            super(v);
            this.view = v;
            icon = (ImageView) v.findViewById(R.id.mode_icon);
            name = (TextView) v.findViewById(R.id.mode_name);
            selector = v.findViewById(R.id.mode_selector);
        }


        /**
         * Sets the selection state for the view represented by this object.
         */
        public void setViewSelected(boolean viewSelected) {
            if (viewSelected) {
                selector.setVisibility(View.VISIBLE);
                name.setTextColor(context.getResources().getColor(R.color.mode_selected));
            } else {
                // INVISIBLE rather than GONE keeps the selector's space, so rows don't change size
                // when the selection moves.
                selector.setVisibility(View.INVISIBLE);
                name.setTextColor(Color.WHITE);
            }
        }


    }
}
