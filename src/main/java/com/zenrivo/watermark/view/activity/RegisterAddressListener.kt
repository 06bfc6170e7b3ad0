package com.zenrivo.watermark.view.activity

import app.coroutine.CoroutineLauncher
import app.manager.LocationManager
import com.calvora.libs.canvaseditor.models.AddressViewData
import com.calvora.libs.canvaseditor.stickers.AddressTimeView
import com.calvora.libs.canvaseditor.stickers.PicAddressTimeView
import kotlinx.coroutines.MainScope

internal fun registerAddressListener(
    addressBean: AddressViewData, activity: CreateWaterMarkActivity
) {


    LocationManager.instance.addListener(object : LocationManager.Listener {
        override fun onLocationReady() {
            CoroutineLauncher.launch(MainScope()) {
                if (addressBean.type == 1) {
                    val stickerView = AddressTimeView(addressBean.getResource(), activity)
                    stickerView.setAddressViewData(addressBean)
                    stickerView.addToShow(
                        activity.addressGroup,
                        activity.stickerContainer
                    )
                } else if (addressBean.type == 2) {
                    val picAddressTimeView =
                        PicAddressTimeView(addressBean.getResource(), activity)
                    picAddressTimeView.setAddressViewData(addressBean)
                    picAddressTimeView.addToShow(
                        activity.addressGroup,
                        activity.stickerContainer
                    )
                }
            }
        }
    })
}
