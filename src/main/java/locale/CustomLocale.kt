package locale

/** A language of the lists; itemType 1 is a header, 2 an item. */
data class CustomLocale(
        var code: String? = null,
        var displayName: String? = null,
        var itemType: Int = 0,
        var selected: Boolean = false,
)
