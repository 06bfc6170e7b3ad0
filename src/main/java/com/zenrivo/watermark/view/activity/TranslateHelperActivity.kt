/*
 * Shows a static helper screen where tapping the email text opens a WebActivity and the back icon
 * closes the screen through onBackPressed.
 */
package com.zenrivo.watermark.view.activity

import android.os.Bundle
import android.view.View
import android.view.Window
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import app.core2.BaseEditActivity
import app.helper.StatusBarHelper
import com.zenrivo.watermark.R

/**
 * The layout comes from layoutRes, which defaults to activity_translate_helper and is returned by
 * getLayoutId.
 */
class TranslateHelperActivity(
    private val layoutRes : Int = R.layout.activity_translate_helper
) : BaseEditActivity() {
    fun onPreInit() {

    }

    fun findRootView(window: Window): View {
        // The !! throws if translate_root is not in the current layout.
        return findViewById<View>(R.id.translate_root)!!
    }

    override fun getLayoutId(): Int {
        return layoutRes
    }

    override fun initData(savedInstanceState: Bundle?) {

        StatusBarHelper.setStatusBarColor(this, ContextCompat.getColor(this, R.color.bg_translate_helper))

        val tvEmail = findViewById<AppCompatTextView>(R.id.tv_email)!!

        tvEmail.setOnClickListener {
            // The email view's current text is passed as WebActivity's second argument, with the
            // helper title string as the first.
            WebActivity.start(this, getString(R.string.translate_helper_title), tvEmail.text.toString())
        }

        findViewById<AppCompatImageView>(R.id.iv_back)!!
            .setOnClickListener {
                // Sends the back icon through the same path as the system Back key.
                onBackPressed()
            }
    }

    override fun initViewModel(viewModelProvider: ViewModelProvider) {
    }

    override fun initObservers() {
    }
}
