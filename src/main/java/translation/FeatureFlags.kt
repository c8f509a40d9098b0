package translation

object FeatureFlags {
    /** When on, the language lists also offer LocaleProvider.dialectCodes. */
    const val ENABLE_DIALECT = false
}
