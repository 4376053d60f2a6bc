package workdb

// The work_data deletes.
typealias SharedWorkDatabase = storage.SharedWorkDatabase
