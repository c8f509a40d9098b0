package utils

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

object LocaleProvider {
    /** Regional variants offered beside the languages when FeatureFlags.ENABLE_DIALECT is on. */
    val dialectCodes: LiveData<List<String>> = MutableLiveData(listOf("pt-BR", "zh-TW"))

    fun languageCodes(): List<String> = SupportedLanguages.codes
}
