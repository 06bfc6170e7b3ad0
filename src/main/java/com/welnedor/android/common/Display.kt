/*
 * Helpers for drawing an activity behind the system bars. The height getters look up framework
 * dimension resources by name and fall back to fixed dp values when the lookup returns 0.
 * immersive sets layout and visibility flags on API 21+, or translucent window flags on older
 * releases, then toggles the light status bar flag on API 23+. setTranslucentView adds a colored
 * view, as high as the status bar, with id android.R.id.custom; before API 21, immersive looks up
 * that same id to clear its background.
 */
package com.welnedor.android.common

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

val <T : Context> T.navigationBarHeight: Int
    @SuppressLint("InternalInsetResource")
    get() {
        val resourceId =
            resources.getIdentifier("navigation_bar_height", "dimen", "android")
        return if (resourceId > 0) {
            resources.getDimensionPixelSize(resourceId)
        } else {
            // Used when the framework has no navigation_bar_height resource: 48dp, which is 96 px
            // at density 2.0.
            48.0f.dp.toInt()
        }
    }
val <T : Context> T.statusBarHeight: Int
    @SuppressLint("InternalInsetResource")
    get() {
        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (resourceId > 0) {
            resources.getDimensionPixelSize(resourceId)
        } else {
            25.0f.dp.toInt()
        }
    }

fun <T : Activity> T.immersive(fullscreen: Boolean = true, darkTheme: Boolean = false) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        window.run {
            decorView.systemUiVisibility = if (fullscreen)
                // Fullscreen hides both bars in sticky immersive mode and lays content out under
                // them. Otherwise content lays out only under the status bar, which stays visible.
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            else
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for statusBarColor to take effect, so
            // the transparent color lets the content show through.
            statusBarColor = Color.TRANSPARENT
        }
    } else {
        window.run {
            addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            this@immersive.window.decorView.run {
                let {
                    @Suppress("DEPRECATION")
                    val customView =
                        (it as ViewGroup).findViewById<View>(android.R.id.custom)
                    customView?.setBackgroundColor(Color.TRANSPARENT)
                    if (fullscreen) {
                        addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
                    }
                }
            }
        }
    }
    // Runs after the flags above are set, so OR-ing or masking keeps them. darkTheme true sets
    // LIGHT_STATUS_BAR, which makes the status bar icons dark.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        window.run {
            decorView.systemUiVisibility = if (darkTheme) {
                decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            } else {
                decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
            }
        }
    }
}

fun <T : Activity> T.setDarkTheme(darkTheme: Boolean = true) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        window.apply {
            decorView.systemUiVisibility = if (darkTheme) {
                decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            } else {
                decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
            }
        }
    }
}

fun <T : Context> T.setTranslucentView(container: ViewGroup, color: Int) {
    var view = container.findViewById<View>(android.R.id.custom)
    // An existing view is reused and only recolored. A new one is added only for a non-transparent
    // color, so a transparent color with no existing view does nothing.
    if (view == null && color != Color.TRANSPARENT) {
        view = View(container.context)
        view.id = android.R.id.custom
        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
        val statusHeight = if (resourceId > 0) {
            resources.getDimensionPixelSize(resourceId)
        } else {
            25.0f.dp.toInt()
        }
        // Added as the container's last child, at full width and status bar height.
        container.addView(
            view, ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                statusHeight
            )
        )
    }
    view?.setBackgroundColor(color)
}
