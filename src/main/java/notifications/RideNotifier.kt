package notifications

import android.content.Context
import app.events.ActiveOrderEvent
import org.greenrobot.eventbus.EventBus

/**
 * Tells the open screens of the ride pushes that make or keep a ride active (mode 3): an offer
 * accepted, the driver at the pick-up place. Main's map shows its active-order banner then
 * (ActiveOrderEvent, which nothing else posts; its subscriber runs on the main thread, while a
 * push arrives on Firebase's worker thread).
 */
class RideNotifier(private val mode: Int) {

    @Suppress("UNUSED_PARAMETER")
    fun notifyOfferAccepted(context: Context, orderId: Long) = notifyActiveOrder()

    @Suppress("UNUSED_PARAMETER")
    fun notifyDriverArrived(context: Context, orderId: Long) = notifyActiveOrder()

    private fun notifyActiveOrder() {
        if (mode == 3) {
            EventBus.getDefault().post(ActiveOrderEvent())
        }
    }
}
