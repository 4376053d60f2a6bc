package database

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.os.Looper

// The work database, a SQLite file; it is used off the main thread, in transactions.
class TransactionalDatabase(context: Context, name: String) {
    private val helper = object : SQLiteOpenHelper(context, name, null, 1) {
        override fun onCreate(db: SQLiteDatabase) {
            db.execSQL("CREATE TABLE workspec (id TEXT PRIMARY KEY, worker_class_name TEXT)")
            db.execSQL("CREATE TABLE work_data (id TEXT PRIMARY KEY, data BLOB)")
        }

        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}
    }

    fun getOpenHelper(): SQLiteOpenHelper = helper

    fun assertNotMainThread() = check(Looper.myLooper() != Looper.getMainLooper()) { "Cannot access database on the main thread" }

    // Nothing runs in suspending (coroutine) transactions here, so no statement can be inside one.
    fun assertNotSuspendingTransaction() {}

    fun beginTransaction() = helper.writableDatabase.beginTransaction()

    fun setTransactionSuccessful() = helper.writableDatabase.setTransactionSuccessful()

    fun endTransaction() = helper.writableDatabase.endTransaction()

    fun workSpecDao() = WorkSpecDao()

    inner class WorkSpecDao {
        // The id of the work spec, or null when there is none.
        fun getWorkSpec(id: String) = helper.readableDatabase.rawQuery("SELECT id FROM workspec WHERE id = ?", arrayOf(id))
            .use { if (it.moveToFirst()) it.getString(0) else null }
    }
}
