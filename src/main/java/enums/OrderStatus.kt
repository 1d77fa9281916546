package enums

/** State of an order; the numbers are the server's. */
enum class OrderStatus(val value: Int) {
    Pending(1),
    OrderPreparing(2),
    OfferMade(3),
    OfferAccepted(4),
    DriverToPULL(5),
    DriverOnPickUpLocation(6),
    DriverArrivedOnClientLocation(7),
    RideStarted(8),
    RideEnded(9),
    CanceledByDriver(10),
    CanceledByPassenger(11),
    CanceledByStore(12),
    PassengerNoShow(13)
}
