/*
 * Holds the Room database with its single notes table and shares one instance per process. The
 * instance is built lazily with double-checked locking on the companion.
 */
package com.calderia.carnet.data

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

@Database(entities = [Note::class], version = 1, exportSchema = false)
abstract class NoteDatabase : RoomDatabase() {

    abstract fun noteDao(): NoteDao

    companion object {
        @Volatile
        private var instance: NoteDatabase? = null

        /** One database per process. */
        fun get(context: Context): NoteDatabase = instance ?: synchronized(this) {
            instance ?: Room.databaseBuilder(
                context.applicationContext, NoteDatabase::class.java, "calderia_carnet.db"
            ).build().also { instance = it }
        }
    }
}
