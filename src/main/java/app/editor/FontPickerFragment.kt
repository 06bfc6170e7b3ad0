/*
 * Shows a four-column grid of font previews and applies the tapped font to the sticker currently
 * selected in the canvas editor. initView builds the adapter and starts a coroutine. On the IO
 * dispatcher it reads the entries of the assets "font" directory and turns each into an MTypFace,
 * with the system default inserted at index 0. It then preselects the current text sticker's font
 * and attaches the adapter on the main dispatcher. A tap in the adapter reaches the listener,
 * which rebuilds the chosen typeface with the sticker's current bold and italic flags, sets it on
 * the sticker and refreshes the editor. The close button calls restoreSticker and swaps
 * pickerFragment back into the container, and onDestroyView cancels the loading job.
 */
package app.editor

import app.ads.AttrIds
import app.ads.DimenIds
import app.ads.DrawableIds
import app.ads.LayoutIds
import app.ads.StringIds
import app.binding.RecyclerListBinding

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zenrivo.watermark.model.MTypFace
import com.calvora.libs.canvaseditor.CanvasEditorView
import com.calvora.libs.canvaseditor.stickers.DrawableTextTileSticker
import com.calvora.libs.canvaseditor.stickers.ModelDrawableTextSticker
import com.calvora.libs.canvaseditor.stickers.Sticker
import com.calvora.libs.canvaseditor.stickers.TextSticker

import app.core2.BaseBindingFragment
import app.core2.BaseViewModel

/**
 * The host assigns canvasEditor, toolbarContainer, container and pickerFragment; initView and the
 * close handler read them, and a null one skips its step, except container, which is dereferenced
 * with !! whenever pickerFragment is set.
 */
class FontPickerFragment() : BaseBindingFragment<BaseViewModel>() {

    lateinit var binding: RecyclerListBinding
    var canvasEditor: CanvasEditorView? = null
    var toolbarContainer: FrameLayout? = null
    var container: FrameLayout? = null
    var pickerFragment: BottomEditFragment? = null
    /**
     * Captured once in the loading coroutine from the editor's current sticker; the font listener
     * changes only this reference, so a sticker selected afterwards is not touched until initView
     * runs again.
     */
    var selectedSticker: Sticker? = null
    var fontAdapter: FontAdapter? = null
    /**
     * Kept so onDestroyView can cancel the loading coroutine.
     */
    private var fontsJob: Job? = null

    override fun initListeners() {}

    override fun createView(): View {

        binding = RecyclerListBinding.inflate(LayoutInflater.from(context))
        return binding.root
    }

    override fun initView(
        view: View,
        savedInstanceState: Bundle?
    ) {

        binding.recyclerView.layoutManager = GridLayoutManager(context, 4)
        fontAdapter = FontAdapter()

        // The close button lives in the host's toolbar, so this lookup only works if
        // toolbarContainer was assigned before initView.
        toolbarContainer?.findViewById<AppCompatImageView>(LayoutIds.closeButton)
            ?.setOnClickListener {
                restoreAndShowPicker(it)
            }

        // Shared list: the coroutine fills it and hands the same reference to the adapter, and the
        // listener indexes it, so adapter position i always maps to fonts[i].
        val fonts = mutableListOf<MTypFace>()

        // Load the bundled fonts in the background, then attach the adapter on the main thread.
        val appContext = requireContext().applicationContext
        // The application context is captured before launching, so the IO block reads assets
        // without going through the fragment's own context.
        fontsJob = MainScope().launch {
            withContext<Unit>(Dispatchers.IO) {
                // Each entry is treated as a folder holding font.ttf; an entry named "a" loads
                // "font/a/font.ttf".
                val listAssets: Array<String>? =
                    appContext.assets.list("font")

                val assetManager = appContext.assets
                fonts.clear()
                if (listAssets != null) {
                    // Asset fonts get indices 1..n in listing order; with three folders they
                    // become 1, 2 and 3, and the system font inserted below takes 0, so every
                    // MTypFace index equals its adapter position.
                    fonts.addAll(
                        listAssets.mapIndexed { indexNum: Int, cF: String ->
                            return@mapIndexed MTypFace(
                                indexNum + 1, cF, Typeface.createFromAsset(
                                    assetManager, "font/${
                                        listAssets[indexNum]
                                    }/font.ttf"
                                )
                            )
                        }

                    )
                }

                // Index 0 is always the system default font.
                fonts.add(
                    0, MTypFace(
                        0, "system",
                        Typeface.create(
                            Typeface.DEFAULT,
                            Typeface.NORMAL
                        )
                    )
                )
                // The adapter receives the same list object the listener reads, not a copy.
                fontAdapter?.fonts = fonts

                selectedSticker = canvasEditor?.stickerView?.currentSticker


                // Only a TextSticker preselects its font here; for any other sticker the grid
                // keeps highlighting position 0, the system font.
                when (selectedSticker) {
                    is TextSticker -> {
                        val type = selectedSticker as TextSticker
                        // The stored index is passed straight to selectPosition, which relies on
                        // index and adapter position being equal.
                        if (type.mTypeFace?.index != null) {
                            fontAdapter?.let { adapter ->
                                adapter?.selectPosition(
                                    type.mTypeFace!!.index
                                )
                            }
                        }
                    }
                }

            }

            // The adapter is attached only after loading finishes, so the grid stays empty until
            // then, and cancelling fontsJob earlier leaves it unattached.
            withContext(Dispatchers.Main) {
                binding.recyclerView.adapter = fontAdapter
            }
        }

