/*
 * Room database holding only the History table at schema version 1; historyDao hands out its
 * generated query interface.
 */
package cn.syteto.translatelib.service;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import cn.syteto.translatelib.model.History;

/**
 * The translation history; HistoryService opens it.
 */
@Database(entities = {History.class}, version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {

    public abstract HistoryDao historyDao();
}
