package utils

object SupportedLanguages {
    /** The languages the app recognises and translates. */
    val codes = listOf(
            "ar", "bg", "cs", "da", "de", "el", "en", "es", "et", "fi", "fr", "hi", "hr", "hu", "it",
            "ja", "ko", "lt", "lv", "ms", "nl", "pl", "pt", "ro", "ru", "sk", "sl", "sv", "th", "tr",
            "uk", "vi", "zh",
    )
}
