package enums

/** App languages, by language code. */
enum class Language(val value: String) {
    English("en"),
    French("fr"),
    Macedonian("mk")
}
