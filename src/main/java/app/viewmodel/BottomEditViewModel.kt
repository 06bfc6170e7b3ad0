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
                DrawableIds.l,
                getStringRes(StringRes.z),
                action.b()
            ),
            BottomEditBean(
                DrawableIds.k,
                getStringRes(StringRes.L),
                action.a()
            ),
            BottomEditBean(
                DrawableIds.m,
                getStringRes(StringRes.e1),
                action.d()
            ),
            BottomEditBean(
                DrawableIds.r,
                getStringRes(StringRes.m0),
                action.i()
            ),
            BottomEditBean(
                DrawableIds.s,
                getStringRes(StringRes.M),
                action.j()
            ),
            BottomEditBean(
                DrawableIds.q,
                getStringRes(StringRes.T0),
                action.h()
            ),
            BottomEditBean(
                DrawableIds.p,
                getStringRes(StringRes.A),
                action.g()
            ),
            BottomEditBean(
                DrawableIds.o,
                getStringRes(StringRes.K),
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
                        DrawableIds.l,
                        getStringRes(StringRes.z),
                        action.b()
                    ),
                    BottomEditBean(
                        DrawableIds.k,
                        getStringRes(StringRes.L),
                        action.a()
                    ),
                    BottomEditBean(
                        DrawableIds.r,
                        getStringRes(StringRes.m0),
                        action.i()
                    ),
                    BottomEditBean(
                        DrawableIds.q,
                        getStringRes(StringRes.T0),
                        action.h()
                    ),
                    BottomEditBean(
                        DrawableIds.p,
                        getStringRes(StringRes.A),
                        action.g()
                    ),
                    BottomEditBean(
                        DrawableIds.o,
                        getStringRes(StringRes.K),
                        action.f()
                    ),
                    BottomEditBean(
                        DrawableIds.o,
                        getStringRes(StringRes.g),
                        action.c()
                    )
                )
            )
        } else if (type == 5) {
            val action = EditAction
            beans.setValue(
                listOf(
                    BottomEditBean(
                        DrawableIds.l,
                        getStringRes(StringRes.z),
                        action.b()
                    ),
                    BottomEditBean(
                        DrawableIds.k,
                        getStringRes(StringRes.L),
                        action.a()
                    ),
                    BottomEditBean(
                        DrawableIds.r,
                        getStringRes(StringRes.m0),
                        action.i()
                    ),
                    BottomEditBean(
                        DrawableIds.q,
                        getStringRes(StringRes.T0),
                        action.h()
                    ),
                    BottomEditBean(
                        DrawableIds.p,
                        getStringRes(StringRes.A),
                        action.g()
                    ),
                    BottomEditBean(
                        DrawableIds.o,
                        getStringRes(StringRes.K),
                        action.f()
                    )
                )
            )
        } else if (type == 1) {
            val action = EditAction
            beans.setValue(
                listOf(
                    BottomEditBean(
                        DrawableIds.l,
                        getStringRes(StringRes.z),
                        action.b()
                    ),
                    BottomEditBean(
                        DrawableIds.k,
                        getStringRes(StringRes.L),
                        action.a()
                    ),
                    BottomEditBean(
                        DrawableIds.m,
                        getStringRes(StringRes.e1),
                        action.d()
                    ),
                    BottomEditBean(
                        DrawableIds.r,
                        getStringRes(StringRes.m0),
                        action.i()
                    ),
                    BottomEditBean(
                        DrawableIds.s,
                        getStringRes(StringRes.M),
                        action.j()
                    ),
                    BottomEditBean(
                        DrawableIds.q,
                        getStringRes(StringRes.T0),
                        action.h()
                    ),
                    BottomEditBean(
                        DrawableIds.p,
                        getStringRes(StringRes.A),
                        action.g()
                    ),
                    BottomEditBean(
                        DrawableIds.o,
                        getStringRes(StringRes.K),
                        action.f()
                    )
                )
            )
        } else if (type == 2) {
            val action = EditAction
            beans.setValue(
                listOf(
                    BottomEditBean(
                        DrawableIds.l,
                        getStringRes(StringRes.z),
                        action.b()
                    ),
                    BottomEditBean(
                        DrawableIds.k,
                        getStringRes(StringRes.L),
                        action.a()
                    ),
                    BottomEditBean(
                        DrawableIds.m,
                        getStringRes(StringRes.e1),
                        action.d()
                    ),
                    BottomEditBean(
                        DrawableIds.n,
                        getStringRes(StringRes.f1),
                        action.e()
                    )
                )
            )
        } else if (type == 3) {
            val action = EditAction
            beans.setValue(
                listOf(
                    BottomEditBean(
                        DrawableIds.k,
                        getStringRes(StringRes.L),
                        action.a()
                    ),
                    BottomEditBean(
                        DrawableIds.m,
                        getStringRes(StringRes.e1),
                        action.d()
                    ),
                    BottomEditBean(
                        DrawableIds.n,
                        getStringRes(StringRes.f1),
                        action.e()
                    )
                )
            )
        } else if (type == 4) {
            val action = EditAction
            beans.setValue(
                listOf(
                    BottomEditBean(
                        DrawableIds.l,
                        getStringRes(StringRes.z),
                        action.b()
                    ),
                    BottomEditBean(
                        DrawableIds.k,
                        getStringRes(StringRes.L),
                        action.a()
                    ),
                    BottomEditBean(
                        DrawableIds.n,
                        getStringRes(StringRes.f1),
                        action.e()
                    )
                )
            )
        }
    }
}
