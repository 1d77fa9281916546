package enums

/** Kind of ride or delivery; the numbers are the server's, 0 meaning none chosen. */
enum class OrderType(val value: Int) {
    Taxi(1),
    Share(2),
    Private(3),
    Asap(4),
    Delivery(5),
    TaxiByKm(6),
    ShareByKm(7)
}
