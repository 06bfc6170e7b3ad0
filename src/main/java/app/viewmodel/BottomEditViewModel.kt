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
                action.b()
            ),
            BottomEditBean(
                DrawableIds.alphaIcon,
                getStringRes(StringRes.alphaLabel),
                action.a()
            ),
            BottomEditBean(
                DrawableIds.copyIcon,
                getStringRes(StringRes.copyLabel),
                action.d()
            ),
            BottomEditBean(
                DrawableIds.textIcon,
                getStringRes(StringRes.textLabel),
                action.i()
            ),
            BottomEditBean(
                DrawableIds.styleIcon,
                getStringRes(StringRes.styleLabel),
                action.j()
            ),
            BottomEditBean(
                DrawableIds.strokeIcon,
                getStringRes(StringRes.strokeLabel),
                action.h()
            ),
            BottomEditBean(
                DrawableIds.shadowIcon,
                getStringRes(StringRes.shadowLabel),
                action.g()
            ),
            BottomEditBean(
                DrawableIds.fontIcon,
                getStringRes(StringRes.fontLabel),
                action.f()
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
                        action.b()
                    ),
                    BottomEditBean(
                        DrawableIds.alphaIcon,
                        getStringRes(StringRes.alphaLabel),
                        action.a()
                    ),
                    BottomEditBean(
                        DrawableIds.textIcon,
                        getStringRes(StringRes.textLabel),
                        action.i()
                    ),
                    BottomEditBean(
                        DrawableIds.strokeIcon,
                        getStringRes(StringRes.strokeLabel),
                        action.h()
                    ),
                    BottomEditBean(
                        DrawableIds.shadowIcon,
                        getStringRes(StringRes.shadowLabel),
                        action.g()
                    ),
                    BottomEditBean(
                        DrawableIds.fontIcon,
                        getStringRes(StringRes.fontLabel),
                        action.f()
                    ),
                    BottomEditBean(
                        DrawableIds.fontIcon,
                        getStringRes(StringRes.tileLabel),
                        action.c()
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
                        action.b()
                    ),
                    BottomEditBean(
                        DrawableIds.alphaIcon,
                        getStringRes(StringRes.alphaLabel),
                        action.a()
                    ),
                    BottomEditBean(
                        DrawableIds.textIcon,
                        getStringRes(StringRes.textLabel),
                        action.i()
                    ),
                    BottomEditBean(
                        DrawableIds.strokeIcon,
                        getStringRes(StringRes.strokeLabel),
                        action.h()
                    ),
                    BottomEditBean(
                        DrawableIds.shadowIcon,
                        getStringRes(StringRes.shadowLabel),
                        action.g()
                    ),
                    BottomEditBean(
                        DrawableIds.fontIcon,
                        getStringRes(StringRes.fontLabel),
                        action.f()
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
                        action.b()
                    ),
                    BottomEditBean(
                        DrawableIds.alphaIcon,
                        getStringRes(StringRes.alphaLabel),
                        action.a()
                    ),
                    BottomEditBean(
                        DrawableIds.copyIcon,
                        getStringRes(StringRes.copyLabel),
                        action.d()
                    ),
                    BottomEditBean(
                        DrawableIds.textIcon,
                        getStringRes(StringRes.textLabel),
                        action.i()
                    ),
                    BottomEditBean(
                        DrawableIds.styleIcon,
                        getStringRes(StringRes.styleLabel),
                        action.j()
                    ),
                    BottomEditBean(
                        DrawableIds.strokeIcon,
                        getStringRes(StringRes.strokeLabel),
                        action.h()
                    ),
                    BottomEditBean(
                        DrawableIds.shadowIcon,
                        getStringRes(StringRes.shadowLabel),
                        action.g()
                    ),
                    BottomEditBean(
                        DrawableIds.fontIcon,
                        getStringRes(StringRes.fontLabel),
                        action.f()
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
                        action.b()
                    ),
                    BottomEditBean(
                        DrawableIds.alphaIcon,
                        getStringRes(StringRes.alphaLabel),
                        action.a()
                    ),
                    BottomEditBean(
                        DrawableIds.copyIcon,
                        getStringRes(StringRes.copyLabel),
                        action.d()
                    ),
                    BottomEditBean(
                        DrawableIds.flipIcon,
                        getStringRes(StringRes.flipLabel),
                        action.e()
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
                        action.a()
                    ),
                    BottomEditBean(
                        DrawableIds.copyIcon,
                        getStringRes(StringRes.copyLabel),
                        action.d()
                    ),
                    BottomEditBean(
                        DrawableIds.flipIcon,
                        getStringRes(StringRes.flipLabel),
                        action.e()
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
                        action.b()
                    ),
                    BottomEditBean(
                        DrawableIds.alphaIcon,
                        getStringRes(StringRes.alphaLabel),
                        action.a()
                    ),
                    BottomEditBean(
                        DrawableIds.flipIcon,
                        getStringRes(StringRes.flipLabel),
                        action.e()
                    )
                )
            )
        }
    }
}
