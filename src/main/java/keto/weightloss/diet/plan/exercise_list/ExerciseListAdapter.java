/*
 * Binds the rows of an exercise list. Each exercise gets a row with its title, a
 * minutes-and-seconds duration and an optional expandable description. When loop is above zero,
 * one extra row asks to repeat the pack that many times. getItemCount pads short lists with blank
 * rows, and onBindViewHolder uses the position to tell exercise rows, the repeat row and blank
 * padding rows apart.
 */
package keto.weightloss.diet.plan.exercise_list;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.util.List;

import keto.weightloss.diet.plan.R;
import keto.weightloss.diet.plan.walking_files.Exercise;

public class ExerciseListAdapter extends  RecyclerView.Adapter<ExerciseListViewHolder>{
    
    Context context;
    List<Exercise> exercises;
    View view;
    int loop = 0;

    public ExerciseListAdapter(Context context, List<Exercise> exercises, int loop){
        this.context = context;
        this.exercises = exercises;
        this.loop = loop;
    }

    @Override
    public ExerciseListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the parent for layout params but not attached, because the RecyclerView
        // attaches rows itself.
        view = LayoutInflater.from(context).inflate(R.layout.exercise_item_new, parent, false);
        return new ExerciseListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ExerciseListViewHolder holder, int position) {
        // A recycled holder may have been padding, so every row starts visible again.
        holder.itemView.setVisibility(View.VISIBLE);
        // The repeat row sits exactly at exercises.size() and exists only when loop > 0. Any later
        // position is padding and is made invisible, so it still takes up space.
        if(position >= exercises.size()) {
            try{
                if(position == exercises.size() && loop > 0){
                    holder.titleTextView.setText(context.getString(R.string.repeat_the_pack));
                    // loop is both the plural selector and the format argument, so the row shows
                    // something like the "times" form with 2 for loop 2.
                    holder.durationTextView.setText(context.getResources().getQuantityString(R.plurals.times, loop, loop));
                    // The repeat row has no exercise behind it, so it has no description
                    holder.expandCollapseIcon.setVisibility(View.INVISIBLE);
                    holder.descriptionTextView.setVisibility(View.GONE);
                }
                else holder.itemView.setVisibility(View.INVISIBLE);
            } catch (Resources.NotFoundException e){
                e.printStackTrace();
            }
        }
        else {
            try{
                holder.titleTextView.setText(exercises.get(position).getTitle());
                // The duration is split into minutes and seconds. For example, 120 shows "2 min",
                // 95 shows "1 min 35 sec", 45 shows "45 sec", and 0 shows "0 min" because 0 % 60
                // is 0.
                if (exercises.get(position).getDuration() % 60 == 0){
                    String value = exercises.get(position).getDuration() / 60 + " min";
                    holder.durationTextView.setText(value);
                }
                else if ((int) exercises.get(position).getDuration() > 60){
                    String value = exercises.get(position).getDuration() / 60 + " min "+ exercises.get(position).getDuration() % 60 +" sec";
                    holder.durationTextView.setText(value);
                }
                else {
                    String value = exercises.get(position).getDuration() % 60 + " sec";
                    holder.durationTextView.setText(value);
                }
                // A null description, an empty one or the literal text "null" counts as none. Both
                // branches set visibility, because a recycled holder may still show an earlier
                // row's description.
                if(exercises.get(position).getDesc() == null || exercises.get(position).getDesc().equals("") || exercises.get(position).getDesc().equals("null")) {
                    holder.expandCollapseIcon.setVisibility(View.INVISIBLE);
                    holder.descriptionTextView.setVisibility(View.GONE);
                }
                else {
                    holder.expandCollapseIcon.setVisibility(View.VISIBLE);
                    holder.descriptionTextView.setVisibility(View.VISIBLE);
                    holder.descriptionTextView.setText(exercises.get(position).getDesc());
                }
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getItemCount() {

        int exerciseCount = exercises.size();
        int rowCount = 0;
        // loop > 0 adds one row for the repeat prompt after the exercises. With no exercises this
        // gives a single row, which is not padded.
        if(loop > 0) rowCount = exerciseCount+1;
        else rowCount = exerciseCount;

        if(rowCount < 7 && rowCount > 1) {
            // Any list of 2 to 6 rows, counting the repeat row, is padded to 7. The padding
            // positions fall past the real rows, and onBindViewHolder hides them. For example,
            // 3 exercises with loop 2 give 4 rows, shown as 7 positions. A single row, or 7 or
            // more, is returned unchanged.
            return 7;
        }
        else return rowCount;
    }

    private String convertExerciseDurationToMinutes(Exercise exercise){
        float value =  exercise.getDuration() % 3600 / 60.0f;

        String ansString = ""+value;
        try{
            String[] data = ansString.split("\\.");
            if(Integer.parseInt(ansString.split("\\.")[1]) == 0){
                ansString = data[0];
            }
            else ansString = new BigDecimal(value).round(new MathContext(1, RoundingMode.UP)).toString();
        }catch (Exception e){
            e.printStackTrace();
            ansString = "0";
        }
        return ansString;
    }

}
