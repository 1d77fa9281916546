package events

/** Asks the server for the stores and their categories. */
class LoadStoresEvent
