package dao

import database.TransactionalDatabase
import work.ManagedStatement

// The work_data deletes: the database they run in and the managed delete-by-id statement.
class ThreadTask(val database: TransactionalDatabase, val deleteStatement: ManagedStatement)
