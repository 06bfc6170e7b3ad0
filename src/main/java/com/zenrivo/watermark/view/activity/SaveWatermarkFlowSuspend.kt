/*
 * Writes the edited bitmap to the given file on the IO dispatcher, may open a share sheet for it,
 * and logs an analytics event. It then shows a success toast on the main thread, posts two
 * EventBus events and finishes the activity. Two option views pick the branch: if either is
 * selected, the share-and-log step follows the save; if neither is, only the save runs.
 */
package com.zenrivo.watermark.view.activity

import android.graphics.Bitmap
import android.widget.Toast

import com.zenrivo.watermark.model.EventModelShowIntertital
import com.zenrivo.watermark.model.EventUpdateSavePic
import com.tencent.mmkv.MMKV

import app.core2.AppConfig
import app.common.ShareHelper
import app.base.PrefKeys
import androidx.core.content.FileProvider
import com.zenrivo.watermark.model.FileInfoBeans

import app.binding.OptionsBinding

import java.io.File

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

import org.greenrobot.eventbus.EventBus

import app.ads.StringRes

import utils.BitmapLoader
import com.welnedor.analytics.superlabanalytics.AnalyticsTracker

class SaveWatermarkFlowSuspend(
    private val optionsBinding: OptionsBinding,
    private val file: File,
    private val activity: CreateWaterMarkActivity,
    private val str: String,
    private val bitmap: Bitmap
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {

        withContext(Dispatchers.IO) {

            // Every branch saves the same bitmap; the selection state only decides whether sharing
            // and tracking follow.
            if (!optionsBinding.titleText.isSelected) {

                if (optionsBinding.subtitleText.isSelected) {

                    // async followed at once by await suspends until the save completes, so the
                    // file is written before any share uses it.
                    async {

                        BitmapLoader.save(bitmap, file)

                    }.await()

                } else {

                    // The return below leaves only this IO block; the toast, the events and finish
                    // in the main-thread block still run.
                    async {

                        BitmapLoader.save(bitmap, file)

                    }.await()

                    // Neither option selected: save only, without sharing or tracking
                    return@withContext

                }

            } else {

                async {

                    BitmapLoader.save(bitmap, file)

                }.await()

            }


            // Sharing depends on the SHOW_INTERSTITIAL preference, which counts as true when the
            // key was never stored.
            if (MMKV.defaultMMKV().decodeBool(
                    PrefKeys.SHOW_INTERSTITIAL.key, true
                )
            ) {
                ShareHelper.shareFile(activity, FileInfoBeans().apply {
                    type = "image/png"
                    // The authority is the package name plus ".fileprovider"; it must match a
                    // FileProvider declared for the app, or getUriForFile fails.
                    uri = FileProvider.getUriForFile(activity, activity.packageName + ".fileprovider", file)
                })

            }

            // The event name is the str passed in, and it is logged only on the branches that did
            // not return early.
            AnalyticsTracker.logEvent(str)

        }

        withContext(Dispatchers.Main) {

            Toast.makeText(
                activity,
                activity.getString(StringRes.saveSuccess),
                Toast.LENGTH_SHORT
            ).show()

            EventBus.getDefault().post(EventUpdateSavePic())
            // Both events are posted before finish; this one carries
            // AppConfig.createMarkFinishAdId to its subscribers.
            EventBus.getDefault().post(EventModelShowIntertital(AppConfig.createMarkFinishAdId))

            activity.finish()

        }

    }
}
