package keto.weightloss.diet.plan.walking_files

import org.json.JSONArray
import org.json.JSONObject

/**
 * One exercise of a workout day. Durations are in seconds. The list travels between screens as
 * the string form below: a JSON array whose objects use the same keys as the home workouts JSON
 * (_id, title, desc, video, duration, loop), plus the exercise's progress.
 */
class Exercise(
    val title: String,
    val duration: Long,
    val video: String,
    val completed: Boolean,
    val desc: String,
    val loop: Int,
    val id: String,
    val elapsed: Int
) {
    companion object {
        /** Reads the string form back into a list; a null or empty string gives an empty list. */
        fun parseExerciseArrayString(value: String?): MutableList<Exercise> {
            val exercises = ArrayList<Exercise>()
            if (value.isNullOrEmpty()) return exercises
            // Malformed text throws JSONException. Missing keys take the opt defaults: "" for
            // strings, 0 for numbers, false for completed.
            val array = JSONArray(value)
            for (i in 0 until array.length()) {
                val o = array.getJSONObject(i)
                exercises.add(Exercise(o.optString("title"), o.optLong("duration"), o.optString("video"),
                    o.optBoolean("completed"), o.optString("desc"), o.optInt("loop"), o.optString("_id"),
                    o.optInt("elapsed")))
            }
            return exercises
        }

        fun toExerciseArrayString(exercises: List<Exercise>): String {
            val array = JSONArray()
            for (e in exercises) {
                // The id is written under "_id", the key parse reads back, so a round trip keeps
                // all eight fields.
                array.put(JSONObject().put("_id", e.id).put("title", e.title).put("desc", e.desc)
                    .put("video", e.video).put("duration", e.duration).put("loop", e.loop)
                    .put("completed", e.completed).put("elapsed", e.elapsed))
            }
            return array.toString()
        }
    }
}
