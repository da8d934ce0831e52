package keto.weightloss.diet.plan.walking_files;

/**
 * Holder for a workout's image data; ExerciseListActivity declares a field of this type but uses
 * no members of it.
 */
public class ImageData {
}
