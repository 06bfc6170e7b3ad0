/*
 * Builds toolbar entries for an edit screen and publishes them through one LiveData. Each entry is
 * a BottomEditBean that pairs a drawable, a label looked up from string resources and a tag from
 * EditAction. loadBeans sets the full eight-entry list. loadBeansForType replaces it with a subset
 * chosen by an integer type code. Observers get the LiveData from getBeans. Both loaders call
 * setValue, so they must run on the main thread, and each call builds new bean objects and looks
 * up the labels again.
 */
package app.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.zenrivo.watermark.model.BottomEditBean
import app.ads.DrawableIds
import app.ads.StringRes
import app.core2.BaseViewModel

/**
 * The Application is kept so that labels are looked up when a list is built rather than stored;
 * the same instance is also passed to BaseViewModel.
 */
class BottomEditViewModel(private val application: Application) : BaseViewModel(application) {
    /**
     * Holds the most recently loaded list and stays null until loadBeans or a matching
     * loadBeansForType call runs.
     */
    private val beans = MutableLiveData<List<BottomEditBean>>()

    /**
     * Looks the label up through the application's resources, so it follows the configuration that
     * is current when a loader runs.
     */
    private fun getStringRes(stringResID: Int): String {
        return application.getString(stringResID)
    }

    /**
     * Returns the backing MutableLiveData itself rather than a read-only view, so a caller can
     * also write to it, and the next loader call overwrites whatever it holds.
     */
    fun getBeans(): MutableLiveData<List<BottomEditBean>> {
        return beans
    }

    fun loadBeans() {
        // The full set of eight entries, in list order: color, alpha, copy, text, style, stroke,
        // shadow, font. This is item for item the same list that loadBeansForType builds for type
        // 1.
        val edits = listOf(
            BottomEditBean(
                DrawableIds.colorIcon,
                getStringRes(StringRes.colorLabel),
                EditAction.colorTag()
            ),
            BottomEditBean(
                DrawableIds.alphaIcon,
                getStringRes(StringRes.alphaLabel),
                EditAction.alphaTag()
            ),
            BottomEditBean(
                DrawableIds.copyIcon,
                getStringRes(StringRes.copyLabel),
                EditAction.copyTag()
            ),
            BottomEditBean(
                DrawableIds.textIcon,
                getStringRes(StringRes.textLabel),
                EditAction.textEditTag()
            ),
            BottomEditBean(
                DrawableIds.styleIcon,
                getStringRes(StringRes.styleLabel),
                EditAction.textStyleTag()
            ),
            BottomEditBean(
                DrawableIds.strokeIcon,
                getStringRes(StringRes.strokeLabel),
                EditAction.textStrokeTag()
            ),
            BottomEditBean(
                DrawableIds.shadowIcon,
                getStringRes(StringRes.shadowLabel),
                EditAction.shadowTag()
            ),
            BottomEditBean(
                DrawableIds.fontIcon,
                getStringRes(StringRes.fontLabel),
                EditAction.fontTag()
            )
        )
        // setValue delivers the list at once to active observers and throws if it is called off
        // the main thread.
        beans.setValue(edits)
    }

