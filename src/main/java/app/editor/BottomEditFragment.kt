/*
 * Bottom-sheet grid of edit options for the editor's selected sticker, and the hub its sub-panels
 * return to. The view model supplies the items, and a four-column grid shows them. Each tap's
 * clickTAG goes through handleAction, which either acts on the editor directly (copy, flip) or
 * builds a sub-panel and swaps it into fragmentContainer. That sub-panel receives this fragment,
 * both containers and the editor, and swaps this fragment back when closed. The caller sets
 * editorView, sheetContainer, fragmentContainer and optionally initialTab before the view is set
 * up; done removes this fragment and hides the sheet.
 */
package app.editor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ads.AttrIds
import app.ads.LayoutIds
import app.ads.StringIds
import app.core2.BaseBindingFragment
import app.binding.ScrollListBinding
import app.viewmodel.BottomEditViewModel
import app.viewmodel.EditAction
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.zenrivo.watermark.model.BottomEditBean
import com.calvora.libs.canvaseditor.CanvasEditorView
import com.calvora.libs.canvaseditor.stickers.DrawableTextTileSticker
import com.calvora.libs.canvaseditor.stickers.ModelDrawableTextSticker

class BottomEditFragment : BaseBindingFragment<BottomEditViewModel>() {
    private val TAG = "BottomEditFragment"

    lateinit var binding: ScrollListBinding

    var editorView: CanvasEditorView? = null

    var sheetContainer: FrameLayout? = null
    var fragmentContainer: FrameLayout? = null

    /**
     * Taken from sheetContainer in initView; it stays null without a sheet container, which makes
     * every isDraggable change in handleAction a no-op.
     */
    private var sheetBehavior: BottomSheetBehavior<FrameLayout>? = null //底部工具条

    /**
     * 进入页签
     */
    var initialTab: Int = -1

    /**
     * A fun interface, so the click handler in initListeners can be written as a lambda.
     */
    fun interface OnItemClickListener {
        fun onItemClick(position: Int, item: BottomEditBean)
    }

    private var mViewModel: BottomEditViewModel? = null

