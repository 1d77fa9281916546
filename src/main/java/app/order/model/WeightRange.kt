package app.order.model

/** Weight class of a delivery package; the numbers are the server's. */
enum class WeightRange(val value: Int) {
    OneKg(1),
    OneFiveKg(2),
    FiveTenKg(3),
    TenPlusKg(4)
}
