/*
 * Draws a wheel of text rows and reports which row ends centered. All position state is one pixel
 * offset. Drags change it directly through the GestureDetector, while a fling or a finger lift
 * hands it to a Scroller. settleStep then copies the scroller's position into offset each frame on
 * a main-thread Handler, and calls the listener once the scroll stops. selectedItem and onDraw
 * both derive rows from offset, wrapping by item count when looping and clamping otherwise.
 */
package cn.fenvilin.yushanisland.widget.loopview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.util.TypedValue
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.widget.Scroller
import kotlin.math.abs
import kotlin.math.floor
import kotlin.math.roundToInt

/**
 * 滚轮选择器：竖直排列的文字，中间一行为选中项。
 * 拖动或快速滑动后停在某一项上，并把它的下标交给 [listener]。
 * 默认首尾相接循环滚动，[setNotLoop] 后停在首尾。
 */
class LoopView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    var listener: OnItemSelectedListener? = null

    private var items: List<String> = emptyList()
    private var isLoop = true

    /** 滚动距离（像素），第 i 项居中时为 i * itemHeight */
    private var offset = 0f

    /** 本次触摸是否拖动过（单纯点一下不回调） */
    private var moved = false

    private val textSizePx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16f, resources.displayMetrics)
    /**
     * Each row is 2.2 times the text size. At 16sp on a display where that is 32px, a row is 70px,
     * because 70.4 rounds to 70.
     */
    private val itemHeight = (textSizePx * 2.2f).roundToInt()
    private val paintCenter = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#313131"); textSize = textSizePx; textAlign = Paint.Align.CENTER
    }
    private val paintOuter = Paint(paintCenter).apply { color = Color.parseColor("#AFAFAF") }
    private val paintLine = Paint().apply { color = Color.parseColor("#D5D5D5"); strokeWidth = 1f }

    private val scroller = Scroller(context)
    private val mainHandler = Handler(Looper.getMainLooper())
    private val settleStep = object : Runnable {
        override fun run() {
            val running = scroller.computeScrollOffset()
            offset = scroller.currY.toFloat()
            invalidate()
            // settleStep reposts itself every 16ms while the scroller runs. The listener fires
            // once, on the frame where the scroll has ended, and never for an empty list.
            if (running && !scroller.isFinished) mainHandler.postDelayed(this, FRAME_MS)
            else if (items.isNotEmpty()) listener?.onItemSelected(selectedItem)
        }
    }

    private val gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onDown(e: MotionEvent): Boolean {
            // A new touch halts any fling or settle in progress, so the wheel stops under the
            // finger and no earlier scroll reports a selection.
            stopSettle()
            moved = false
            parent?.requestDisallowInterceptTouchEvent(true)
            return true
        }

        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
            moved = true
            offset = clamp(offset + distanceY)
            invalidate()
            return true
        }

        override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
            if (items.isEmpty()) return false
            // When looping, the fling bounds are half of Int's range each way, which leaves the
            // fling effectively unbounded. Without looping, it stops at the first and last rows.
            val (min, max) = if (isLoop) Int.MIN_VALUE / 2 to Int.MAX_VALUE / 2 else 0 to maxOffset()
            scroller.fling(0, offset.roundToInt(), 0, -velocityY.toInt(), 0, 0, min, max)
            // 让惯性滚动正好停在某一项上
            scroller.finalY = (scroller.finalY.toFloat() / itemHeight).roundToInt() * itemHeight
            mainHandler.post(settleStep)
            return true
        }
    }).apply { setIsLongpressEnabled(false) } // 按住不动后再拖也能滚动

    /** 当前居中项的下标 */
    val selectedItem: Int
        get() {
            if (items.isEmpty()) return 0
            val k = (offset / itemHeight).roundToInt()
            // Looping wraps any k into range, negative values included. With 5 items, k = -1 gives
            // ((-1 % 5) + 5) % 5 = 4, the last item. Without looping, k is clamped to the first or
            // last index.
            return if (isLoop) ((k % items.size) + items.size) % items.size else k.coerceIn(0, items.size - 1)
        }

    /** 不循环：滚到首尾即停 */
    fun setNotLoop() {
        isLoop = false
        offset = clamp(offset)
        invalidate()
    }

    /** 换一组数据，停在第 [position] 项（默认第 0 项；不回调 listener） */
    fun setItems(list: List<String>, position: Int = 0) {
        stopSettle()
        items = ArrayList(list)
        offset = clamp(position * itemHeight.toFloat())
        invalidate()
    }

    private fun maxOffset() = (items.size - 1).coerceAtLeast(0) * itemHeight

    private fun clamp(value: Float) = if (isLoop) value else value.coerceIn(0f, maxOffset().toFloat())

    private fun stopSettle() {
        mainHandler.removeCallbacks(settleStep)
        scroller.forceFinished(true)
    }

    /** 从当前位置平滑滚到最近的一项 */
    private fun settleToNearest() {
        if (items.isEmpty()) return
        val start = offset.roundToInt()
        val target = (offset / itemHeight).roundToInt() * itemHeight
        scroller.startScroll(0, start, 0, target - start, SETTLE_MS)
        mainHandler.post(settleStep)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val handled = gestureDetector.onTouchEvent(event)
        val action = event.actionMasked
        // The wheel settles only after a drag that left no fling running. A fling already ends on
        // a row, and a plain tap must neither move the wheel nor report.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && scroller.isFinished && moved) {
            settleToNearest()
        }
        return handled || super.onTouchEvent(event)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(
            resolveSize(suggestedMinimumWidth, widthMeasureSpec),
            resolveSize(itemHeight * VISIBLE_COUNT, heightMeasureSpec)
        )
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val centerY = height / 2f
        val half = itemHeight / 2f
        canvas.drawLine(0f, centerY - half, width.toFloat(), centerY - half, paintLine)
        canvas.drawLine(0f, centerY + half, width.toFloat(), centerY + half, paintLine)
        if (items.isEmpty()) return
        // Rows are drawn from four above the center row to five below, ten in all, so rows partly
        // scrolled in at either edge are painted.
        val first = floor(offset / itemHeight).toInt() - VISIBLE_COUNT / 2 - 1
        for (k in first..first + VISIBLE_COUNT + 2) {
            val index = if (isLoop) ((k % items.size) + items.size) % items.size else k
            if (index !in items.indices) continue
            val y = centerY + k * itemHeight - offset
            val paint = if (abs(y - centerY) < half) paintCenter else paintOuter
            // Shifting by half of ascent plus descent centres the glyphs on y instead of putting
            // the baseline there.
            val baseline = y - (paint.ascent() + paint.descent()) / 2
            canvas.drawText(items[index], width / 2f, baseline, paint)
        }
    }

    override fun onDetachedFromWindow() {
        stopSettle()
        super.onDetachedFromWindow()
    }

    private companion object {
        const val VISIBLE_COUNT = 7
        const val FRAME_MS = 16L
        const val SETTLE_MS = 200
    }
}