    override fun initData() {
        mViewModel = ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory(app))
            .get(BottomEditViewModel::class.java)
    }

    override fun createView(): View {
        binding = ScrollListBinding.inflate(LayoutInflater.from(requireActivity()))
        return binding.root
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        // The close button sits in the shared sheet container; sub-panels set their own listener
        // on the same button while they are shown.
        sheetContainer?.findViewById<AppCompatImageView>(LayoutIds.closeButton)?.setOnClickListener(this@BottomEditFragment::onDoneClick)
        sheetContainer?.let { BottomSheetBehavior.from(it) }?.let { sheetBehavior = it }
    }

    override fun initListeners() {

        val mAdapter = ItemAdapter()
        // The fragment itself is the lifecycle owner here; each emitted list rebuilds the grid
        // through populateGrid.
        mViewModel?.getBeans()?.observe(this) { populateGrid(adapter = mAdapter, items = it) }

        // -1 loads the full list; any other value is passed to loadBeansForType as the tab to
        // open.
        if (initialTab == -1) {
            mViewModel?.loadBeans()
        } else {
            mViewModel?.loadBeansForType(initialTab)
        }

        // Set after loading starts; this works because the adapter reads listener when an item is
        // tapped, not when it is bound.
        mAdapter.listener = OnItemClickListener { _, item ->
            handleItemClick(item.clickTAG)
        }
    }

    /**
     * Sends no change notifications; populateGrid shows a new list by swapping items and
     * reassigning the adapter.
     */
    class ItemAdapter : RecyclerView.Adapter<ItemAdapter.ItemViewHolder>() {

        var items: List<BottomEditBean> = mutableListOf()
        var listener: OnItemClickListener? = null

        private fun notifyClick(position: Int, item: BottomEditBean, v: View) {
            listener?.onItemClick(position, item)
        }

        private fun bindItem(holder: ItemViewHolder, position: Int) {
            val item = items[position]
            holder.iconView.setImageResource(item.iconSource)
            holder.nameView.text = item.itemName
            // The click reports the position captured at bind time; this holds because the list is
            // only ever replaced as a whole.
            holder.root.setOnClickListener { v: View ->
                notifyClick(
                    position,
                    item,
                    v
                )
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
            // attachToRoot is false because RecyclerView adds the row itself.
            val v =
                LayoutInflater.from(parent.context).inflate(StringIds.itemBottomEdit, parent, false)
            return ItemViewHolder(v)
        }

        override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
            bindItem(holder, position)
        }

        override fun getItemCount(): Int {
            return items.size
        }

        class ItemViewHolder(itemview: View) : RecyclerView.ViewHolder(itemview) {
            val root = itemview.findViewById<ConstraintLayout>(LayoutIds.itemRoot)
            val iconView: AppCompatImageView = itemview.findViewById(LayoutIds.itemIcon)
            val nameView: AppCompatTextView = itemview.findViewById(LayoutIds.itemName)
        }
    }

    private fun populateGrid(adapter: ItemAdapter, items: List<BottomEditBean>) {
        // An empty list is ignored, so the grid keeps whatever it showed before.
        if (items.isNotEmpty()) {
            binding.contentList.layoutManager =
                GridLayoutManager(requireContext(), 4)

            // Items are replaced before the adapter is assigned, so the list binds from the new
            // items without a separate change notification.
            adapter.items = items
            binding.contentList.adapter = adapter
        }
    }

    private fun handleItemClick(clickTAG: Int) {
        handleAction(clickTAG)
    }

    /**
     * Branches are compared in order and the first matching tag wins; a tag that matches none does
     * nothing.
     */
    private fun handleAction(option: Int) {
        when (option) {
            EditAction.colorTag() -> {
                val currentSticker = editorView?.stickerView?.currentSticker

                currentSticker?.run {
                    // Model-drawable text and text-tile stickers use StickerColorFragment, and
                    // every other sticker uses ColorEditFragment. With no sticker selected no
                    // panel opens, but dragging is still enabled below.
                    if (this is ModelDrawableTextSticker || this is DrawableTextTileSticker) {
                        StickerColorFragment().apply {
                            panelFragment = this@BottomEditFragment
                            container = fragmentContainer
                            toolbar = sheetContainer
                            canvasEditor = editorView
                        }.let(::showFragment)
                    } else {

                        ColorEditFragment().apply {
                            hostFragment = this@BottomEditFragment
                            parentContainer = fragmentContainer
                            toolbarView = sheetContainer
                            editorView = this@BottomEditFragment.editorView
                        }.let(::showFragment)
                    }

                }

                sheetBehavior?.isDraggable = true
            }
            EditAction.alphaTag() -> {
                AlphaEditFragment().apply {
                    hostFragment = this@BottomEditFragment
                    parentContainer = fragmentContainer
                    toolbarView = sheetContainer
                    editorView = this@BottomEditFragment.editorView
                }.let(::showFragment)
                sheetBehavior?.isDraggable = true
            }
            EditAction.copyTag() -> {
                // Copy and flip open no panel, so the sheet's draggable state is left as it was.
                editorView?.copySticker()
            }
            EditAction.textEditTag() -> {
                TextEditFragment().apply {
                    panelFragment = this@BottomEditFragment
                    container = fragmentContainer
                    toolbar = sheetContainer
                    canvasEditor = editorView
                }.let(::showFragment)
                // The text edit panel is the only one that locks dragging and forces the sheet
                // fully expanded; the other panels re-enable dragging.
                sheetBehavior?.isDraggable = false
                sheetBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
            }
            EditAction.textStyleTag() -> {
                TextStyleFragment().apply {
                    optionsFragment = this@BottomEditFragment
                    bottomSheet = this@BottomEditFragment.fragmentContainer
                    fragmentContainer = sheetContainer
                    canvasEditor = editorView
                }.let(::showFragment)
                sheetBehavior?.isDraggable = true
            }
            EditAction.textStrokeTag() -> {
                TextStrokeFragment().apply {
                    colorFragment = this@BottomEditFragment
                    fragmentContainer = this@BottomEditFragment.fragmentContainer
                    panelView = sheetContainer
                    canvasView = editorView
                }.let(::showFragment)
                sheetBehavior?.isDraggable = true
            }
            EditAction.shadowTag() -> {
                ShadowEditorFragment().apply {
                    fragment = this@BottomEditFragment
                    canvasEditor = editorView
                    fragmentContainer = this@BottomEditFragment.fragmentContainer
                    bottomSheet = sheetContainer
                }.let(::showFragment)
                sheetBehavior?.isDraggable = true
            }
            EditAction.fontTag() -> {
                FontPickerFragment().apply {
                    pickerFragment = this@BottomEditFragment
                    canvasEditor = editorView
                    container = fragmentContainer
                    toolbarContainer = sheetContainer
                }.let(::showFragment)
                sheetBehavior?.isDraggable = true
            }
            EditAction.stickerTextTag() -> {
                StickerTextFragment().apply {
                    childFragment = this@BottomEditFragment
                    canvasEditor = editorView
                    panelContainer = fragmentContainer
                    toolbarContainer = sheetContainer
                }.let(::showFragment)
                sheetBehavior?.isDraggable = true
            }
            EditAction.flipTag() -> {
                editorView?.flipActiveSticker()
            }
        }
    }

    /**
     * Order: restore the sticker, remove this fragment, call doneActiveSticker, then hide the
     * sheet.
     */
    private fun onDoneClick(view: View) {
        //关闭局部
        editorView?.restoreSticker()

        requireActivity().supportFragmentManager.beginTransaction().apply {
            // Removed without a back stack entry, so back navigation does not bring this grid
            // back.
            this@BottomEditFragment.let(::remove)
        }.commit()

        //非局部操作，关闭时做一次保存
        editorView?.doneActiveSticker()

        sheetContainer?.let { BottomSheetBehavior.from(it) }?.let {
            // STATE_HIDDEN only takes effect on a hideable behavior, so isHideable is set first.
            it.isHideable = true
            it.state = BottomSheetBehavior.STATE_HIDDEN
        }
    }

    private fun showFragment(fragment: Fragment) {
        // Without fragmentContainer no panel is shown. The replace is not added to the back stack,
        // so panels return to this grid only through their own close buttons.
        val container = fragmentContainer ?: return
        requireActivity().supportFragmentManager.beginTransaction()
            .setCustomAnimations(AttrIds.enterAnim, AttrIds.exitAnim)
            .replace(container.id, fragment)
            .commit()
    }
}
