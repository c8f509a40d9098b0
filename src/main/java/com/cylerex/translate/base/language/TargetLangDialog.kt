/*
 * Builds the list data for a source and a target language picker. For each side it makes a recent
 * list, with a header entry only when there are recent locales, and a full list made of a header
 * plus the remaining supported locales sorted by one character. The init block runs populateLists
 * once per side into four separate lists. Every locale entry is tagged as an item and flagged
 * selected when its code matches that side's selected code.
 */
package com.cylerex.translate.base.language

import android.content.Context
import android.text.TextUtils
import androidx.annotation.Keep
import com.cylerex.translate.base.language.LanguageChooseTab.CheckSide
import locale.CustomLocale
import com.photo.translation.R
import java.util.ArrayList
import java.util.Comparator
import java.util.Locale

class TargetLangDialog @Keep constructor(
    private val context: Context,
    sourceAll: List<CustomLocale>,
    sourceRecent: List<CustomLocale>,
    targetAll: List<CustomLocale>,
    targetRecent: List<CustomLocale>,
    sourceSelected: String?,
    targetSelected: String?

) {

    /**
     * Filled by the init block. Each full list always starts with a header entry. A recent list
     * starts with one only when the caller's recent list is non-empty.
     */
    lateinit var sourceList: ArrayList<CustomLocale>
    lateinit var sourceRecentList: ArrayList<CustomLocale>
    lateinit var targetList: ArrayList<CustomLocale>
    lateinit var targetRecentList: ArrayList<CustomLocale>

    init {
        val checkSide: CheckSide = CheckSide.Source

        sourceList = ArrayList<CustomLocale>()
        sourceRecentList = ArrayList<CustomLocale>()
        targetList = ArrayList<CustomLocale>()
        targetRecentList = ArrayList<CustomLocale>()
        populateLists(
            sourceList,
            sourceRecentList,
            sourceAll,
            sourceRecent,
            CheckSide.Source == checkSide,
            sourceSelected
        )
        // The sides are built independently: a locale that is recent on the source side stays in
        // the target's full list.
        populateLists(
            targetList,
            targetRecentList,
            targetAll,
            targetRecent,
            CheckSide.Target == checkSide,
            targetSelected
        )

    }

    // itemType: 1 = header, 2 = item
    private fun populateLists(
        list: MutableList<CustomLocale>,
        recentList: MutableList<CustomLocale>,
        supportedAll: List<CustomLocale>,
        recentAll: List<CustomLocale>,
        isSupport: Boolean,
        selectedCode: String?
    ) {
        // Clearing first means a call rebuilds the pair from scratch and does not append to
        // earlier contents.
        recentList.clear()
        list.clear()

        if (recentAll.isNotEmpty()) {
            val recentUsed = CustomLocale()
            recentUsed.displayName = context.getString(R.string.recent_used)
            recentUsed.itemType = 1
            recentList.add(recentUsed)
        }
        // These are the caller's own objects, so itemType and selected are written onto the
        // instances passed in. With a null selectedCode, only entries whose code is also null are
        // marked.
        for (item in recentAll) {
            item.itemType = 2
            item.selected = item.code == selectedCode
        }
        recentList.addAll(recentAll)

        val titleSupportedList = CustomLocale()
        titleSupportedList.displayName = context.getString(R.string.supported_list)
        titleSupportedList.itemType = 1
        list.add(titleSupportedList)
        // Matches by code, so a supported locale that is also recent appears only in the recent
        // section.
        val remainLocaleList = supportedAll.filter { item ->
            // 过滤最近使用的项
            !recentList.any { recent ->
                recent.code == item.code
            }
        }

        // 以下内容为根据首字母排序
        val sortedList = ArrayList<CustomLocale>()
        for (item in remainLocaleList) {
            val isRecent = recentList.any { recent ->
                recent.code == item.code
            }
            if (!isRecent) {
                item.itemType = 2
                item.selected = item.code == selectedCode
                sortedList.add(item)
            }

        }

        // Compares one character only. Char minus Char is an Int, e.g. 'E' - 'F' = -1 puts English
        // before French. sortWith is stable, so locales that share a key keep their order from
        // supportedAll.
        val simpleComparator = Comparator<CustomLocale> { a, b ->
            val sortKey1 = getSortKey(a)
            val sortKey2 = getSortKey(b)
            sortKey1 - sortKey2
        }

        sortedList.sortWith(simpleComparator)
        list.addAll(sortedList)


    }

    /**
     * A locale with a null or empty code gets a space, which sorts ahead of letters and digits.
     * Under a Chinese default locale the key is the code's first letter uppercased, e.g. "ja"
     * gives 'J'. Otherwise it is the display name's first character as written, so case matters.
     */
    private fun getSortKey(locale: CustomLocale): Char {
        if (TextUtils.isEmpty(locale.code)) {
            return ' '
        }
        return if ("zh".equals(
                Locale.getDefault().language,
                ignoreCase = true
            )
        ) locale.code!!.toUpperCase(Locale.ROOT)[0] else locale.displayName!![0]
    }


}
