/*
 * Shows the result of an edit: a thumbnail of the first saved image and the number of saved paths,
 * which `start` passes in under the "paths" intent extra. `initObservers` reads that list and
 * finishes the screen when it is missing or empty. `initData` wires the share, back and home
 * buttons, loads a native ad unless the user is ad-free, and after 500 ms shows either the rating
 * prompt or an interstitial. Sharing turns each existing file into a FileProvider URI, guesses its
 * MIME type from the extension, and hands the list to ShareHelper.
 */
package com.zenrivo.watermark.view.activity

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.MimeTypeMap
import android.widget.Toast
import androidx.core.content.FileProvider
import androidx.lifecycle.ViewModelProvider
import app.ads.StringRes
import app.binding.ImageItemBinding
import com.zenrivo.watermark.MarkApplication
import com.zenrivo.watermark.model.EventUpdateMainPage
import com.zenrivo.watermark.model.FileInfoBeans
import app.billing.AdFreeChecker
import app.camera.AdLoader
import app.camera.AppReviewManager
import app.camera.NativeAdManager
import app.common.ImageLoader
import app.common.ShareHelper
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import app.core2.AppConfig
import app.core2.BaseActivity
import java.io.File

class ResultActivity : BaseActivity() {

    /**
     * Stays null until `initObservers` reads the extra. Later uses apply `!!` because that method
     * returns early on a missing or empty list.
     */
    private var paths: ArrayList<String>? = null
    /**
     * Assigned only in `getLayoutView`, so any method that touches it before then throws.
     */
    lateinit var binding: ImageItemBinding

    companion object {
        /**
         * Stores the list under the "paths" key, the same key `initObservers` reads back.
         */
        fun start(context: Activity, paths: ArrayList<String>) {
            val intent = Intent(context, ResultActivity::class.java)
            intent.putStringArrayListExtra("paths", paths)
            context.startActivity(intent)
        }

    }


    override fun onBackPressed() {
        super.onBackPressed()
    }

    override fun onResume() {
        super.onResume()
        AppReviewManager.onActivityResumed(this)
    }

    override fun initObservers() {
        paths = intent.getStringArrayListExtra("paths")
        // A missing or empty list shows a toast and finishes the activity before the thumbnail and
        // click listener are bound.
        if (paths.isNullOrEmpty()) {
            Toast.makeText(this, StringRes.noImageFound, Toast.LENGTH_SHORT).show()
            finish()
            return
        }

        // Only the first path is previewed, while the label shows the total count; for example,
        // three paths give "3".
        ImageLoader.load(binding.shapeImage, paths?.get(0))
        binding.labelText.text = paths!!.size.toString()
        binding.shapeImage.setOnClickListener(::openPreview)

    }

    private fun openPreview(view: View) {
        // Opens the preview on the whole path list, starting at position 0.
        PreviewImageActivity.start(this, 2, paths!!, 0)
    }

    override fun initViewModel(viewModelProvider: ViewModelProvider) {

    }

    override fun getLayoutView(): View {
        binding = ImageItemBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun initData(savedInstanceState: Bundle?) {
        binding.actionButton.setOnClickListener(::onShareClick)
        binding.imageOne.setOnClickListener(::onBackClick)
        binding.imageTwo.setOnClickListener(::onHomeClick)
        
        
        if(!AdFreeChecker.isAdFree()){
            loadNativeAd()
        }

        // After a short delay, either show the prompt or fall back to an interstitial ad.
        MainScope().launch {
            delay(500L)
            if (AppReviewManager.canShowRateDialog()) {
                AppReviewManager.checkRate(this@ResultActivity)
            } else {
                AdLoader.getInstance().showInterstitial(AppConfig.editFinishAdId, this@ResultActivity)
            }
        }
        
    }

    private fun onBackClick(view: View) {
        onBackPressed()
    }

    private fun onHomeClick(view: View) {
        // The event is posted before leaving, so any subscriber on the default bus gets index 0
        // while this screen closes.
        val event = EventUpdateMainPage()
        event.mainIndex = 0
        EventBus.getDefault().post(event)
        onBackPressed()
    }

    private fun onShareClick(view: View) {
        shareFiles()
    }

    private fun shareFiles() {
        if (paths.isNullOrEmpty()) {
            Toast.makeText(this, StringRes.noFileToShare, Toast.LENGTH_SHORT).show()
            return
        }
        val fileInfoList = ArrayList<FileInfoBeans>()
        // Paths whose file no longer exists on disk are skipped without notice.
        for (path in paths!!) {
            val file = File(path)
            if (file.exists()) {
                val uri : Uri = FileProvider.getUriForFile(
                    MarkApplication.instance, MarkApplication.instance.getPackageName() + ".fileprovider", file)
                // File names without a dot are left out of the share. The extension is the text
                // after the last dot, so "a.b.jpg" gives "jpg".
                if (file.name.contains(".")) {
                    // An extension that MimeTypeMap does not know keeps this empty type; the file
                    // is still shared.
                    var mimeType: String = ""
                    val ext = file.name.substring(file.name.lastIndexOf(".") + 1)
                    if (MimeTypeMap.getSingleton().hasExtension(ext)) {
                        mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext)!!
                    }
                    val fileInfoBeans = FileInfoBeans()
                    fileInfoBeans.uri = uri
                    fileInfoBeans.type = mimeType
                    fileInfoList.add(fileInfoBeans)
                }
            }
        }
        // The fallback toast appears only when every path was skipped, either as missing or as
        // lacking a dot.
        if (fileInfoList.isNotEmpty()) {
            ShareHelper.shareFiles(this, fileInfoList);
        } else {
            Toast.makeText(this, getString(StringRes.noFileToShare), Toast.LENGTH_SHORT).show()
        }


    }

    private fun loadNativeAd() {
        NativeAdManager.getInstance().showAd(this, binding.frameContainer)
    }

}
