package workmodel

// A managed statement of the work database.
typealias WorkSpecRoomDao = work.ManagedStatement