    /**
     * Picks a list by exact match on type, and only the codes 7, 5, 1, 2, 3 and 4 are handled. Any
     * other value, such as 0 or 6, leaves beans untouched, so observers keep the previous list and
     * receive no new value.
     */
    fun loadBeansForType(type: Int) {
        // Type 7 has seven entries: the type 5 list plus a final tile entry. That last entry
        // reuses fontIcon but carries the tile label and stickerTextTag, so it differs from the
        // font entry by its label and tag, not by its icon.
        if (type == 7) {
            beans.setValue(
                listOf(
                    BottomEditBean(
                        DrawableIds.colorIcon,
                        getStringRes(StringRes.colorLabel),
                        EditAction.colorTag()
                    ),
                    BottomEditBean(
                        DrawableIds.alphaIcon,
                        getStringRes(StringRes.alphaLabel),
                        EditAction.alphaTag()
                    ),
                    BottomEditBean(
                        DrawableIds.textIcon,
                        getStringRes(StringRes.textLabel),
                        EditAction.textEditTag()
                    ),
                    BottomEditBean(
                        DrawableIds.strokeIcon,
                        getStringRes(StringRes.strokeLabel),
                        EditAction.textStrokeTag()
                    ),
                    BottomEditBean(
                        DrawableIds.shadowIcon,
                        getStringRes(StringRes.shadowLabel),
                        EditAction.shadowTag()
                    ),
                    BottomEditBean(
                        DrawableIds.fontIcon,
                        getStringRes(StringRes.fontLabel),
                        EditAction.fontTag()
                    ),
                    BottomEditBean(
                        DrawableIds.fontIcon,
                        getStringRes(StringRes.tileLabel),
                        EditAction.stickerTextTag()
                    )
                )
            )
        } else if (type == 5) {
            // Type 5 has six text entries (color, alpha, text, stroke, shadow and font) and no
            // copy or style entry.
            beans.setValue(
                listOf(
                    BottomEditBean(
                        DrawableIds.colorIcon,
                        getStringRes(StringRes.colorLabel),
                        EditAction.colorTag()
                    ),
                    BottomEditBean(
                        DrawableIds.alphaIcon,
                        getStringRes(StringRes.alphaLabel),
                        EditAction.alphaTag()
                    ),
                    BottomEditBean(
                        DrawableIds.textIcon,
                        getStringRes(StringRes.textLabel),
                        EditAction.textEditTag()
                    ),
                    BottomEditBean(
                        DrawableIds.strokeIcon,
                        getStringRes(StringRes.strokeLabel),
                        EditAction.textStrokeTag()
                    ),
                    BottomEditBean(
                        DrawableIds.shadowIcon,
                        getStringRes(StringRes.shadowLabel),
                        EditAction.shadowTag()
                    ),
                    BottomEditBean(
                        DrawableIds.fontIcon,
                        getStringRes(StringRes.fontLabel),
                        EditAction.fontTag()
                    )
                )
            )
        } else if (type == 1) {
            // Type 1 gives the same eight entries, in the same order, as loadBeans.
            beans.setValue(
                listOf(
                    BottomEditBean(
                        DrawableIds.colorIcon,
                        getStringRes(StringRes.colorLabel),
                        EditAction.colorTag()
                    ),
                    BottomEditBean(
                        DrawableIds.alphaIcon,
                        getStringRes(StringRes.alphaLabel),
                        EditAction.alphaTag()
                    ),
                    BottomEditBean(
                        DrawableIds.copyIcon,
                        getStringRes(StringRes.copyLabel),
                        EditAction.copyTag()
                    ),
                    BottomEditBean(
                        DrawableIds.textIcon,
                        getStringRes(StringRes.textLabel),
                        EditAction.textEditTag()
                    ),
                    BottomEditBean(
                        DrawableIds.styleIcon,
                        getStringRes(StringRes.styleLabel),
                        EditAction.textStyleTag()
                    ),
                    BottomEditBean(
                        DrawableIds.strokeIcon,
                        getStringRes(StringRes.strokeLabel),
                        EditAction.textStrokeTag()
                    ),
                    BottomEditBean(
                        DrawableIds.shadowIcon,
                        getStringRes(StringRes.shadowLabel),
                        EditAction.shadowTag()
                    ),
                    BottomEditBean(
                        DrawableIds.fontIcon,
                        getStringRes(StringRes.fontLabel),
                        EditAction.fontTag()
                    )
                )
            )
        } else if (type == 2) {
            // Type 2 has four entries (color, alpha, copy and flip) and none of the text entries.
            beans.setValue(
                listOf(
                    BottomEditBean(
                        DrawableIds.colorIcon,
                        getStringRes(StringRes.colorLabel),
                        EditAction.colorTag()
                    ),
                    BottomEditBean(
                        DrawableIds.alphaIcon,
                        getStringRes(StringRes.alphaLabel),
                        EditAction.alphaTag()
                    ),
                    BottomEditBean(
                        DrawableIds.copyIcon,
                        getStringRes(StringRes.copyLabel),
                        EditAction.copyTag()
                    ),
                    BottomEditBean(
                        DrawableIds.flipIcon,
                        getStringRes(StringRes.flipLabel),
                        EditAction.flipTag()
                    )
                )
            )
        } else if (type == 3) {
            // Type 3 is type 2 without color, which leaves alpha, copy and flip.
            beans.setValue(
                listOf(
                    BottomEditBean(
                        DrawableIds.alphaIcon,
                        getStringRes(StringRes.alphaLabel),
                        EditAction.alphaTag()
                    ),
                    BottomEditBean(
                        DrawableIds.copyIcon,
                        getStringRes(StringRes.copyLabel),
                        EditAction.copyTag()
                    ),
                    BottomEditBean(
                        DrawableIds.flipIcon,
                        getStringRes(StringRes.flipLabel),
                        EditAction.flipTag()
                    )
                )
            )
        } else if (type == 4) {
            // Type 4 is type 2 without copy, which leaves color, alpha and flip. For example,
            // calling loadBeansForType(4) after loadBeansForType(1) replaces eight entries with
            // three.
            beans.setValue(
                listOf(
                    BottomEditBean(
                        DrawableIds.colorIcon,
                        getStringRes(StringRes.colorLabel),
                        EditAction.colorTag()
                    ),
                    BottomEditBean(
                        DrawableIds.alphaIcon,
                        getStringRes(StringRes.alphaLabel),
                        EditAction.alphaTag()
                    ),
                    BottomEditBean(
                        DrawableIds.flipIcon,
                        getStringRes(StringRes.flipLabel),
                        EditAction.flipTag()
                    )
                )
            )
        }
    }
}
