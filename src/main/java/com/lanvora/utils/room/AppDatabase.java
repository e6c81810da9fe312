/*
 * Keeps one process-wide Room database named campaign_database. It is built on the first
 * getInstance call using the Facebook SDK's application context, and a schema version change
 * without a migration drops and recreates the tables.
 */
package com.lanvora.utils.room;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.facebook.FacebookSdk;

public abstract class AppDatabase extends RoomDatabase {

    public static AppDatabase INSTANCE;

    public abstract CampaignDao campaignDao();

    public static synchronized AppDatabase getInstance() {
        if (INSTANCE == null) {
            INSTANCE = Room.databaseBuilder(FacebookSdk.getApplicationContext(), AppDatabase.class, "campaign_database")
                    .fallbackToDestructiveMigration()
                    .build();
        }
        return INSTANCE;
    }
}
