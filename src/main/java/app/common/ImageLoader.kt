package app.common

import android.graphics.Bitmap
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

    @JvmStatic
    fun load(view: ImageView, path: String?) {
        Glide.with(view).load(path).into(view)
    }

    @JvmStatic
    fun loadImage(view: ImageView, path: String?) = load(view, path)

    @JvmStatic
    fun setBitmap(view: ImageView, bitmap: Bitmap?) {
        Glide.with(view).load(bitmap).into(view)
    }
}
