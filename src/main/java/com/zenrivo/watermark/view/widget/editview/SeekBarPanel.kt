/*
 * Wraps an inflated seek bar in a RelativeLayout and passes each progress change to at most one
 * SeekChangeListener. Because onProgressChanged ignores fromUser, progress set in code through
 * setSeekBar reaches the listener too, once one is set.
 */
package com.zenrivo.watermark.view.widget.editview

import android.content.Context
import android.view.LayoutInflater
import android.widget.RelativeLayout
import android.widget.SeekBar
import androidx.appcompat.widget.AppCompatSeekBar
import app.ads.LayoutIds
import app.ads.StringIds

class SeekBarPanel(context: Context) : RelativeLayout(context) {

    lateinit var seekBar: AppCompatSeekBar

    init {
        initView(context)
    }

    /**
     * This is declared after the init block, so its null initializer runs after initView. A
     * listener therefore has to be set after construction, and until then progress changes are
     * dropped.
     */
    var seekChange: SeekChangeListener? = null

    private fun initView(context: Context) {
        val seekBar = LayoutInflater.from(context).inflate(StringIds.seekBarLayout, this)
                .findViewById<AppCompatSeekBar>(LayoutIds.seekBar)
        this.seekBar = seekBar
        this.seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(bar: SeekBar?, progress: Int, fromUser: Boolean) {
                // This forwards user drags and programmatic changes alike.
                seekChange?.onSeekChanged(progress)
            }

            override fun onStartTrackingTouch(bar: SeekBar?) {
            }

            override fun onStopTrackingTouch(bar: SeekBar?) {
            }
        })
    }
    fun getSeekBarProgress() = seekBar.progress
    fun setOnSeekChange(seekChange: SeekChangeListener) {
        this.seekChange = seekChange
    }

    interface SeekChangeListener {
        fun onSeekChanged(progress: Int);
    }

    fun setSeekBar(progress: Int) {
        if (seekBar != null) {
            seekBar.progress = progress
        }
    }
}
