package app.common

import android.widget.ImageView
import com.bumptech.glide.Glide

/**
 * Loads a picture file into an image view through Glide.
 */
object ImageLoader {
    @JvmStatic
    fun loadImageSized(view: ImageView, path: String?, width: Int, height: Int) {
        Glide.with(view).load(path).override(width, height).centerCrop().into(view)
    }
}
