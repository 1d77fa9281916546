package app.orders

import enums.OrderStatus

/** Sets of OrderStatus values, as arrays for Realm's `in` queries. */
object OrderStatusGroups {

    /** A delivery is under way from its placing until it ends. */
    @JvmField
    val activeStatuses: Array<Int> = arrayOf(
        OrderStatus.Pending.value,
        OrderStatus.OrderPreparing.value,
        OrderStatus.OfferMade.value,
        OrderStatus.OfferAccepted.value,
        OrderStatus.DriverToPULL.value,
        OrderStatus.DriverOnPickUpLocation.value,
        OrderStatus.DriverArrivedOnClientLocation.value,
        OrderStatus.RideStarted.value
    )

    /** A ride waits on its driver from the accepted offer until it ends. */
    @JvmField
    val pendingStatuses: Array<Int> = arrayOf(
        OrderStatus.OfferAccepted.value,
        OrderStatus.DriverToPULL.value,
        OrderStatus.DriverOnPickUpLocation.value,
        OrderStatus.DriverArrivedOnClientLocation.value,
        OrderStatus.RideStarted.value
    )
}