        fontAdapter?.listener = object : FontSelectListener {
            override fun onFontSelected(i: Int) {
                // Positions come from the adapter, which shows this same list, so i is in range
                // for fonts.
                val cF = fonts[i]
                // The new font keeps the bold/italic style of the sticker's current font.
                when (selectedSticker) {
                    is TextSticker -> {
                        // The chosen family keeps the sticker's current style: if the old typeface
                        // is bold but not italic, the new one is created with Typeface.BOLD; the
                        // result is written back into the list entry before being set on the
                        // sticker.
                        val typeF = cF.typeface
                        val isBold = (selectedSticker as TextSticker).mTypeFace?.typeface?.isBold
                        val isItalic =
                            (selectedSticker as TextSticker).mTypeFace?.typeface?.isItalic
                        // When the sticker has no MTypFace or typeface, either flag is null and
                        // the font falls back to NORMAL.
                        if (isBold != null && isItalic != null) {
                            if (isBold && isItalic) {
                                cF.typeface = Typeface.create(typeF, Typeface.BOLD_ITALIC)
                            } else if (isBold) {
                                cF.typeface = Typeface.create(typeF, Typeface.BOLD)
                            } else if (isItalic) {
                                cF.typeface = Typeface.create(typeF, Typeface.ITALIC)
                            } else {
                                cF.typeface = Typeface.create(typeF, Typeface.NORMAL)
                            }
                        } else {
                            cF.typeface = Typeface.create(typeF, Typeface.NORMAL)
                        }
                        (selectedSticker as TextSticker).setTypeface(cF)
                        (selectedSticker as TextSticker).resizeText()
                        canvasEditor?.stickerRefresh()
                    }

                    is ModelDrawableTextSticker -> {
                        val typeF = cF.typeface
                        // Unlike the TextSticker branch, this one requires mTypeFace to be
                        // non-null.
                        val isBold = (selectedSticker as ModelDrawableTextSticker).mTypeFace!!.typeface.isBold
                        val isItalic =
                            (selectedSticker as ModelDrawableTextSticker).mTypeFace!!.typeface.isItalic
                        if (isBold && isItalic) {
                            cF.typeface = Typeface.create(typeF, Typeface.BOLD_ITALIC)
                        } else if (isBold) {
                            cF.typeface = Typeface.create(typeF, Typeface.BOLD)
                        } else if (isItalic) {
                            cF.typeface = Typeface.create(typeF, Typeface.ITALIC)
                        } else {
                            cF.typeface = Typeface.create(typeF, Typeface.NORMAL)
                        }
                        (selectedSticker as ModelDrawableTextSticker).setTypeface(cF)
                        (selectedSticker as ModelDrawableTextSticker).resizeText()
                        canvasEditor?.stickerRefresh()
                    }

                    is DrawableTextTileSticker -> {
                        val typeF = cF.typeface
                        // Same style rules as above, again requiring a non-null mTypeFace; sticker
                        // types not matched by this when are left unchanged.
                        val isBold = (selectedSticker as DrawableTextTileSticker).mTypeFace!!.typeface.isBold
                        val isItalic =
                            (selectedSticker as DrawableTextTileSticker).mTypeFace!!.typeface.isItalic
                        if (isBold && isItalic) {
                            cF.typeface = Typeface.create(typeF, Typeface.BOLD_ITALIC)
                        } else if (isBold) {
                            cF.typeface = Typeface.create(typeF, Typeface.BOLD)
                        } else if (isItalic) {
                            cF.typeface = Typeface.create(typeF, Typeface.ITALIC)
                        } else {
                            cF.typeface = Typeface.create(typeF, Typeface.NORMAL)
                        }
                        (selectedSticker as DrawableTextTileSticker).setTypeface(cF)
                        (selectedSticker as DrawableTextTileSticker).resizeText()
                        canvasEditor?.stickerRefresh()
                    }
                }

            }


        }

    }

    /**
     * Calls restoreSticker, then replaces whatever is in container with pickerFragment using the
     * enter and exit animations; with no pickerFragment or no activity, only the restore happens.
     */
    private fun restoreAndShowPicker(view1: View) {
        canvasEditor?.restoreSticker()
        pickerFragment?.let { activity?.supportFragmentManager?.beginTransaction()?.let { ft ->
            ft.setCustomAnimations(
                AttrIds.enterAnim,
                AttrIds.exitAnim
            )
                ?.replace(container!!.id, it)
                ?.commit()
        } }
    }

    override fun onDestroyView() {
        // Cancelled before super so the loading coroutine cannot reach the view binding after the
        // view is gone.
        fontsJob?.cancel()
        fontsJob = null
        super.onDestroyView()
    }

    override fun initData() {

    }

    inner class FontAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        var fonts: MutableList<MTypFace> = mutableListOf<MTypFace>()
        /**
         * Starts at 0, the system font, until selectPosition or a tap changes it.
         */
        private var selectedPosition = 0
        var  listener: FontSelectListener? = null

        /**
         * Negative positions are ignored; moving from 0 to 3 notifies rows 0 and 3, so the old row
         * loses its highlight and the new one gains it.
         */
        fun selectPosition(i: Int) {
            if (i >= 0) {
                notifyItemChanged(selectedPosition)
                selectedPosition = i
                notifyItemChanged(selectedPosition)
            }
        }

        private fun onItemClicked( holder1: FontViewHolder, i: Int, it: View?) {
            // The tapped row is highlighted at once, without waiting for a rebind.
            holder1.label.setBackground(ContextCompat.getDrawable(requireContext(), DrawableIds.selectedBackground))
            if (selectedPosition != -1) {
                // notifyItemChanged only schedules a rebind, so by the time the old row is rebound
                // selectedPosition already holds i and it draws the plain background.
                notifyItemChanged(selectedPosition)
            }
            // The listener runs before selectedPosition is updated, so inside the callback the
            // adapter still reports the previous selection.
            listener?.onFontSelected(i)
            selectedPosition = i
        }

        inner class FontViewHolder(itemview: View) : RecyclerView.ViewHolder(itemview) {
            val label: AppCompatTextView

            init {
                label = itemView.findViewById(LayoutIds.fontLabel)
            }
        }

        /**
         * Draws the selected row with the highlight drawable and every other row with a plain
         * colour, then shows the same sample text in each row's typeface.
         */
        fun bindFont( holder: FontViewHolder, i: Int) {
            val mTypeFace = fonts[i]
            if (selectedPosition == i) {
                holder.label.setBackground(ContextCompat.getDrawable(requireContext(), DrawableIds.selectedBackground))
            } else {
                holder.label.setBackground(
                    ColorDrawable(
                        ContextCompat.getColor(
                            requireContext(),
                            DimenIds.itemBackground
                        )
                    )
                )
            }
            holder.label.setTypeface(mTypeFace.typeface)
            holder.label.setText("Watermark")
            // The click handler captures the position at bind time, which stays correct because
            // the list is never reordered after loading.
            holder.itemView.setOnClickListener{ onItemClicked( holder, i, it) }
        }

        /**
         * Inflated without attaching, as RecyclerView adds the row itself.
         */
        override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): FontViewHolder {
            return FontViewHolder(
                LayoutInflater.from(viewGroup.context).inflate(
                    StringIds.fontItem,
                    viewGroup,
                    false
                )
            )
        }

        override fun getItemCount(): Int {
            return fonts.size
        }

        override fun onBindViewHolder( viewHolder: RecyclerView.ViewHolder, i: Int) {
            // The cast holds because onCreateViewHolder only ever creates FontViewHolder.
            bindFont(viewHolder as FontViewHolder, i)
        }
    }

    /**
     * i is an adapter position, which is also the index into the fonts list.
     */
    interface FontSelectListener {
        fun onFontSelected(i: Int)
    }
}
