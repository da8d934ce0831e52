/*
 * Room DAO for foods: inserting a FoodItem whose id is already stored replaces that row.
 */
package com.zenrarel.dbroom

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy

import com.zenrarel.models.FoodItem

@Dao
interface FoodDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertFoodItem(foodItem: FoodItem)
}
