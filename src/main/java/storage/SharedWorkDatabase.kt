package storage

import dao.ThreadTask
import database.TransactionalDatabase
import holders.CompositeHolder
import work.ManagedStatement

// The work_data deletes: by a list of ids or one id (dao), and of every row (holder).
class SharedWorkDatabase(database: TransactionalDatabase) {
    val dao = ThreadTask(database, ManagedStatement(database, "DELETE FROM work_data WHERE id = ?"))
    val holder = CompositeHolder(database, statement = ManagedStatement(database, "DELETE FROM work_data"))
}
