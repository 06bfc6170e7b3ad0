package com.calvora.libs.canvaseditor.models

import android.graphics.Paint
import android.graphics.Path

/** One finished stroke: its path and the paint it was drawn with. */
data class PathAndPaint(val path: Path, val paint: Paint)
