package app.main

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.zenrivo.watermark.R
import com.zenrivo.watermark.view.activity.CameraActivity
import com.zenrivo.watermark.view.activity.MpictureActivity
import com.zenrivo.watermark.view.activity.SelectPhonePicActivity
import com.zenrivo.watermark.view.activity.WaterMarkModelActivity

/**
 * The home page: opens the camera, my watermarks, the photo picker for editing and my photos.
 */
class MainFragment : Fragment(R.layout.fragment_main) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<View>(R.id.main_camera)!!.setOnClickListener {
            startActivity(Intent(requireContext(), CameraActivity::class.java))
        }
        view.findViewById<View>(R.id.main_watermark)!!.setOnClickListener {
            startActivity(Intent(requireContext(), WaterMarkModelActivity::class.java))
        }
        view.findViewById<View>(R.id.main_edit)!!.setOnClickListener {
            startActivity(Intent(requireContext(), SelectPhonePicActivity::class.java))
        }
        view.findViewById<View>(R.id.main_pictures)!!.setOnClickListener {
            startActivity(Intent(requireContext(), MpictureActivity::class.java))
        }
    }
}
