/*
 * Builds the list of bottom-bar edit tools and publishes it through editItems. Each entry pairs an
 * icon, a label read from the application's string resources, and the value returned by one
 * EditActions call. loadDefaultEdits always gives the full eight-tool set, while loadEditsForMode
 * picks a subset by an integer mode and leaves the list alone for a mode it does not handle. Both
 * replace the whole list with setValue, so they must run on the main thread.
 */
package com.zenrivo.watermark.view.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.zenrivo.watermark.R
import com.zenrivo.watermark.commmon.CommmonViewModel
import com.zenrivo.watermark.model.BottomEditBean
import editing.EditActions

class BottomFragmentViewModel(application: Application) : CommmonViewModel(application) {

    /**
     * Null until one of the load methods runs; each load swaps in a new list rather than editing
     * the old one.
     */
    val editItems = MutableLiveData<List<BottomEditBean>>()

    /**
     * Held so labels are resolved at load time, which means they follow the locale current when a
     * load runs.
     */
    private val application = application

    /**
     * Calling it again builds fresh entries and notifies observers again even when the content is
     * unchanged.
     */
    fun loadDefaultEdits() {
        // Fetched once and used for every entry; each call supplies the action stored with one
        // tool.
        val operations = EditActions
        // Eight entries in a fixed order: color, alpha, copy, text, textSize, stroke, shadowLayer,
        // font; observers receive them in this order.
        editItems.value = listOf(
            BottomEditBean(
                R.drawable.ic_edit_color,
                application.getString(R.string.edit_color),
                operations.color()
            ),
            BottomEditBean(
                R.drawable.ic_edit_alpha,
                application.getString(R.string.front_alpha),
                operations.alpha()
            ),
            BottomEditBean(
                R.drawable.ic_edit_copy,
                application.getString(R.string.text_copy),
                operations.copy()
            ),
            BottomEditBean(
                R.drawable.ic_edit_text,
                application.getString(R.string.pic_edit),
                operations.text()
            ),
            BottomEditBean(
                R.drawable.ic_edit_textsize,
                application.getString(R.string.front_size),
                operations.textSize()
            ),
            BottomEditBean(
                R.drawable.ic_edit_stoken,
                application.getString(R.string.stoken),
                operations.stroke()
            ),
            BottomEditBean(
                R.drawable.ic_edit_shadowlayer,
                application.getString(R.string.edit_text_shadowlayer),
                operations.shadowLayer()
            ),
            BottomEditBean(
                R.drawable.ic_edit_front,
                application.getString(R.string.front),
                operations.font()
            )
        )
    }

