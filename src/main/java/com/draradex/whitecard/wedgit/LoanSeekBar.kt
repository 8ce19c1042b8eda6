/*
 * Maps seek bar steps onto a list of amounts, where step i stands for points[i].
 */
package com.draradex.whitecard.wedgit

import android.content.Context
import android.util.AttributeSet
import android.widget.SeekBar
import androidx.appcompat.widget.AppCompatSeekBar

/** A seek bar that stops only at the given amounts; it starts at the largest. */
class LoanSeekBar(context: Context, attrs: AttributeSet?) : AppCompatSeekBar(context, attrs) {

    interface OnPointChangeListener {
        fun onPointChange(selectedPoint: Int)
    }

    private var points: Array<Double> = arrayOf(0.0)

    val currentPoint: Int
        get() = points[progress.coerceIn(0, points.size - 1)].toInt()

    fun setPoints(points: Array<Double>) {
        this.points = points
        max = points.size - 1
        // setPoints of 500, 1000 and 1500 sets max and progress to 2, so currentPoint starts at
        // 1500. An empty array would make max -1, and coerceIn(0, -1) would throw.
        progress = max
    }

    fun setOnPointChangeListener(listener: OnPointChangeListener) {
        setOnSeekBarChangeListener(object : OnSeekBarChangeListener {
            // Reports the amount, not the step index, on every change, including the one setPoints
            // causes.
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) = listener.onPointChange(currentPoint)
            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
    }
}
