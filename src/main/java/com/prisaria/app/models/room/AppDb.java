package com.prisaria.app.models.room;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.prisaria.app.models.Likes;
import com.prisaria.app.models.User;

/**
 * The app's local database: the logged-in user and the posts liked on this device. Screens query
 * it on the main thread.
 */
@Database(entities = {User.class, Likes.class}, version = 1, exportSchema = false)
public abstract class AppDb extends RoomDatabase {

    private static final String DB_NAME = "app_db";

    private static AppDb instance;

    public static synchronized AppDb getInstance(Context context) {
        if (instance == null) {
            instance = Room.databaseBuilder(context.getApplicationContext(), AppDb.class, DB_NAME)
                    .allowMainThreadQueries()
                    .build();
        }
        return instance;
    }

    public abstract UserDao userDao();

    public abstract LikeDao likeDao();
}
