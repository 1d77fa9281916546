package app.order.model

/** What the passenger of a delivery still pays; the numbers are the server's. */
enum class PaymentMode(val value: Int) {
    NOTHING(0),
    ONLY_PRODUCT(1),
    ONLY_DELIVERY(2)
}
