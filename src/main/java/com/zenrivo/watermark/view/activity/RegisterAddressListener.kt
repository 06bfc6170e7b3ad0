/*
 * Asks the location manager for an address from the last known location. Once the manager reports
 * done, an address sticker is added to the activity's address frame and canvas editor. The sticker
 * kind follows addressBean.type: 1 builds an AddressTimeView, 2 builds a PicAddressTimeView, and
 * any other value adds nothing.
 */
package com.zenrivo.watermark.view.activity

import app.camera.LocationManager
import coroutine.CoroutineLauncher
import com.calvora.libs.canvaseditor.models.AddressViewData
import com.calvora.libs.canvaseditor.stickers.AddressTimeView
import com.calvora.libs.canvaseditor.stickers.PicAddressTimeView
import kotlinx.coroutines.Dispatchers

internal fun registerAddressListener(
    addressBean: AddressViewData, activity: CreateWaterMarkActivity
) {


    LocationManager.instance.getAddressFromLastLocation(object : LocationManager.LocationCallback2 {
        override fun onDone() {
            // The views are created and attached on the main dispatcher, whatever thread the
            // callback arrives on.
            CoroutineLauncher.launch(Dispatchers.Main) {
                if (addressBean.type == 1) {
                    val stickerView = AddressTimeView(addressBean.resource, activity)
                    stickerView.addressViewData = addressBean
                    stickerView.addToShow(
                        activity.addressFrame,
                        activity.canvasEditor
                    )
                } else if (addressBean.type == 2) {
                    val picAddressTimeView =
                        PicAddressTimeView(addressBean.resource, activity)
                    picAddressTimeView.addressViewData = addressBean
                    picAddressTimeView.addToShow(
                        activity.addressFrame,
                        activity.canvasEditor
                    )
                }
            }
        }
    })
}
