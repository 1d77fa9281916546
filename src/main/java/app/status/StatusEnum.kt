package app.status

/** Status tag of a log line; callers use only name(). */
enum class StatusEnum
