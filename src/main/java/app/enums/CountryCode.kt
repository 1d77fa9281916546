package app.enums

/** Dial codes of the countries served. */
enum class CountryCode(val value: String) {
    Macedonia("+389"),
    Cameroon("+237"),
    Ghana("+233")
}
