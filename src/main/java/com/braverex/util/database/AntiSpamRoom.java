/*
 * Declares the Room database that holds CallLogEntry rows, at version 1 with no schema export, and
 * hands out one shared instance through a synchronized lazy getter.
 */
package com.braverex.util.database;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import unnamed.CallLogEntry;
import unnamed.SpamDao;

@Database(entities = {CallLogEntry.class}, version = 1, exportSchema = false)
public abstract class AntiSpamRoom extends RoomDatabase {
    public static AntiSpamRoom instance = null;

    public abstract SpamDao spamDao();

    // The first caller builds the database named AntiSpamRoomDb. Main-thread queries are allowed,
    // so SpamDao calls on the UI thread do not raise Room's IllegalStateException.
    public static synchronized AntiSpamRoom getInstance(Context context) {
        if (instance == null) {
            RoomDatabase.Builder<AntiSpamRoom> builder = Room.databaseBuilder(context, AntiSpamRoom.class,
                    "AntiSpamRoomDb");
            builder.allowMainThreadQueries();
            instance = builder.build();
        }
        return instance;
    }
}
