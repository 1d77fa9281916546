package app.fragments

/** How the user signed in (pref `sign_with`); an enum despite its name, which callers use. */
enum class PlacesFragment(val value: Int) {
    Email(1),
    Gmail(2),
    Facebook(3)
}
