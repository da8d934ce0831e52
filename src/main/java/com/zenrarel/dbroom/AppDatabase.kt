/*
 * Room database of FoodItem rows in foods.db; getAppDataBase builds it once and hands the same
 * instance to every caller.
 */
package com.zenrarel.dbroom

import android.content.Context

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

import com.zenrarel.models.FoodItem

@Database(entities = [FoodItem::class], version = 1, exportSchema = false)
abstract class AppDatabase : RoomDatabase() {

    abstract fun foodDao(): FoodDao

    companion object {
        private var INSTANCE: AppDatabase? = null

        fun getAppDataBase(context: Context): AppDatabase? {
            // The class lock stops two concurrent first calls from each building a database.
            synchronized(AppDatabase::class) {
                if (INSTANCE == null) {
                    INSTANCE = Room.databaseBuilder(
                        context.applicationContext, AppDatabase::class.java, "foods.db"
                    ).build()
                }
            }
            return INSTANCE
        }
    }
}
