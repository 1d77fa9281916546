package enums

/** Role of a party in an order or chat; the numbers are the server's. */
enum class UserType(val value: Int) {
    Passenger(1),
    Driver(2),
    Store(3)
}
