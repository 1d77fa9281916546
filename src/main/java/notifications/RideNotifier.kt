package notifications

import android.content.Context
import requests.ActionRequest

/**
 * Acts on the ride pushes that bring a driver: with mode 3 (as [ActionRequest]) the driver's
 * position is polled once an offer is accepted and when the driver reaches the pick-up place.
 */
class RideNotifier(private val mode: Int) {

    fun notifyOfferAccepted(context: Context, orderId: Long) = ActionRequest(mode).send(context, orderId)

    fun notifyDriverArrived(context: Context, orderId: Long) = ActionRequest(mode).send(context, orderId)
}
