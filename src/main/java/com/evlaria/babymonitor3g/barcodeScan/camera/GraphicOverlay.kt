package com.evlaria.babymonitor3g.barcodeScan.camera

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/**
 * Dims the preview outside a centred square box where the QR code goes; the box frame is white
 * while looking, green while a scanned code is processed and red for a wrong code.
 */
class GraphicOverlay(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    var isProcess = false
        set(value) { field = value; invalidate() }

    var isWrong = false
        set(value) { field = value; invalidate() }

    private val dimPaint = Paint().apply { color = Color.argb(0x99, 0, 0, 0) }
    private val framePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 4 * resources.displayMetrics.density
    }

    fun getBoxRect(): RectF {
        val side = minOf(width, height) * BOX_FRACTION
        val left = (width - side) / 2
        val top = (height - side) / 2
        return RectF(left, top, left + side, top + side)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val box = getBoxRect()
        canvas.drawRect(0f, 0f, width.toFloat(), box.top, dimPaint)
        canvas.drawRect(0f, box.bottom, width.toFloat(), height.toFloat(), dimPaint)
        canvas.drawRect(0f, box.top, box.left, box.bottom, dimPaint)
        canvas.drawRect(box.right, box.top, width.toFloat(), box.bottom, dimPaint)
        framePaint.color = when {
            isWrong -> Color.RED
            isProcess -> Color.GREEN
            else -> Color.WHITE
        }
        canvas.drawRect(box, framePaint)
    }

    companion object {
        private const val BOX_FRACTION = 0.65f
    }
}
