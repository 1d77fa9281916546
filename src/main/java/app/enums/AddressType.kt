package app.enums

/** Kind of saved place; the numbers are the server's and the place table's. */
enum class AddressType(val value: Int) {
    Home(1),
    Office(2),
    Favorites(3),
    UsedInRide(4)
}
