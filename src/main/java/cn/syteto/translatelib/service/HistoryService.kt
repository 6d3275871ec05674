/*
 * Stores translation history in a Room database named "translate", built once in the constructor.
 * Each of the clear, list, save and delete calls runs one DAO operation and then closes the
 * database.
 */
package cn.syteto.translatelib.service

import android.content.Context

import androidx.room.Room

import cn.syteto.translatelib.model.History
import cn.syteto.translatelib.model.TranslateResult

/**
 * 翻译历史记录服务
 */
class HistoryService(context: Context) {
    lateinit var database: AppDatabase

    init {
        // Without allowMainThreadQueries, Room would reject these synchronous DAO calls from the
        // main thread. A schema change with no migration drops and recreates the tables.
        database = Room.databaseBuilder(context, AppDatabase::class.java, "translate")
            .allowMainThreadQueries().fallbackToDestructiveMigration().build()
    }

    fun clearHistory(){
        database.historyDao().clearHistories()
        database.close()
    }

    fun list(): List<History> {
        val list=database.historyDao().list()
        database.close()
        return list
    }

    fun save(translateResult: TranslateResult, langFrom: String, langTo: String) {
        // The lookup key is the origin text plus the language pair. Translating the same word in
        // the same direction again only refreshes date on the existing row, leaving trans
        // unchanged, instead of adding a duplicate.
        var history = database.historyDao().findByWord(translateResult.orign, langFrom, langTo)
        if(history==null) {
            history = History()
            history.lang_from = langFrom
            history.lang_to = langTo
            history.origin = translateResult.orign
            history.trans = translateResult.trans
            history.date = System.currentTimeMillis()
            database.historyDao().addHistory(history)
        }else{
            history.date = System.currentTimeMillis()
            database.historyDao().update(history)
        }
        database.close()
    }

    fun delete(id: Int){
        database.historyDao().delete(id)
        database.close()
    }

    fun addTestData(){
        var history = History()
        history.lang_from = "zh"
        history.lang_to = "ja"
        history.origin = "你好"
        history.trans = System.currentTimeMillis().toString()
        history.date = System.currentTimeMillis()
        // Unlike the other methods, this one leaves the database open.
        database.historyDao().addHistory(history)
    }
}
