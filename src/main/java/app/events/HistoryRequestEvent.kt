package app.events

/** Asks the server for a page of ride history: [take] rides after the first [skip]. */
data class HistoryRequestEvent(val take: Int, val skip: Int)
