package app.order.model

/** How a delivery is priced; the number is the server's. */
enum class PricingType(val value: Int) {
    PricePerRegion(1)
}
