package app.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.zenrivo.watermark.model.BottomEditBean
import app.ads.DrawableIds
import app.ads.StringRes
import app.core2.BaseViewModel

class BottomEditViewModel(private val application: Application) : BaseViewModel(application) {
    private val beans = MutableLiveData<List<BottomEditBean>>()

    private fun getStringRes(stringResID: Int): String {
        return application.getString(stringResID)
    }

    fun getBeans(): MutableLiveData<List<BottomEditBean>> {
        return beans
    }

    fun loadBeans() {
        val action = EditAction
        val edits = listOf(
            BottomEditBean(
                DrawableIds.colorIcon,
                getStringRes(StringRes.colorLabel),
                action.colorTag()
            ),
            BottomEditBean(
                DrawableIds.alphaIcon,
                getStringRes(StringRes.alphaLabel),
                action.alphaTag()
            ),
            BottomEditBean(
                DrawableIds.copyIcon,
                getStringRes(StringRes.copyLabel),
                action.copyTag()
            ),
            BottomEditBean(
                DrawableIds.textIcon,
                getStringRes(StringRes.textLabel),
                action.textEditTag()
            ),
            BottomEditBean(
                DrawableIds.styleIcon,
                getStringRes(StringRes.styleLabel),
                action.textStyleTag()
            ),
            BottomEditBean(
                DrawableIds.strokeIcon,
                getStringRes(StringRes.strokeLabel),
                action.textStrokeTag()
            ),
            BottomEditBean(
                DrawableIds.shadowIcon,
                getStringRes(StringRes.shadowLabel),
                action.shadowTag()
            ),
            BottomEditBean(
                DrawableIds.fontIcon,
                getStringRes(StringRes.fontLabel),
                action.fontTag()
            )
        )
        beans.setValue(edits)
    }

    fun loadBeansForType(type: Int) {
        if (type == 7) {
            val action = EditAction
            beans.setValue(
                listOf(
                    BottomEditBean(
                        DrawableIds.colorIcon,
                        getStringRes(StringRes.colorLabel),
                        action.colorTag()
                    ),
                    BottomEditBean(
                        DrawableIds.alphaIcon,
                        getStringRes(StringRes.alphaLabel),
                        action.alphaTag()
                    ),
                    BottomEditBean(
                        DrawableIds.textIcon,
                        getStringRes(StringRes.textLabel),
                        action.textEditTag()
                    ),
                    BottomEditBean(
                        DrawableIds.strokeIcon,
                        getStringRes(StringRes.strokeLabel),
                        action.textStrokeTag()
                    ),
                    BottomEditBean(
                        DrawableIds.shadowIcon,
                        getStringRes(StringRes.shadowLabel),
                        action.shadowTag()
                    ),
                    BottomEditBean(
                        DrawableIds.fontIcon,
                        getStringRes(StringRes.fontLabel),
                        action.fontTag()
                    ),
                    BottomEditBean(
                        DrawableIds.fontIcon,
                        getStringRes(StringRes.tileLabel),
                        action.stickerTextTag()
                    )
                )
            )
        } else if (type == 5) {
            val action = EditAction
            beans.setValue(
                listOf(
                    BottomEditBean(
                        DrawableIds.colorIcon,
                        getStringRes(StringRes.colorLabel),
                        action.colorTag()
                    ),
                    BottomEditBean(
                        DrawableIds.alphaIcon,
                        getStringRes(StringRes.alphaLabel),
                        action.alphaTag()
                    ),
                    BottomEditBean(
                        DrawableIds.textIcon,
                        getStringRes(StringRes.textLabel),
                        action.textEditTag()
                    ),
                    BottomEditBean(
                        DrawableIds.strokeIcon,
                        getStringRes(StringRes.strokeLabel),
                        action.textStrokeTag()
                    ),
                    BottomEditBean(
                        DrawableIds.shadowIcon,
                        getStringRes(StringRes.shadowLabel),
                        action.shadowTag()
                    ),
                    BottomEditBean(
                        DrawableIds.fontIcon,
                        getStringRes(StringRes.fontLabel),
                        action.fontTag()
                    )
                )
            )
        } else if (type == 1) {
            val action = EditAction
            beans.setValue(
                listOf(
                    BottomEditBean(
                        DrawableIds.colorIcon,
                        getStringRes(StringRes.colorLabel),
                        action.colorTag()
                    ),
                    BottomEditBean(
                        DrawableIds.alphaIcon,
                        getStringRes(StringRes.alphaLabel),
                        action.alphaTag()
                    ),
                    BottomEditBean(
                        DrawableIds.copyIcon,
                        getStringRes(StringRes.copyLabel),
                        action.copyTag()
                    ),
                    BottomEditBean(
                        DrawableIds.textIcon,
                        getStringRes(StringRes.textLabel),
                        action.textEditTag()
                    ),
                    BottomEditBean(
                        DrawableIds.styleIcon,
                        getStringRes(StringRes.styleLabel),
                        action.textStyleTag()
                    ),
                    BottomEditBean(
                        DrawableIds.strokeIcon,
                        getStringRes(StringRes.strokeLabel),
                        action.textStrokeTag()
                    ),
                    BottomEditBean(
                        DrawableIds.shadowIcon,
                        getStringRes(StringRes.shadowLabel),
                        action.shadowTag()
                    ),
                    BottomEditBean(
                        DrawableIds.fontIcon,
                        getStringRes(StringRes.fontLabel),
                        action.fontTag()
                    )
                )
            )
        } else if (type == 2) {
            val action = EditAction
            beans.setValue(
                listOf(
                    BottomEditBean(
                        DrawableIds.colorIcon,
                        getStringRes(StringRes.colorLabel),
                        action.colorTag()
                    ),
                    BottomEditBean(
                        DrawableIds.alphaIcon,
                        getStringRes(StringRes.alphaLabel),
                        action.alphaTag()
                    ),
                    BottomEditBean(
                        DrawableIds.copyIcon,
                        getStringRes(StringRes.copyLabel),
                        action.copyTag()
                    ),
                    BottomEditBean(
                        DrawableIds.flipIcon,
                        getStringRes(StringRes.flipLabel),
                        action.flipTag()
                    )
                )
            )
        } else if (type == 3) {
            val action = EditAction
            beans.setValue(
                listOf(
                    BottomEditBean(
                        DrawableIds.alphaIcon,
                        getStringRes(StringRes.alphaLabel),
                        action.alphaTag()
                    ),
                    BottomEditBean(
                        DrawableIds.copyIcon,
                        getStringRes(StringRes.copyLabel),
                        action.copyTag()
                    ),
                    BottomEditBean(
                        DrawableIds.flipIcon,
                        getStringRes(StringRes.flipLabel),
                        action.flipTag()
                    )
                )
            )
        } else if (type == 4) {
            val action = EditAction
            beans.setValue(
                listOf(
                    BottomEditBean(
                        DrawableIds.colorIcon,
                        getStringRes(StringRes.colorLabel),
                        action.colorTag()
                    ),
                    BottomEditBean(
                        DrawableIds.alphaIcon,
                        getStringRes(StringRes.alphaLabel),
                        action.alphaTag()
                    ),
                    BottomEditBean(
                        DrawableIds.flipIcon,
                        getStringRes(StringRes.flipLabel),
                        action.flipTag()
                    )
                )
            )
        }
    }
}
