/*
 * Draws an unfilled ring centered in the padded canvas area, with a shadow. The color and stroke
 * width come from XML attributes. The radius is recomputed on every draw, so the ring follows size
 * changes.
 */
package com.cylerex.translate.camera.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.photo.translation.R
import kotlin.math.min

class CircularRingView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    private val color: Int
    private val paint: Paint
    private val strokeWidth: Int

    init {
        paint = Paint(Paint.ANTI_ALIAS_FLAG)
        val array = context.obtainStyledAttributes(attrs, R.styleable.CircularRingView, 0, 0)
        color = array.getColor(R.styleable.CircularRingView_cr_color, Color.WHITE)
        // If cr_width_dp is absent, the width falls back to the dp_10 dimension resource, read in
        // pixels.
        strokeWidth = array.getDimensionPixelSize(
            R.styleable.CircularRingView_cr_width_dp,
            context.resources.getDimensionPixelSize(R.dimen.dp_10)
        )
        array.recycle()
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        if(canvas!=null){
            val w = canvas.width - paddingStart - paddingEnd
            val h = canvas.height - paddingTop - paddingBottom
            val x = (paddingStart + w / 2).toFloat()
            val y = (paddingTop + h / 2).toFloat()
            // The stroke is centered on the radius, so subtracting the full width leaves a
            // half-stroke gap. Example: a 100x100 area with stroke 10 gives radius 40, and the
            // ring spans 35 to 45 px from the center.
            val radius = min(w / 2, h / 2) - strokeWidth.toFloat()
            paint.style = Paint.Style.STROKE
            paint.strokeWidth = strokeWidth.toFloat()
            paint.color = color
            paint.setShadowLayer(2f, 1f, 1f, Color.parseColor("#19000000"))
            canvas.drawCircle(x, y, radius, paint)
        }
    }


}
