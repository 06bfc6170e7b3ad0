/*
 * Shows a slide-up panel that lists the canvas editor's drawn objects so the user can reorder them
 * by dragging, toggle whether each is hidden, or tap one to make it the active sticker. Tapping
 * feedCaption runs showCoverage, which takes a snapshot of the paint view's objects into
 * coverageStickers, gives StickerAdapter a separate copy, and refreshes hiddenStickers from the
 * paint view's hidden list. Each drag step swaps both lists and then writes coverageStickers back
 * to the paint view, so the drawing order follows the list order. The panel closes through
 * animateDismiss when the title is tapped, when a row's image is tapped, or when a single tap
 * lands outside the root view; that tap arrives through the TouchHelper registered in
 * addTouchListener.
 */
package app.main

import android.graphics.Rect
import android.os.Bundle
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat.getDrawable
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ads.DrawableIds
import animation.ViewAnimator
import app.report.AnalyticsTracker
import app.core2.BaseBindingFragment
import app.core2.BaseViewModel
import app.core2.TouchHelper
import app.binding.FeedBinding
import app.binding.ThreeImageAltBinding
import app.binding.ThreeImageBinding
import app.camera.ItemDragCallback
import app.common.Logger
import com.bumptech.glide.Glide
import com.calvora.libs.canvaseditor.CanvasEditorView
import com.calvora.libs.canvaseditor.enums.DrawType
import com.calvora.libs.canvaseditor.models.DrawObject
import com.calvora.libs.canvaseditor.stickers.TextSticker
import java.util.Collections

@Suppress("PrivatePropertyName")
class PngCoverageFragment : BaseBindingFragment<BaseViewModel>() {

    lateinit var binding: FeedBinding
    lateinit var adapter: StickerAdapter
    /**
     * Snapshot from the paint view, taken in showCoverage. It has the same indexes as the
     * adapter's list, so every drag swap is applied to both lists to keep them aligned.
     */
    var coverageStickers: List<DrawObject> = mutableListOf()
        private set
    /**
     * Local mirror of the paint view's hidden objects. onBindViewHolder reads it to choose each
     * row's icon, and onShowHideClick keeps it in step with the paint view.
     */
    val hiddenStickers: MutableList<DrawObject> = mutableListOf()
    private var initialPosition = -1
    /**
     * Target index of the most recent drag step.
     */
    var lastMovedPosition = -1

    override fun initListeners() {

    }

