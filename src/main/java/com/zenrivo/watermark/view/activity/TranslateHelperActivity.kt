package com.zenrivo.watermark.view.activity

import android.os.Bundle
import android.view.View
import android.view.Window
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.V_2
import app.base.BaseEditActivity
import app.utils.StatusBarHelper
import com.zenrivo.watermark.R

class TranslateHelperActivity(
    private val layoutRes : Int = R.layout.activity_translate_helper
) : BaseEditActivity() {
    override fun onPreInit() {

    }

    override fun findRootView(window: Window): View {
        return findViewById(R.id.translate_root)
    }

    override fun getLayoutRes(): Int {
        return layoutRes
    }

    override fun initViews(savedInstanceState: Bundle?) {

        StatusBarHelper.setStatusBarColor(this, ContextCompat.getColor(this, R.color.bg_translate_helper))

        setupToolbar()

        val tvEmail = findViewById<AppCompatTextView>(R.id.tv_email)

        tvEmail.setOnClickListener {
            WebActivity.start(this, getString(R.string.translate_helper_title), tvEmail.text.toString())
        }

        findViewById<AppCompatImageView>(R.id.iv_back)
            .setOnClickListener {
                onBackPressed()
            }
    }

    override fun observeState(viewProvider: V_2) {
    }
}
