/*
 * Builds and shows the language picker for one side of the view model's language pair. The view
 * model's lists are copied into a TargetLangDialog, whose four lists feed one shared ArrayAdapter.
 * The tab's side-change listener refills that adapter with the new side's recent and supported
 * lists. A tap on an enabled row passes the locale, and the side checked at that moment, to
 * LDLanguageViewModel.select and closes the dialog.
 */
package com.cylerex.lib.language.open

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.cylerex.lib.language.viewModel.LDLanguageViewModel
import com.cylerex.translate.base.language.LanguageChooseTab
import com.cylerex.translate.base.language.LanguageChooseTab.CheckSide
import com.cylerex.translate.base.language.TargetLangDialog
import locale.CustomLocale

/**
 * The language picker: the tab with both current languages, checked on the side it opened for,
 * over that side's recent and supported lists. A tap on a language picks it for the checked side.
 */
class LanguageSelectDialog {
    fun show(context: Context, viewModel: LDLanguageViewModel, isSource: Boolean) {
        // Maps a shown name back to its code through languageList. A null or unmatched name gives
        // null; "Estonian" gives "et" only if some entry has that display name.
        fun codeOf(name: String?) = viewModel.languageList.firstOrNull { it.displayName == name }?.code
        // Each list handed over holds new CustomLocale objects made by copy, not the view model's
        // own.
        fun copies(list: List<CustomLocale>) = list.map { it.copy() }
        val lists = TargetLangDialog(
                context, copies(viewModel.languageList), copies(viewModel.sourceRecent),
                copies(viewModel.languageList), copies(viewModel.targetRecent),
                codeOf(viewModel.sourceLang.value), codeOf(viewModel.targetLang.value)
        )
        // The closures below read and change this, so fill and the click handler always use the
        // side the tab shows.
        var side = if (isSource) CheckSide.Source else CheckSide.Target
        val items = ArrayList<CustomLocale>()
        val adapter = object : ArrayAdapter<CustomLocale>(context, android.R.layout.simple_list_item_1, items) {
            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                val item = items[position]
                return (super.getView(position, convertView, parent) as TextView).apply {
                    text = if (item.selected) "✓ ${item.displayName}" else item.displayName
                    alpha = if (item.itemType == 1) 0.6f else 1f
                }
            }

            // Only itemType 2 rows take taps. Headers (1) and untyped rows (0) are shown but do
            // nothing.
            override fun isEnabled(position: Int) = items[position].itemType == 2
        }
        fun fill() {
            items.clear()
            if (side == CheckSide.Source) {
                // Recent picks come before the full list, so a click position indexes this
                // concatenation.
                items.addAll(lists.sourceRecentList + lists.sourceList)
            } else {
                items.addAll(lists.targetRecentList + lists.targetList)
            }
            adapter.notifyDataSetChanged()
        }
        val tab = LanguageChooseTab(context)
        tab.setSourceText(viewModel.sourceLang.value.orEmpty())
        tab.setTargetText(viewModel.targetLang.value.orEmpty())
        tab.setCheckSide(side)
        tab.setOnSideChangeListener(object : LanguageChooseTab.OnSideChangeListener {
            override fun onSideChanged(checkSide: CheckSide) {
                side = checkSide
                fill()
            }
        })
        val listView = ListView(context)
        listView.adapter = adapter
        fill()
        val layout = LinearLayout(context)
        layout.orientation = LinearLayout.VERTICAL
        layout.addView(tab)
        layout.addView(listView)
        val dialog = AlertDialog.Builder(context).setView(layout).create()
        listView.setOnItemClickListener { _, _, position, _ ->
            viewModel.select(items[position], side == CheckSide.Source)
            dialog.dismiss()
        }
        dialog.show()
    }
}
