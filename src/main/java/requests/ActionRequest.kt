package requests

import android.content.Context
import com.belmerio.passenger.services.DriverTrackingService

/**
 * What follows a change of an order, chosen by [mode]; mode 3, an accepted offer, starts polling
 * the driver's position.
 */
class ActionRequest(private val mode: Int) {

    @Suppress("UNUSED_PARAMETER")
    fun send(context: Context, orderId: Long) {
        if (mode == 3) {
            DriverTrackingService.start(context)
        }
    }
}