    private var touchDispatcher: TouchHelper? = null

    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        return super.onTouch(v, event)
    }

    var canvasEditorView: CanvasEditorView? = null

    private val dragCallback = ItemDragCallback(object : ItemDragCallback.ItemDragListener {

        override fun onItemMoved(fromPosition: Int, toPosition: Int) {
            lastMovedPosition = toPosition
            // The adapter's list is a separate copy made in showCoverage, so it and
            // coverageStickers each need the swap. For example, [A,B,C] with onItemMoved(0,1)
            // becomes [B,A,C] in both lists, and the paint view then receives [B,A,C].
            Collections.swap(adapter.getStickers(), fromPosition, toPosition)
            Collections.swap(coverageStickers, fromPosition, toPosition)
            adapter.notifyItemMoved(fromPosition, toPosition)
            // Keep the canvas drawing order in sync with the list order
            canvasEditorView?.getPaintView()?.setPaintViewAllStickers(coverageStickers)
            canvasEditorView?.getPaintView()?.invalidate()
        }

        // notifyItemMoved does not rebind rows, so the click listeners still hold the positions
        // captured when each row was bound. A full rebind here gives them the new positions.
        override fun onDragEnd() {
            adapter.notifyDataSetChanged()
        }

        // Any row may swap with any other row.
        override fun canSwap(current: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
            return true
        }
    })

    /**
     * Attached to feedList in showCoverage. Drags start only from the drag icon, in onDragTouch.
     */
    val itemTouchHelper = ItemTouchHelper(dragCallback)

    override fun createView(): View {
        binding = FeedBinding.inflate(requireActivity().layoutInflater)
        return binding.root
    }

    private val logTag = "PngCoverageFragmentTAG"

    private val gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onSingleTapConfirmed(event: MotionEvent): Boolean {
            // Builds the root view's bounds in window coordinates, from its window location plus
            // its width and height, to test where the tap landed.
            val viewLocation = intArrayOf(0, 0)
            binding.root.getLocationInWindow(viewLocation)

            val viewRect = Rect()
            viewRect.set(
                    viewLocation[0],
                    viewLocation[1],
                    viewLocation[0] + binding.root.width,
                    viewLocation[1] + binding.root.height
            )

            // A tap outside this fragment closes the open coverage panel
            if (!viewRect.contains(event.x.toInt(), event.y.toInt())) {
                if (binding.feedHeader.visibility == View.VISIBLE) {
                    animateDismiss()
                }
            }

            return super.onSingleTapConfirmed(event)
        }

    })

    /**
     * Slides the header from 0 to 1300 px down over 500 ms. Only when the animation stops does
     * onDismissFinished hide the views, so the slide stays visible.
     */
    private fun animateDismiss() {
        ViewAnimator.animate(binding.feedHeader)
                .translationY(0F, 1300f)
                .duration(500).start().onStop { onDismissFinished() }
    }

    /**
     * Reverses the visibility changes made in showCoverage: the caption returns, and the header
     * and footer are removed from layout.
     */
    private fun onDismissFinished() {
        binding.feedCaption.visibility = View.VISIBLE
        binding.feedHeader.visibility = View.GONE
        binding.feedFooter.visibility = View.GONE
    }

    private val touchListener: TouchHelper.OnTouchListener =
        object : TouchHelper.OnTouchListener {
            // Forwards every dispatched event to the gesture detector and reports it as handled.
            override fun onTouch(ev: MotionEvent): Boolean {
                gestureDetector.onTouchEvent(ev);
                return true
            }
        }

    override fun initView(view: View, savedInstanceState: Bundle?) {

        adapter = StickerAdapter()

        // The third argument turns on reverse layout, so position 0 is shown at the bottom and the
        // last object at the top.
        binding.feedList.layoutManager = LinearLayoutManager(requireContext(),
            RecyclerView.VERTICAL, true)

        binding.feedCaption.setOnClickListener {
            showCoverage(it)
        }

        binding.feedTitle.setOnClickListener {
            onCancelClick(it)
        }
    }

    private fun showCoverage(view: View) {
        // Called each time the panel opens. Attaching an ItemTouchHelper again to the same
        // RecyclerView has no effect.
        itemTouchHelper.attachToRecyclerView(binding.feedList)
        AnalyticsTracker.logEvent("create_coverage")
        canvasEditorView?.doneActiveSticker()
        binding.feedHeader.visibility = View.VISIBLE
        binding.feedCaption.visibility = View.GONE
        binding.feedFooter.visibility = View.VISIBLE
        ViewAnimator.animate(binding.feedHeader)
                .translationY(1300F, 0f)
                .duration(500).start()
        val myStickers = arrayListOf<DrawObject>()
        // Falls back to the previous snapshot when there is no editor or the paint view returns
        // null.
        coverageStickers = canvasEditorView?.getPaintView()?.getPaintViewAllStickers() ?:
                coverageStickers
        myStickers.clear()
        myStickers.addAll(coverageStickers)
        // The hidden list is replaced only when the paint view supplies one; otherwise the earlier
        // entries are kept.
        canvasEditorView?.getPaintView()?.getHideShowSticker()?.let {
            hiddenStickers.clear()
            hiddenStickers.addAll(it)
        }
        val bitmap = canvasEditorView?.getImageBitmap()
        binding.feedIcon.setImageBitmap(bitmap)
        binding.feedList.adapter = adapter
        // The adapter receives myStickers, not coverageStickers, which keeps the two list objects
        // distinct.
        adapter.setStickers(myStickers)
    }

    /**
     * The dispatcher is stored so that onDestroyView can unregister the same listener.
     */
    fun addTouchListener(fragmentTouchListener: TouchHelper){
        touchDispatcher = fragmentTouchListener
        fragmentTouchListener.addListener(touchListener)
    }

    inner class StickerAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        private var stickers: List<DrawObject> = mutableListOf()


        override fun getItemCount(): Int = stickers.size
        override fun getItemViewType(position: Int): Int {
            // The view type is the DrawType ordinal. onCreateViewHolder maps STICKER to the row
            // with controls and every other type to the preview-only row.
            return stickers[position].drawType.ordinal
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

            if (stickers.isEmpty()) return

            if (holder is StickerViewHolder) {

                // A text sticker shows its textDrawable, while other stickers use getDrawable. A
                // null sticker passes null to Glide.
                val drawable = stickers[position].sticker?.let {
                    if (it is TextSticker) {
                        it.textDrawable
                    } else {
                        it.getDrawable()
                    }
                }

                val glideRequest = Glide
                    .with(requireContext()).load(drawable)

                glideRequest.into(holder.coverageImage)

                // Pressing the drag icon starts a drag on ACTION_DOWN, and every touch on the icon
                // is consumed.
                holder.dragIcon.setOnTouchListener { _, event ->
                    onDragTouch(holder, event)
                }

                // The check uses list membership, so the icon depends on DrawObject equality with
                // the entries in hiddenStickers.
                if (hiddenStickers.contains(stickers[position])){
                    holder.showHideIcon.background = getDrawable(requireContext(),
                            DrawableIds.hiddenIcon)
                }else{
                    holder.showHideIcon.background = getDrawable(requireContext(),
                            DrawableIds.visibleIcon)
                }

                holder.showHideIcon.setOnClickListener {
                    // Position is captured at bind time and stays unchanged until the next rebind,
                    // such as the one in onDragEnd.
                    onShowHideClick(position, holder, it)
                }

                holder.coverageImage.setOnClickListener {
                    onStickerClick(position, it)
                }
            }else if (holder is CoverageViewHolder){
                val glideRequest = Glide.with(requireContext()).
                    load(stickers[position].sticker?.getDrawable())
                glideRequest.into(holder.coverageImage)

            }

        }

        private fun onDragTouch(holder: StickerViewHolder, event: MotionEvent?): Boolean {
            if (event?.action == MotionEvent.ACTION_DOWN) {
                itemTouchHelper.startDrag(holder)
            }
            return true
        }

        /**
         * Toggles the hidden state. Hiding adds the object to the paint view's hidden list and to
         * hiddenStickers. Showing removes it from the paint view by stickerID and from
         * hiddenStickers by object. Each branch invalidates the paint view so the canvas redraws.
         */
        private fun onShowHideClick(position: Int, holder: RecyclerView.ViewHolder,
                                    it: View) {
            val state = hiddenStickers.contains(stickers[position])
            canvasEditorView?.doneActiveSticker()
            val stickerHolder = (holder as StickerViewHolder)
            Logger.log(logTag, "holder.showHide click " +
                "position = ${stickerHolder.absoluteAdapterPosition}")

            if (!state){
                stickerHolder.showHideIcon.background = getDrawable(requireContext(),
                    DrawableIds.hiddenIcon)
                canvasEditorView?.getPaintView()?.getHideShowSticker()
                    ?.add(stickers[stickerHolder.absoluteAdapterPosition])
                canvasEditorView?.getPaintView()?.invalidate()
                hiddenStickers.add(stickers[stickerHolder.absoluteAdapterPosition])
            }else{
                stickerHolder.showHideIcon.background = getDrawable(requireContext(),
                    DrawableIds.visibleIcon)

                canvasEditorView?.getPaintView()
                    ?.removeHideStickerWithID(stickers[stickerHolder.absoluteAdapterPosition]
                        .sticker?.stickerID)
                canvasEditorView?.getPaintView()?.invalidate()
                hiddenStickers.remove(stickers[stickerHolder.absoluteAdapterPosition])
            }
        }

        /**
         * Makes the tapped row's sticker active in the editor, then closes the panel.
         */
        private fun onStickerClick(position: Int, view: View) {
            stickers[position].sticker?.let {
                canvasEditorView?.showActivetSticker(it)
            }
            animateDismiss()
        }

        override fun onCreateViewHolder(parent: ViewGroup,
                                        viewType: Int): RecyclerView.ViewHolder {
            return if (viewType == DrawType.STICKER.ordinal) {
                val binding = ThreeImageBinding.inflate(LayoutInflater.from(parent.context))
                StickerViewHolder(binding)
            } else {
                val binding = ThreeImageAltBinding.inflate(LayoutInflater.from(parent.context))
                CoverageViewHolder(binding)
            }

        }

        /**
         * Returns the list object itself, so the swap in onItemMoved changes the rows in place.
         * After showCoverage this list is the ArrayList built there.
         */
        fun getStickers(): List<DrawObject> = stickers

        inner class StickerViewHolder(binding: ThreeImageBinding) :
                RecyclerView.ViewHolder(binding.root) {
            /**
             * The first image is the preview, the third is the show/hide toggle, and the second is
             * the drag handle.
             */
            val coverageImage = binding.firstImage
            val showHideIcon = binding.thirdImage
            val dragIcon = binding.secondImage
        }

        inner class CoverageViewHolder(binding: ThreeImageAltBinding) :
            RecyclerView.ViewHolder(binding.root) {
            /**
             * Preview-only row with no click or drag listeners, so non-STICKER objects cannot be
             * dragged by a handle or toggled here.
             */
            val coverageImage = binding.firstImage
        }

        fun setStickers(stickers: List<DrawObject>) {
            // Keeps the caller's list by reference, without copying it, then rebinds every row.
            this.stickers = stickers
            notifyDataSetChanged()
        }

    }

    override fun initData() {
    }

    private fun onCancelClick(view: View) {
        animateDismiss()
    }


    override fun onDestroyView() {
        // Unregistered before super so the dispatcher stops sending taps to a detector whose
        // callback reads binding.
        touchDispatcher?.removeListener(touchListener)
        super.onDestroyView()
    }

}
