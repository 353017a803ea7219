/*
 * Room database for cached notifications, exposed as a single lazily built instance per process.
 * getInstance uses double-checked locking on a volatile field, so concurrent callers share one
 * database named rainbow_notifications_db. The upgrade from schema version 1 to 2 rebuilds the
 * app_state table, copying its rows across, so that appStateId becomes the primary key.
 */
package au.com.melmeren.point.data

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

internal abstract class RainbowNotificationsDb : RoomDatabase() {
    companion object {
        @JvmStatic
        fun getInstance(context: Context): RainbowNotificationsDb =
            INSTANCE
                ?: synchronized(this) {
                // The field is checked again inside the lock, so a thread that waited does not
                // build a second database.
                INSTANCE
                    ?: buildDatabase(
                        context
                    ).also { INSTANCE = it }
            }

        @Volatile
        private var INSTANCE: RainbowNotificationsDb? = null


        private fun buildDatabase(context: Context) =
            Room
                .databaseBuilder(
                    context,
                    RainbowNotificationsDb::class.java,
                    "rainbow_notifications_db"
                )
                .addMigrations(MIGRATION_1_2)
                .build()

        /**
         * SQLite cannot change a primary key in place, so this migration creates app_state2,
         * copies every column, drops app_state and renames the copy. Dropping before copying would
         * lose the rows.
         */
        private val MIGRATION_1_2 = object : Migration(1, 2) {
            override fun migrate(database: SupportSQLiteDatabase) {

                // Create the new table with appStateId as primary key
                database.execSQL(
                    """CREATE TABLE app_state2(correspondingTriggerId INTEGER NOT NULL, 
            locationPermission TEXT NOT NULL, batteryLevel INTEGER NOT NULL, lastRuleUpdate INTEGER, 
viewState TEXT NOT NULL, appStateId INTEGER NOT NULL, 
PRIMARY KEY (appStateId))"""
                )

                // Copy the data
                database.execSQL(
                    """INSERT INTO app_state2 (correspondingTriggerId, locationPermission, batteryLevel, lastRuleUpdate, viewState, appStateId) 
            SELECT correspondingTriggerId, locationPermission, batteryLevel, lastRuleUpdate, viewState, appStateId 
FROM app_state"""
                )

                // Remove the old table
                database.execSQL("DROP TABLE app_state")

                // Change the table name to the correct one
                database.execSQL("ALTER TABLE app_state2 RENAME TO app_state")
            }
        }
    }

    /** Clears all tables of the shared instance, if one has been built */
    fun clearDatabase() {
        INSTANCE?.clearAllTables()
    }

    abstract fun notificationsDao(): NotificationDao
}
