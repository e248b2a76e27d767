/*
 * Defines the Room database that holds the Memo table, storing dates through DateConverter, and
 * hands out one shared instance per process.
 */
package com.pelvaren.cutenotes.data

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.pelvaren.cutenotes.utility.DateConverter

@Database(entities = [Memo::class], version = 1, exportSchema = false)
@TypeConverters(DateConverter::class)
abstract class AppDatabase : RoomDatabase() {

    abstract fun memoDao(): MemoDao

    companion object {

        @Volatile
        private var instance: AppDatabase? = null

        // Method to get an instance of the database
        fun getInstance(context: Context): AppDatabase {
            // Double-checked locking: the volatile read skips the lock once built, and the second
            // check inside the lock stops two threads from each building a database.
            return instance ?: synchronized(this) {
                instance ?: Room.databaseBuilder(context, AppDatabase::class.java, "simple_memo.db")
                    .build()
                    .also { instance = it }
            }
        }
    }
}
