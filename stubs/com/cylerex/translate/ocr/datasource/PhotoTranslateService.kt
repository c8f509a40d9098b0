/*
 * Stand-in for the photo recognition and translation service, which can't be had here. It finds
 * the marks on the picture (pixels unlike its background colour, the most common one), gives one
 * text per connected mark region, made from where the region is and how big it is, and
 * "translates" each text by tagging it with the target language. A target language outside the
 * app's language list gives the translate_fail text for every text.
 */
package com.cylerex.translate.ocr.datasource

import android.content.Context
import android.graphics.Bitmap
import com.photo.translation.R
import kotlin.math.abs
import utils.LocaleProvider

object PhotoTranslateService {
    private const val GRID = 64
    private const val TOLERANCE = 60

    /** The translated texts, top to bottom; empty when the picture has no marks. */
    fun translate(context: Context, bitmap: Bitmap, sourceLanguage: String, targetLanguage: String): List<String> {
        val step = maxOf(1, maxOf(bitmap.width, bitmap.height) / GRID)
        val cols = bitmap.width / step
        val rows = bitmap.height / step
        val pixels = IntArray(cols * rows) { bitmap.getPixel((it % cols) * step, (it / cols) * step) }
        val background = pixels.groupBy { it and 0xF0F0F0 }.maxByOrNull { it.value.size }?.value?.first()
                ?: return emptyList()
        val marked = BooleanArray(pixels.size) { distance(pixels[it], background) > TOLERANCE }
        val texts = ArrayList<String>()
        for (start in pixels.indices) {
            if (!marked[start]) continue
            var left = cols; var top = rows; var right = -1; var bottom = -1
            val queue = ArrayDeque(listOf(start))
            marked[start] = false
            while (queue.isNotEmpty()) {
                val cell = queue.removeFirst()
                val x = cell % cols; val y = cell / cols
                left = minOf(left, x); right = maxOf(right, x); top = minOf(top, y); bottom = maxOf(bottom, y)
                for ((nx, ny) in listOf(x - 1 to y, x + 1 to y, x to y - 1, x to y + 1)) {
                    val next = ny * cols + nx
                    if (nx in 0 until cols && ny in 0 until rows && marked[next]) {
                        marked[next] = false
                        queue.add(next)
                    }
                }
            }
            texts.add("$sourceLanguage text ${texts.size + 1} at ${left * 100 / cols}%,${top * 100 / rows}% " +
                    "size ${(right - left + 1) * 100 / cols}%x${(bottom - top + 1) * 100 / rows}%")
        }
        val fail = context.getString(R.string.translate_fail)
        val known = targetLanguage in LocaleProvider.languageCodes()
        return texts.map { if (known) "[$targetLanguage] $it" else fail }
    }

    private fun distance(a: Int, b: Int): Int =
            abs((a shr 16 and 0xFF) - (b shr 16 and 0xFF)) + abs((a shr 8 and 0xFF) - (b shr 8 and 0xFF)) +
                    abs((a and 0xFF) - (b and 0xFF))
}
