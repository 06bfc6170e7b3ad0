/*
 * Bundles a Typeface with its Int index and String id, all of them mutable.
 */
package com.zenrivo.watermark.model

import android.graphics.Typeface

class MTypFace(var index: Int, var id: String, var typeface: Typeface)
