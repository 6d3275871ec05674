/*
 * Room queries over the History table: the list newest first, one entry by text and language pair,
 * insert, update, delete by id and delete all.
 */
package cn.syteto.translatelib.service;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import cn.syteto.translatelib.model.History;

import java.util.List;

@Dao
public interface HistoryDao {

    @Query("DELETE FROM History")
    void clearHistories();

    /** Newest lookup first. */
    @Query("SELECT * FROM History ORDER BY date DESC")
    List<History> list();

    /** The entry of this text and language pair, or null. */
    @Query("SELECT * FROM History WHERE origin = :origin AND lang_from = :langFrom AND lang_to = :langTo LIMIT 1")
    History findByWord(String origin, String langFrom, String langTo);

    /**
     * The History passed in keeps id 0, which Room's autoGenerate key treats as unset, so each
     * insert gets a new row id.
     */
    @Insert
    void addHistory(History history);

    /**
     * Finds the row by its id key, so the History passed in must have been read back from the
     * table.
     */
    @Update
    void update(History history);

    @Query("DELETE FROM History WHERE id = :id")
    void delete(int id);
}
