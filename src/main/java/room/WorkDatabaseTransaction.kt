package room

// The work database, in which statements run in transactions.
typealias WorkDatabaseTransaction = database.TransactionalDatabase
