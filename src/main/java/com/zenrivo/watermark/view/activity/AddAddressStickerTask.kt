/*
 * Adds an address-and-time sticker to the picture editor once the location manager reports that
 * its address lookup from the last location is done. On that callback it moves to the main
 * dispatcher and builds a sticker class chosen by data.type. It gives the sticker the same
 * AddressViewData and adds it to the activity's sticker container and canvas editor. Type values
 * other than 1 and 2 add nothing.
 */
package com.zenrivo.watermark.view.activity

import kotlinx.coroutines.Dispatchers
import coroutine.CoroutineLauncher
import app.camera.LocationManager
import com.calvora.libs.canvaseditor.models.AddressViewData
import com.calvora.libs.canvaseditor.stickers.AddressTimeView
import com.calvora.libs.canvaseditor.stickers.PicAddressTimeView

class AddAddressStickerTask(
	private val data: AddressViewData, private val activity: PictureEditActivity
) {
    suspend operator fun invoke() {
        // the sticker is only added once the location callback fires
        LocationManager.instance.getAddressFromLastLocation(object : LocationManager.LocationCallback2 {
            override fun onDone() {
                // Creating views and adding them to the container touches the UI, so it is
                // launched on the main dispatcher rather than on the callback's thread.
                CoroutineLauncher.launch(Dispatchers.Main) {
                    // Type 1 builds an AddressTimeView, and type 2 builds a PicAddressTimeView.
                    if (data.type == 1) {
                        val addressTimeView = AddressTimeView(
                            data.resource,
                            activity
                        )
                        addressTimeView.addressViewData = data
                        addressTimeView.addToShow(
                            activity.stickerContainer(),
                            activity.canvasEditor!!
                        )
                    } else if (data.type == 2) {
                        val addressTimeView = PicAddressTimeView(
                            data.resource,
                            activity
                        )
                        addressTimeView.addressViewData = data
                        addressTimeView.addToShow(
                            activity.stickerContainer(),
                            activity.canvasEditor!!
                        )
                    }
                }
            }
        })
    }
}
