/*
 * Room access to the Likes table: reads all stored likes, inserts one (replacing a row with the
 * same primary key) and deletes one matched by its key.
 */
package com.prisaria.app.models.room;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.prisaria.app.models.Likes;

import java.util.List;

/**
 * The likes made on this device.
 */
@Dao
public interface LikeDao {

    @Query("SELECT * FROM Likes")
    List<Likes> getAllLikes();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void addLike(Likes likes);

    @Delete
    void delete(Likes likes);
}
