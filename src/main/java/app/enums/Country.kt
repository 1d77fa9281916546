package app.enums

/** Countries served, by ISO code. */
enum class Country(val value: String) {
    Macedonia("MK"),
    Cameroon("CM"),
    Ghana("GH")
}
