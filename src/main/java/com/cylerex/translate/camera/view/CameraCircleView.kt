/*
 * Draws a filled circle with a shadow that shrinks while pressed and calls its own click listener
 * on release. onDraw works out the full radius from the padded canvas size whenever baseRadius is
 * 0. dispatchTouchEvent shrinks radius on a press and resets both radii to 0 on release or cancel,
 * then redraws.
 */
package com.cylerex.translate.camera.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.photo.translation.R
import kotlin.math.min

class CameraCircleView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    private val color: Int
    private val paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * 0 means the size has to be measured again; the next onDraw recomputes it.
     */
    private var baseRadius = 0f
    private var radius = 0f
    private var clickListener: OnClickListener? = null

    init {
        val array = context.obtainStyledAttributes(
            attrs, R.styleable.CameraCircleView, 0, 0
        )
        color = array.getColor(R.styleable.CameraCircleView_cc_color, Color.WHITE)
        array.recycle()
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        if(canvas!=null){
            val w = canvas.width - paddingStart - paddingEnd
            val h = canvas.height - paddingTop - paddingBottom
            val x = ((w / 2) + paddingStart).toFloat()
            val y = ((h / 2) + paddingTop).toFloat()
            // Example: a 200x120 canvas with padding 10 gives w=180, h=100, a center at (100, 60)
            // and baseRadius min(90, 50) = 50. Integer division floors odd sizes.
            if (baseRadius == 0f) {
                baseRadius = min(w / 2, h / 2).toFloat()
                radius = baseRadius
            }
            paint.style = Paint.Style.FILL
            paint.color = color
            paint.setShadowLayer(2f, 1f, 1f, Color.parseColor("#19000000"))
            canvas.drawCircle(x, y, radius, paint)
        }

    }


    /**
     * Press feedback is handled here, before touch dispatch, and the event is always passed on to
     * View's own dispatch afterwards.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        event?.run {
            when (action) {
                MotionEvent.ACTION_DOWN -> {
                    if (isClickable) {
                        // Shrinks to 92%, e.g. 50 to 46 px. This happens only if the view is
                        // clickable.
                        radius = baseRadius * 0.92f
                        invalidate()
                    }
                }
                MotionEvent.ACTION_POINTER_UP, MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                    // Resetting to 0 makes onDraw restore the full radius. The listener fires once,
                    // on the last finger's up (not on a pointer-up or cancel), whether or not isClickable.
                    baseRadius = 0f
                    radius = 0f
                    invalidate()
                    if (action == MotionEvent.ACTION_UP) clickListener?.onClick(this@CameraCircleView)
                }
            }
        }

        return super.dispatchTouchEvent(event)
    }

    /**
     * Unlike View's version, this keeps the listener locally and does not make the view clickable,
     * so the press shrink needs clickable set by other means.
     */
    override fun setOnClickListener(clickListener: OnClickListener?) {
        this.clickListener = clickListener
    }
}
