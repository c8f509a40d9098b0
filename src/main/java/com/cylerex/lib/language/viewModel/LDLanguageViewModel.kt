package com.cylerex.lib.language.viewModel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import locale.CustomLocale

/** The state of the language picker: the languages on offer, the recent picks and each new pick. */
class LDLanguageViewModel : ViewModel() {
    /** The names of the current source and target languages, as the tab shows them. */
    val sourceLang = MutableLiveData<String>()
    val targetLang = MutableLiveData<String>()
    val sourceLanguageLiveData = MutableLiveData<CustomLocale?>()
    val targetLanguageLiveData = MutableLiveData<CustomLocale?>()
    var languageList: List<CustomLocale> = emptyList()
        private set
    val sourceRecent = ArrayList<CustomLocale>()
    val targetRecent = ArrayList<CustomLocale>()

    fun initLanguageList(list: List<CustomLocale>) {
        languageList = list
    }

    /** Posts the pick on its side and puts it first among that side's recent picks. */
    fun select(locale: CustomLocale, isSource: Boolean) {
        val recent = if (isSource) sourceRecent else targetRecent
        recent.removeAll { it.code == locale.code }
        recent.add(0, locale)
        if (recent.size > MAX_RECENT) recent.removeAt(MAX_RECENT)
        (if (isSource) sourceLanguageLiveData else targetLanguageLiveData).value = locale
    }

    private companion object {
        const val MAX_RECENT = 3
    }
}
