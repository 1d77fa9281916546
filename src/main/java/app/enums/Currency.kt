package app.enums

/** Currencies of prices, by currency code. */
enum class Currency(val value: String) {
    EURO("EUR"),
    MKD("MKD"),
    GHC("GHC"),
    XAF("XAF")
}
