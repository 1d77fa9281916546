package app.events

/** Asks the server for the user's notifications. */
class FetchNotificationsEvent
