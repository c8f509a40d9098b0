/*
 * Draws a two-part tab that highlights either the source (left) or the target (right) half.
 * Construction inflates the layout, selects Source and sends clicks on both halves to onClick.
 * onClick restyles through setCheckSide and then tells the registered OnSideChangeListener. A
 * direct call to setCheckSide only restyles and fires no callback.
 */
package com.cylerex.translate.base.language

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import app.databinding.LanguageChooseTabBinding
import com.photo.translation.R

class LanguageChooseTab @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : RelativeLayout(
    context, attrs
), View.OnClickListener {


    enum class CheckSide {
        Source, Target
    }

    /**
     * Set in init, which runs before any caller can reach setSourceText, setTargetText or
     * setCheckSide, so those never see it uninitialized.
     */
    private lateinit var binding: LanguageChooseTabBinding

    // 监听选中项
    fun setOnSideChangeListener(listener: OnSideChangeListener) {
        this.sideChangeListener = listener
    }

    interface OnSideChangeListener {
        fun onSideChanged(checkSide: CheckSide)
    }

    /**
     * Null until setOnSideChangeListener is called; a click before then still restyles the tab but
     * notifies nobody.
     */
    private var sideChangeListener: OnSideChangeListener? = null

    init {
        binding = LanguageChooseTabBinding.inflate(LayoutInflater.from(context), this, true)
        // The listener is still null at this point, so this first selection raises no callback.
        setCheckSide(CheckSide.Source)
        binding.leftSide.setOnClickListener(this)
        binding.rightSide.setOnClickListener(this)
    }

    fun setSourceText(text: String) {
        binding.leftSource.text = text
    }

    fun setTargetText(text: String) {
        binding.rightSource.text = text
    }


    /**
     * Each branch sets the background and both text colors on both halves, so the result does not
     * depend on the previous side, and repeating a side gives the same look.
     */
    fun setCheckSide(checkSide: CheckSide) {
        when (checkSide) {
            CheckSide.Source -> {
                binding.leftSide.setBackgroundResource(R.drawable.check_side_left_background)
                val selected: Int =
                    ContextCompat.getColor(context, R.color.mol_camera_language_dialg_tab_selected)
                val normal: Int =
                    ContextCompat.getColor(context, R.color.mol_camera_language_dialg_tab_normal)
                binding.leftTitle.setTextColor(selected)
                binding.leftSource.setTextColor(selected)


                binding.rightSide.setBackgroundResource(R.drawable.uncheck_side_right_background)
                binding.rightSource.setTextColor(normal)
                binding.rightTitle.setTextColor(normal)

            }
            CheckSide.Target -> {
                binding.rightSide.setBackgroundResource(R.drawable.check_side_right_background)
                val selected: Int =
                    ContextCompat.getColor(context, R.color.mol_camera_language_dialg_tab_selected)
                val normal: Int =
                    ContextCompat.getColor(context, R.color.mol_camera_language_dialg_tab_normal)
                binding.rightTitle.setTextColor(selected)
                binding.rightSource.setTextColor(selected)


                binding.leftSide.setBackgroundResource(R.drawable.uncheck_side_left_background)
                binding.leftSource.setTextColor(normal)
                binding.leftTitle.setTextColor(normal)
            }
        }
    }

    /**
     * Restyles before notifying, so the listener sees the tab already switched. A click on the
     * side that is already selected still notifies again. Views with other ids are ignored.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.left_side -> {
                val side = CheckSide.Source
                setCheckSide(side)
                sideChangeListener?.onSideChanged(side)
            }
            R.id.right_side -> {
                val side = CheckSide.Target
                setCheckSide(side)
                sideChangeListener?.onSideChanged(side)
            }
        }
    }

}
