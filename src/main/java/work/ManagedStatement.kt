package work

import android.database.sqlite.SQLiteStatement
import database.TransactionalDatabase

// Compiles its SQL once and lends the statement out; a released statement is handed to the next acquire.
class ManagedStatement(private val database: TransactionalDatabase, private val sql: String) {
    private var free: SQLiteStatement? = null

    @Synchronized
    fun acquire(): SQLiteStatement {
        database.assertNotMainThread()
        val statement = free ?: database.getOpenHelper().writableDatabase.compileStatement(sql)
        free = null
        return statement
    }

    @Synchronized
    fun release(statement: SQLiteStatement) {
        free = statement
    }
}
