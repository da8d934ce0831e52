/*
 * Keeps the four views of one exercise row, each found by id once when the holder is built, so a
 * RecyclerView adapter can fill in any exercise without searching the row again.
 */
package keto.weightloss.diet.plan.exercise_list;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import keto.weightloss.diet.plan.R;

/**
 * Holds the views of one exercise_item_new row: title, duration, the expand icon and the
 * description.
 */
public class ExerciseListViewHolder extends RecyclerView.ViewHolder {
    public TextView titleTextView, durationTextView, descriptionTextView;
    public ImageView expandCollapseIcon;

    public ExerciseListViewHolder(View itemView) {
        super(itemView);
        titleTextView = itemView.findViewById(R.id.titleTextView);
        durationTextView = itemView.findViewById(R.id.durationTextView);
        // findViewById returns null for an id the inflated row lacks, so each field depends on
        // that id being in the row's layout.
        expandCollapseIcon = itemView.findViewById(R.id.expandCollapseIcon);
        descriptionTextView = itemView.findViewById(R.id.descriptionTextView);
    }
}
