package com.elvalia.croppylib.ui

import android.content.Context
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.elvalia.croppylib.cropview.CropView
import com.zenrivo.watermark.R

/** The crop panel: the picture with a crop rectangle, and apply / cancel buttons. */
class ImageCropFragment : Fragment() {
    private var onApplyClicked: ((CropData) -> Unit)? = null
    private var onCancelClicked: (() -> Unit)? = null

    fun setOnApplyClicked(listener: (CropData) -> Unit) {
        onApplyClicked = listener
    }

    fun setOnCancelClicked(listener: () -> Unit) {
        onCancelClicked = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_image_crop, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val cropView = view.findViewById<CropView>(R.id.cropView)
        val uri = requireArguments().getParcelable<Uri>(KEY_URI)
        val bitmap = uri?.let { requireContext().contentResolver.openInputStream(it)?.use(BitmapFactory::decodeStream) }
        cropView.setBitmap(bitmap)
        view.findViewById<View>(R.id.imageViewApply).setOnClickListener {
            val cropped = cropView.getCroppedBitmap() ?: return@setOnClickListener
            onApplyClicked?.invoke(CropData(cropped, cropView.getCropRectInBitmap()))
        }
        view.findViewById<View>(R.id.imageViewCancel).setOnClickListener { onCancelClicked?.invoke() }
    }

    companion object {
        private const val KEY_URI = "uri"

        @JvmStatic
        fun createWithNewInstance(context: Context, uri: Uri): ImageCropFragment {
            return ImageCropFragment().apply { arguments = Bundle().apply { putParcelable(KEY_URI, uri) } }
        }
    }
}
