package app.ui

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/**
 * Activity that paints the status and navigation bars with the colours its subclass gives.
 */
abstract class BarColorActivity : AppCompatActivity() {

    abstract fun getStatusBarColor(): Int

    abstract fun getNavigationBarColor(): Int

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.statusBarColor = getStatusBarColor()
        window.navigationBarColor = getNavigationBarColor()
    }
}
