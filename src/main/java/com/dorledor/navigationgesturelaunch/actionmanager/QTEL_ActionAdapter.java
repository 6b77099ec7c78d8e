/*
 * Supplies a RecyclerView with one tile per QTEL_ActionModel, showing its name and icon, and
 * passes taps on the icon to a QTEL_OnActionSelectionListener along with the tapped position. The
 * caller owns the list, fills it and calls notifyDataSetChanged, and every bind and count reads
 * that list directly. The "Split Screen" tile is shown disabled and labelled as unsupported below
 * Android N.
 */
package com.dorledor.navigationgesturelaunch.actionmanager;

import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorledor.navigationgesturelaunch.R;
import com.dorledor.navigationgesturelaunch.utils.QTEL_OnActionSelectionListener;

import java.util.ArrayList;

/**
 * This class containing bind functions for bind data to action adapter and also contains
 * {@link QTEL_OnActionSelectionListener} to perform actions on click.
 */
public class QTEL_ActionAdapter extends RecyclerView.Adapter<QTEL_ActionAdapter.ActionViewHolder> {

    /**
     * Simple ArrayList for actions
     */
    private ArrayList<QTEL_ActionModel> actionModelArrayList;
    /**
     * Must be set through setOnActionSelectionListener before any tile is tapped, because
     * ActionViewHolder.onClick calls it without a check.
     */
    private QTEL_OnActionSelectionListener onActionSelectionListener;

    /**
     * Keeps the caller's list itself, so items the caller adds later appear after a notify call.
     */
    public QTEL_ActionAdapter(ArrayList<QTEL_ActionModel> actionModelArrayList) {
        this.actionModelArrayList = actionModelArrayList;
    }

    /**
     * Interface callback to set on click events for action layout
     *
     * @param onActionSelectionListener object of {@link QTEL_OnActionSelectionListener}
     */
    public void setOnActionSelectionListener(QTEL_OnActionSelectionListener onActionSelectionListener) {
        this.onActionSelectionListener = onActionSelectionListener;
    }

    @NonNull
    @Override
    public ActionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.qtel_rv_actions, parent, false);
        return new ActionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ActionViewHolder holder, final int position) {

        holder.tvActionName.setText(actionModelArrayList.get(position).getName());
        holder.ivActionImage.setBackgroundResource(actionModelArrayList.get(position).getImage());
        // Holders are reused, so the enabled state is reset on every bind; without this, a
        // recycled Split Screen holder would leave another tile disabled.
        holder.ivActionImage.setEnabled(true);
        // Matched by exact name and only on API levels below 24, where the tile is disabled and
        // its label gets a second line, as in "Split Screen\n(Not Supported)".
        if (actionModelArrayList.get(position).getName().equals("Split Screen") && Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            holder.ivActionImage.setEnabled(false);
            holder.tvActionName.setText(actionModelArrayList.get(position).getName() + "\n(Not Supported)");
        }
    }

    @Override
    public int getItemCount() {
        return actionModelArrayList.size();
    }

    public class ActionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView tvActionName;
        private ImageView ivActionImage;

        public ActionViewHolder(@NonNull View itemView) {
            super(itemView);
            ivActionImage = itemView.findViewById(R.id.iv_action_image);
            tvActionName = itemView.findViewById(R.id.tv_action_name);
            // Only the image takes clicks, not the label.
            ivActionImage.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the item is being
            // removed, and the listener receives that value unchanged.
            onActionSelectionListener.onActionSelected(v, getAdapterPosition());
        }
    }
}
