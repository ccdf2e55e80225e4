/*
 * Room access to the User table, which is kept to at most one row, the logged-in user. logUser
 * clears the table and inserts in one transaction, getLoggedInUser reads that row or null, and
 * logout empties it.
 */
package com.prisaria.app.models.room;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Transaction;
import androidx.room.Update;

import com.prisaria.app.models.User;

/**
 * Keeps the one logged-in user.
 */
@Dao
public abstract class UserDao {

    /**
     * Replaces whoever was logged in with this user.
     */
    @Transaction
    public void logUser(User user) {
        // Clearing first keeps a single row even when the new user's key differs; REPLACE alone
        // only displaces a row with the same key.
        logout();
        insert(user);
    }

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    protected abstract void insert(User user);

    @Query("SELECT * FROM User LIMIT 1")
    public abstract User getLoggedInUser();

    @Query("DELETE FROM User")
    public abstract void logout();

    @Update
    public abstract void update(User user);
}
