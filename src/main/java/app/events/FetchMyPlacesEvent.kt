package app.events

/** Asks the server for the user's saved places, to replace the stored ones. */
class FetchMyPlacesEvent
