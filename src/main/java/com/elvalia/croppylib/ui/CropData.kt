package com.elvalia.croppylib.ui

import android.graphics.Bitmap
import android.graphics.RectF

/** The result of a crop: the cut-out bitmap and the rectangle it was cut from, in the source's pixels. */
class CropData(val croppedBitmap: Bitmap, val rectF: RectF)
