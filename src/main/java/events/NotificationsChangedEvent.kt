package events

import app.events.DataChangedEvent

/** A notification arrived; reaches the subscribers of [DataChangedEvent]. */
class NotificationsChangedEvent : DataChangedEvent()