    /**
     * 根据模式加载对应的编辑功能，未知模式不做处理
     */
    fun loadEditsForMode(mode: Int) {
        // Shared by every branch below.
        val operations = EditActions
        // Modes are matched by value; any mode other than 1, 2, 3, 4, 5 or 7, such as 0 or 6,
        // matches no branch, so editItems keeps whatever it held, including null.
        when (mode) {
            // Mode 1 gives the same eight tools in the same order as loadDefaultEdits.
            1 -> {
                editItems.value = listOf(
                    BottomEditBean(
                        R.drawable.ic_edit_color,
                        application.getString(R.string.edit_color),
                        operations.color()
                    ),
                    BottomEditBean(
                        R.drawable.ic_edit_alpha,
                        application.getString(R.string.front_alpha),
                        operations.alpha()
                    ),
                    BottomEditBean(
                        R.drawable.ic_edit_copy,
                        application.getString(R.string.text_copy),
                        operations.copy()
                    ),
                    BottomEditBean(
                        R.drawable.ic_edit_text,
                        application.getString(R.string.pic_edit),
                        operations.text()
                    ),
                    BottomEditBean(
                        R.drawable.ic_edit_textsize,
                        application.getString(R.string.front_size),
                        operations.textSize()
                    ),
                    BottomEditBean(
                        R.drawable.ic_edit_stoken,
                        application.getString(R.string.stoken),
                        operations.stroke()
                    ),
                    BottomEditBean(
                        R.drawable.ic_edit_shadowlayer,
                        application.getString(R.string.edit_text_shadowlayer),
                        operations.shadowLayer()
                    ),
                    BottomEditBean(
                        R.drawable.ic_edit_front,
                        application.getString(R.string.front),
                        operations.font()
                    )
                )
            }
            // Mode 4 keeps only color, alpha and flip; copy, text and the text styling tools are
            // left out.
            4 -> {
                editItems.value = listOf(
                    BottomEditBean(
                        R.drawable.ic_edit_color,
                        application.getString(R.string.edit_color),
                        operations.color()
                    ),
                    BottomEditBean(
                        R.drawable.ic_edit_alpha,
                        application.getString(R.string.front_alpha),
                        operations.alpha()
                    ),
                    BottomEditBean(
                        R.drawable.ic_edit_flip,
                        application.getString(R.string.text_flip),
                        operations.flip()
                    )
                )
            }
            // Mode 2 is mode 4 plus copy, placed before flip: color, alpha, copy, flip.
            2 -> {
                editItems.value = listOf(
                    BottomEditBean(
                        R.drawable.ic_edit_color,
                        application.getString(R.string.edit_color),
                        operations.color()
                    ),
                    BottomEditBean(
                        R.drawable.ic_edit_alpha,
                        application.getString(R.string.front_alpha),
                        operations.alpha()
                    ),
                    BottomEditBean(
                        R.drawable.ic_edit_copy,
                        application.getString(R.string.text_copy),
                        operations.copy()
                    ),
                    BottomEditBean(
                        R.drawable.ic_edit_flip,
                        application.getString(R.string.text_flip),
                        operations.flip()
                    )
                )
            }
            // Mode 3 drops color: alpha, copy and flip only.
            3 -> {
                editItems.value = listOf(
                    BottomEditBean(
                        R.drawable.ic_edit_alpha,
                        application.getString(R.string.front_alpha),
                        operations.alpha()
                    ),
                    BottomEditBean(
                        R.drawable.ic_edit_copy,
                        application.getString(R.string.text_copy),
                        operations.copy()
                    ),
                    BottomEditBean(
                        R.drawable.ic_edit_flip,
                        application.getString(R.string.text_flip),
                        operations.flip()
                    )
                )
            }
            // Mode 5 is the mode 1 set without copy and without textSize: color, alpha, text,
            // stroke, shadowLayer and font, six entries.
            5 -> {
                editItems.value = listOf(
                    BottomEditBean(
                        R.drawable.ic_edit_color,
                        application.getString(R.string.edit_color),
                        operations.color()
                    ),
                    BottomEditBean(
                        R.drawable.ic_edit_alpha,
                        application.getString(R.string.front_alpha),
                        operations.alpha()
                    ),
                    BottomEditBean(
                        R.drawable.ic_edit_text,
                        application.getString(R.string.pic_edit),
                        operations.text()
                    ),
                    BottomEditBean(
                        R.drawable.ic_edit_stoken, application.getString(R.string.stoken),
                        operations.stroke()
                    ),
                    BottomEditBean(
                        R.drawable.ic_edit_shadowlayer,
                        application.getString(R.string.edit_text_shadowlayer),
                        operations.shadowLayer()
                    ),
                    BottomEditBean(
                        R.drawable.ic_edit_front,
                        application.getString(R.string.front),
                        operations.font()
                    )
                )
            }
            // Mode 7 is mode 5 plus a seventh entry for composing, appended last.
            7 -> {
                // The composing entry reuses the font icon, so it differs from the font entry only
                // by its label and action.
                editItems.value = listOf(
                    BottomEditBean(
                        R.drawable.ic_edit_color,
                        application.getString(R.string.edit_color),
                        operations.color()
                    ),
                    BottomEditBean(
                        R.drawable.ic_edit_alpha,
                        application.getString(R.string.front_alpha),
                        operations.alpha()
                    ),
                    BottomEditBean(
                        R.drawable.ic_edit_text,
                        application.getString(R.string.pic_edit),
                        operations.text()
                    ),
                    BottomEditBean(
                        R.drawable.ic_edit_stoken, application.getString(R.string.stoken),
                        operations.stroke()
                    ),
                    BottomEditBean(
                        R.drawable.ic_edit_shadowlayer,
                        application.getString(R.string.edit_text_shadowlayer),
                        operations.shadowLayer()
                    ),
                    BottomEditBean(
                        R.drawable.ic_edit_front,
                        application.getString(R.string.front),
                        operations.font()
                    ),
                    BottomEditBean(
                        R.drawable.ic_edit_front,
                        application.getString(R.string.composing),
                        operations.composing()
                    )
                )
            }
        }
    }
}
