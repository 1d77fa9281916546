package app.events

/** The user's active orders changed. */
class ActiveOrderEvent {
    override fun toString() = "ActiveOrderEvent()"
}
