package model

// Names one piece of work by its work spec id.
data class WorkId(val workSpecId: String)
