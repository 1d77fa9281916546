package h3

/** Fare rate per country: per metre for Ghana and Macedonia, a flat fare for Cameroon. */
enum class CountryTaxRate(val value: Float) {
    GHANA(0.002f),
    CAMEROON(1500f),
    MACEDONIA(0.04f)
}
