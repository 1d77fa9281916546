package app.events

/** Stored notifications changed; the list reloads them. */
open class DataChangedEvent
