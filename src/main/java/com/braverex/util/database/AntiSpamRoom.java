package com.braverex.util.database;

import android.content.Context;

import unnamed.ParcelHelper;
import unnamed.RoomDatabaseBase;
import unnamed.SpamDao;

public abstract class AntiSpamRoom extends RoomDatabaseBase {
    public static AntiSpamRoom instance = null;

    public abstract SpamDao spamDao();

    public static AntiSpamRoom getInstance(Context context) {
        if (instance == null) {
            RoomDatabaseBase.Builder builder = ParcelHelper.databaseBuilder(context, AntiSpamRoom.class,
                    "AntiSpamRoomDb");
            builder.allowMainThreadQueries = true;
            instance = (AntiSpamRoom) builder.build();
        }
        return instance;
    }
}
