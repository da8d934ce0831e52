/*
 * Room row of the foods table keyed by id; only priority can change after construction.
 */
package com.zenrarel.models

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "foods")
data class FoodItem(
    @PrimaryKey val id: Int = 0,
    val name: String = "",
    val calories: Int = 0,
    val protein: String = "",
    val carbs: String = "",
    val fat: String = "",
    var priority: Int = 0
)
