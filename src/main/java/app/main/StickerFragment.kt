package app.main

import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core2.AppConfig
import app.viewmodel.StickerViewModel
import com.bumptech.glide.Glide
import com.zenrivo.watermark.R
import com.zenrivo.watermark.model.Results
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import utils.BitmapLoader
import java.io.File

/**
 * The sticker panel: a grid of the stickers StickerViewModel loads (its cached page, else a fetch),
 * and a search field whose results StickerViewModel.search puts in the grid's place.
 * A tapped sticker is saved under files/stickers and handed to the callback, and the panel closes.
 */
class StickerFragment : Fragment() {
    private var callback: StickerCallback? = null
    private val stickers = ArrayList<Results>()

    fun setCallback(callback: StickerCallback) {
        this.callback = callback
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_sticker, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val list = view.findViewById<RecyclerView>(R.id.sticker_list)!!
        list.layoutManager = GridLayoutManager(requireContext(), 4)
        list.adapter = StickerAdapter()
        val viewModel = ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory(requireActivity().application))
            .get(StickerViewModel::class.java)
        val show = { items: List<Results>? ->
            stickers.clear()
            stickers.addAll(items ?: emptyList())
            list.adapter?.notifyDataSetChanged()
        }
        viewModel.getStickers()?.observe(viewLifecycleOwner) { show(it) }
        val query = view.findViewById<EditText>(R.id.sticker_search)!!
        // the search's answer replaces the list once the user has searched
        viewModel.getSearchResults()?.observe(viewLifecycleOwner) { if (query.text.isNotBlank()) show(it) }
        val go = view.findViewById<View>(R.id.sticker_search_go)!!
        go.setOnClickListener { viewModel.search(query.text.toString(), AppConfig.appKey()) }
        query.setOnEditorActionListener { _, _, _ -> go.performClick() }
        viewModel.loadLocalStickers(AppConfig.appKey())
    }

    private fun stickerUrl(item: Results): String? = item.media_formats?.webp_transparent?.url

    private fun pick(item: Results) {
        val url = stickerUrl(item) ?: return
        val context = requireContext().applicationContext
        lifecycleScope.launch {
            val picked = withContext(Dispatchers.IO) {
                runCatching {
                    val bitmap: Bitmap = Glide.with(context).asBitmap().load(url).submit().get()
                    val file = File(context.filesDir, "stickers/" + item.id + ".png")
                    BitmapLoader.save(bitmap, file)
                    bitmap to file.absolutePath
                }.getOrNull()
            } ?: return@launch
            callback?.onBitmapSelected(picked.first, picked.second)
            parentFragmentManager.beginTransaction().remove(this@StickerFragment).commit()
        }
    }

    private inner class StickerAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_sticker, parent, false)) {}

        override fun getItemCount(): Int = stickers.size

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val item = stickers[position]
            Glide.with(holder.itemView).load(stickerUrl(item)).into(holder.itemView as AppCompatImageView)
            holder.itemView.setOnClickListener { pick(item) }
        }
    }
}
