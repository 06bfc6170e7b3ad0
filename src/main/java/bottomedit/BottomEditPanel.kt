/*
 * Routes taps on canvas stickers into a bottom sheet, where one container shows a tabbed panel
 * fragment, an address dialog fragment or a text editor. attachCanvas installs a listener that
 * picks the handler by sticker type. The tab it opened is recorded in lastStickerType only after
 * the handler returns, so showFragment always compares the requested tab with the previous one.
 * showFragment uses that record and the sheet's state to reuse, recreate or slide in the panel
 * fragment. Two sheet callbacks react to the sheet: both finish the active sticker when it hides,
 * and one also lifts and shrinks the canvas as the sheet rises.
 */
package bottomedit

import app.common.Logger
import animation.ViewAnimator
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import app.ads.AttrIds
import app.ads.LayoutIds
import app.editor.BottomEditFragment
import app.editor.TextEditFragment
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.zenrivo.watermark.view.dialog.AddressEditDialog
import com.zenrivo.watermark.view.widget.editview.WatermarkEditView
import com.calvora.libs.canvaseditor.CanvasEditorView
import com.calvora.libs.canvaseditor.UiUtil
import com.calvora.libs.canvaseditor.listeners.EditViewShowListener
import com.calvora.libs.canvaseditor.stickers.AddressTimeSticker
import com.calvora.libs.canvaseditor.stickers.Sticker

/**
 * The sheet frame and the container inside it are fixed for the panel's life; the canvas may be
 * absent at construction and supplied later through attachCanvas, which also installs the tap
 * listener.
 */
class BottomEditPanel(val activity: FragmentActivity, private val mBottomFrameLayout: FrameLayout, canvasView: CanvasEditorView?) {
    var canvasView: CanvasEditorView? = canvasView
        private set
    private val editOverlay = WatermarkEditView(activity)
    private val tag = "BottomEditView"
    /**
     * Panel fragment currently shown or about to be shown; several paths swap in a new instance,
     * and each swap sets the containers and editor again before the commit.
     */
    private var bottomEdFragment = BottomEditFragment()
    private var commandHost: FragmentActivity = activity
    /**
     * -1 means no tab is open; otherwise it holds the tab code, or the address code 6, of the last
     * handled tap.
     */
    private var lastStickerType = -1
    /**
     * Compared by identity in showAddressTimeDialog, so tapping the same address sticker again
     * while the sheet is open commits nothing.
     */
    private var lastAddressSticker: Sticker? = null
    /**
     * Every fragment transaction targets this container's id, which the next line reads straight
     * away.
     */
    private val mOuterContainer = mBottomFrameLayout.findViewById<FrameLayout>(LayoutIds.fragmentContainer)
    private var containerId = mOuterContainer.id

    init {
        // Uses the activity as the fragment host, so every later transaction goes through its
        // support fragment manager.
        this.canvasView?.apply { attachCanvas(commandHost, this) }
        bottomEdFragment.fragmentContainer = mOuterContainer
        bottomEdFragment.sheetContainer = mBottomFrameLayout
        bottomEdFragment.editorView = this.canvasView
    }

    fun attachOverlay(viewGroup: FrameLayout) {
        // The canvas's active sticker is finished before the overlay takes over; the `!!` below
        // throws if no canvas has been attached.
        canvasView?.doneActiveSticker()
        val canvasEditor = canvasView
        editOverlay.attachCanvas(viewGroup, canvasEditor!!)
        // Clearing after attachCanvas leaves the overlay as the group's only child once it is
        // added below.
        viewGroup.removeAllViews()
        val layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout
                .LayoutParams.MATCH_PARENT
        )
        layoutParams.gravity = Gravity.BOTTOM
        addWithAnimation(viewGroup, editOverlay, layoutParams)
    }

    fun attachCanvas(activity: FragmentActivity,canvasEditorView: CanvasEditorView) {
        canvasView = canvasEditorView
        canvasView?.apply {
            // Replaces any listener set earlier, so only the latest panel receives this canvas's
            // taps.
            setShowEditViewListener(object : EditViewShowListener {
                override fun hideBottomEditView() {
                    hideBottomSheet()
                }

                override fun showEditViewShowListener(sticker: Sticker) {
                    // Sticker types map to handlers: 1 text, 2 stickers, 3 image, 5 draw text, 6
                    // address dialog, 8 tile (tab code 7); any other type is ignored and leaves
                    // lastStickerType as it was.
                    when (sticker.stickerType) {
                        1 -> {
                            showEditView(sticker)
                            // Set after the show call on purpose: showFragment must still see the
                            // previously opened tab to decide whether to reuse the panel.
                            lastStickerType = TAB_TYPE_TEXT
                        }
                        2 -> {
                            showStickerEdit(sticker)
                            lastStickerType = TAB_TYPE_STICKERS;
                        }
                        3 -> {
                            showImageEdit(sticker)
                            lastStickerType = TAB_TYPE_IMAGE
                        }
                        5 -> {
                            showDrawTextEdit(sticker)
                            lastStickerType = DRAW_TEXT;
                        }
                        6 -> {
                            showAddressTimeDialog(sticker)
                            lastStickerType = ADD_TYPE
                            // Stored after the dialog call so the next tap can be compared with
                            // this sticker.
                            lastAddressSticker = sticker
                        }
                        8 -> {
                            showEditFragment(sticker)
                            lastStickerType = TAB_TYPE_TILE
                        }
                    }
                }

                override fun showDrawTextEditListener(sticker: Sticker, isEditing: Boolean) {
                    // Only draw-text stickers (type 5) respond; other types are ignored here.
                    if (sticker.stickerType == 5) {
                        showDrawTextEdit(sticker)
                        lastStickerType = DRAW_TEXT;
                    }
                }
            })
        }
    }

    private fun addWithAnimation(v: ViewGroup, view: WatermarkEditView, params: ViewGroup.LayoutParams) {
        v.addView(view, params)
        // Slides up from below: the start offset is measuredHeight + 500 px, so a view not yet
        // measured (height 0) starts 500 px down and reaches 0 in 500 ms.
        ViewAnimator.animate(view)
            .translationY(view.measuredHeight + 500f, 0f)
            .duration(500)
            .start()
    }

    /**
     * Starts the sheet hidden with zero peek; the added callback restores and finishes the
     * canvas's active sticker whenever the sheet ends up hidden.
     */
    fun initHiddenSheet(bottomSheet: FrameLayout?) {
        bottomSheet?.apply {
            val behavior = BottomSheetBehavior.from(this)
            behavior.setPeekHeight(0, true)
            behavior.isHideable = true
            behavior.state = BottomSheetBehavior.STATE_HIDDEN
            behavior.addBottomSheetCallback(SheetStateCallback(behavior, this@BottomEditPanel))
        }
    }

    /**
     * Leaves the sheet's state alone; the callback then drives the canvas transform and the hidden
     * layout's visibility on every slide and state change.
     */
    fun bindSlideCallback(bottomSheet: FrameLayout?, canvasEditorView: CanvasEditorView, hiddenLayout: FrameLayout?) {
        bottomSheet?.apply {
            val behavior = BottomSheetBehavior.from(this)
            behavior.addBottomSheetCallback(SheetSlideCallback(behavior, hiddenLayout, this@BottomEditPanel, canvasEditorView))
            behavior.setPeekHeight(0, true)
        }
    }

    fun hideKeyboard() {
        val inputMethodManager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Uses the container's window token, so the container must be attached to a window for the
        // keyboard to close.
        inputMethodManager.hideSoftInputFromWindow(mOuterContainer.windowToken, 0)
    }

    fun hideBottomSheet() {
        val behavior = BottomSheetBehavior.from(mBottomFrameLayout)
        // Must come before the state change: BottomSheetBehavior ignores STATE_HIDDEN on a sheet
        // that is not hideable.
        behavior.isHideable = true;
        behavior.state = BottomSheetBehavior.STATE_HIDDEN
    }

    /** Forgets the tab last opened, once its sticker is closed. */
    fun clearActivePanel() {
        lastStickerType = -1
    }

    /**
     * Opens the tile tab, code 7, even though the sticker type that leads here is 8.
     */
    private fun showEditFragment(sticker: Sticker?) {
        bottomEdFragment.fragmentContainer = mOuterContainer
        bottomEdFragment.sheetContainer = mBottomFrameLayout
        bottomEdFragment.editorView = canvasView
        showFragment(TAB_TYPE_TILE)
    }

    private fun showAddressTimeDialog(sticker: Sticker?) {
        val addressEditDialog = AddressEditDialog()
        // Throws ClassCastException unless the sticker is an AddressTimeSticker; only type 6
        // reaches here.
        addressEditDialog.setAddressSticker(sticker as AddressTimeSticker)
        addressEditDialog.setCanvasView(canvasView)
        addressEditDialog.setOuterContainer(mOuterContainer)
        addressEditDialog.setBottomSheet(mBottomFrameLayout)
        val bottomSheetBehavior = BottomSheetBehavior.from(mBottomFrameLayout)
        bottomSheetBehavior.isHideable = true
        bottomSheetBehavior.isDraggable = true
        // From a hidden sheet: set a 170 dp peek, collapse, and swap the dialog in without
        // animation.
        if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_HIDDEN) {
            bottomSheetBehavior.setPeekHeight(UiUtil.dp2px(activity, 170), true)
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
            commandHost.supportFragmentManager
                .beginTransaction()
                .replace(mOuterContainer.id, addressEditDialog)
                .commit()
        } else {
            // lastStickerType still holds the previous tap here; for example a second tap on the
            // same address sticker finds 6 and the same object, so the open dialog stays.
            if (lastStickerType != ADD_TYPE || lastAddressSticker !== sticker) {
                commandHost.supportFragmentManager.beginTransaction().setCustomAnimations(
                    AttrIds.fragmentEnter,
                    AttrIds.fragmentExit
                ).replace(mOuterContainer.id, addressEditDialog).commit()
            }
        }
    }

    /**
     * Refreshes the current panel's containers and editor, then lets showFragment decide whether
     * to reuse or replace it on the image tab.
     */
    fun showImageEdit(sticker: Sticker) {
        bottomEdFragment.fragmentContainer = mOuterContainer
        bottomEdFragment.sheetContainer = mBottomFrameLayout
        bottomEdFragment.editorView = canvasView
        showFragment(TAB_TYPE_IMAGE)

    }

    /**
     * Same flow as showImageEdit, on the stickers tab.
     */
    fun showStickerEdit(sticker: Sticker) {
        bottomEdFragment.fragmentContainer = mOuterContainer
        bottomEdFragment.sheetContainer = mBottomFrameLayout
        bottomEdFragment.editorView = canvasView
        showFragment(TAB_TYPE_STICKERS)
    }

    /**
     * Same flow on the draw-text tab; also reached from the canvas's draw-text callback.
     */
    fun showDrawTextEdit(sticker: Sticker?) {
        bottomEdFragment.fragmentContainer = mOuterContainer
        bottomEdFragment.sheetContainer = mBottomFrameLayout
        bottomEdFragment.editorView = canvasView
        showFragment(TAB_TYPE_DRAWTEXT)
    }

    fun showEditView(sticker: Sticker?) {
        // A null sticker starts new text: a fresh panel fragment is prepared for later tab
        // switches, and only a TextEditFragment is put on screen.
        if (sticker == null) {
            bottomEdFragment = BottomEditFragment()
            bottomEdFragment.initialTab = TAB_TYPE_TEXT
            bottomEdFragment.sheetContainer = mBottomFrameLayout
            bottomEdFragment.fragmentContainer = mOuterContainer
            bottomEdFragment.editorView = canvasView
            val fragment = TextEditFragment()
            fragment.panelFragment = bottomEdFragment
            fragment.container = mOuterContainer
            fragment.toolbar = mBottomFrameLayout
            fragment.canvasEditor = canvasView
            val transaction = commandHost.supportFragmentManager.beginTransaction()
            // add rather than replace, so the text editor stacks on top of whatever fragment the
            // container already holds.
            val textEditFragment = transaction.setCustomAnimations(
                    AttrIds.editorTransition,
                    AttrIds.editorTransition
            ).add(containerId, fragment)
            textEditFragment.commit()
            val behavior = BottomSheetBehavior.from(mBottomFrameLayout)
            behavior.isHideable = true
            // Dragging is off while this editor is open; the non-null branch below turns it back
            // on.
            behavior.isDraggable = false
            behavior.setPeekHeight(UiUtil.dp2px(activity, 170), true)
            behavior.state = BottomSheetBehavior.STATE_COLLAPSED
        } else {
            bottomEdFragment.fragmentContainer = mOuterContainer
            bottomEdFragment.sheetContainer = mBottomFrameLayout
            bottomEdFragment.editorView = canvasView
            showFragment(TAB_TYPE_TEXT)
            val behavior = BottomSheetBehavior.from(mBottomFrameLayout)
            behavior.isHideable = true
            // Sheet state and peek are left as they are; showFragment handles any collapsing.
            behavior.isDraggable = true
        }
    }

    /**
     * Common "open" setup: 170 dp peek, then collapse, so the panel shows at peek height rather
     * than full height.
     */
    private fun setupBottomSheet() {
        val behavior = BottomSheetBehavior.from(mBottomFrameLayout)
        behavior.isHideable = true
        behavior.isDraggable = true
        behavior.setPeekHeight(UiUtil.dp2px(activity, 170), true)
        behavior.state = BottomSheetBehavior.STATE_COLLAPSED
    }

    /**
     * Decides among three paths: slide in the current fragment, recreate it for a hidden sheet, or
     * swap tabs on an open sheet.
     */
    private fun showFragment(type: Int) {
        Logger.log(
            tag,
            "showFragment bottomEdFragment state = " + bottomEdFragment.lifecycle.currentState
        )
        // When the fragment reports it is not user-visible, that same instance goes into the
        // container without initialTab being set, slides up 500 px over 300 ms and collapses the
        // sheet.
        if (!bottomEdFragment.getUserVisibleHint()) {
            commandHost.supportFragmentManager
                .beginTransaction()
                .replace(containerId, bottomEdFragment)
                .commit()
            ViewAnimator.animate(mOuterContainer)
                .translationY(500f, 0f)
                .duration(300).start()
            setupBottomSheet()
            return
        } else {
            val behavior = BottomSheetBehavior.from(mBottomFrameLayout)
            // A hidden sheet always gets a new panel fragment opened on the requested tab,
            // committed without animation, then collapsed.
            if (behavior.state == BottomSheetBehavior.STATE_HIDDEN) {
                bottomEdFragment = BottomEditFragment()
                bottomEdFragment.initialTab = type
                bottomEdFragment.sheetContainer = mBottomFrameLayout
                bottomEdFragment.fragmentContainer = mOuterContainer
                bottomEdFragment.editorView = canvasView
                commandHost.supportFragmentManager
                    .beginTransaction()
                    .replace(containerId, bottomEdFragment)
                    .commit()
                setupBottomSheet()
            } else {
                // lastStickerType is still the previous tab, e.g. two text taps in a row find 1 ==
                // 1; if the container already holds a panel fragment the method returns before the
                // draggable flags below are set.
                if (lastStickerType == type) {
                    // Same tab requested again: keep the panel fragment already shown
                    if (activity.supportFragmentManager.findFragmentById(containerId) is BottomEditFragment) {
                        return
                    }
                    // The same tab was requested but the container holds something else, such as a
                    // text editor or address dialog, so a new panel fragment is animated in.
                    bottomEdFragment = BottomEditFragment()
                    bottomEdFragment.initialTab = type
                    bottomEdFragment.sheetContainer = mBottomFrameLayout
                    bottomEdFragment.fragmentContainer = mOuterContainer
                    bottomEdFragment.editorView = canvasView
                    commandHost.supportFragmentManager
                        .beginTransaction()
                        .setCustomAnimations(AttrIds.fragmentEnter, AttrIds.fragmentExit)
                        .replace(containerId, bottomEdFragment)
                        .commit()
                } else {
                    // A different tab on an open sheet: a new panel fragment opens on that tab
                    // with the enter and exit animations.
                    bottomEdFragment = BottomEditFragment()
                    bottomEdFragment.initialTab = type
                    bottomEdFragment.sheetContainer = mBottomFrameLayout
                    bottomEdFragment.fragmentContainer = mOuterContainer
                    bottomEdFragment.editorView = canvasView
                    commandHost.supportFragmentManager
                        .beginTransaction()
                        .setCustomAnimations(AttrIds.fragmentEnter, AttrIds.fragmentExit)
                        .replace(containerId, bottomEdFragment)
                        .commit()
                }
                // On an open sheet the state is left as is; only dragging and hiding are
                // re-enabled.
                behavior.isHideable = true;
                behavior.isDraggable = true
            }
        }
    }

    private class SheetStateCallback(private val behavior: BottomSheetBehavior<*>, private val panel: BottomEditPanel) : BottomSheetBehavior.BottomSheetCallback() {
        override fun onStateChanged(bottomSheet: View, newState: Int) {
            // Reads the behavior's state rather than newState; on hide the sticker is restored
            // first, then finished.
            if (behavior.state == BottomSheetBehavior.STATE_HIDDEN) {
                panel.canvasView?.restoreSticker()
                panel.canvasView?.doneActiveSticker()
            }
        }

        override fun onSlide(bottomSheet: View, slideOffset: Float) {

        }
    }

    /**
     * Besides finishing the sticker on hide, this callback ties the canvas transform to the sheet
     * position and shows the hidden layout only while the sheet is hidden.
     */
    private class SheetSlideCallback(private val behavior: BottomSheetBehavior<*>,
                                     private val hiddenLayout: FrameLayout?,
                                     private val panel: BottomEditPanel,
                                     private val canvas: CanvasEditorView) :
        BottomSheetBehavior.BottomSheetCallback() {
        override fun onStateChanged(bottomSheet: View, newState: Int) {
            when {
                behavior.state == BottomSheetBehavior.STATE_COLLAPSED -> {
                    hiddenLayout?.visibility = View.GONE
                    // Collapsing resets the canvas to identity and restores the 170 dp peek that
                    // the hidden branch drops to 0.
                    behavior.setPeekHeight(UiUtil.dp2px(panel.activity, 170), true)
                    canvas.apply {
                        translationY = 0f
                        scaleX = 1f
                        scaleY = 1f
                    }
                }
                behavior.state == BottomSheetBehavior.STATE_EXPANDED -> {
                    hiddenLayout?.visibility = View.GONE
                    val distance = (UiUtil.dp2px(panel.activity, 100)).toFloat()
                    canvas.apply {
                        translationY = -distance
                    }
                    // Lifts by 100 dp and shrinks by the same share of the canvas height; e.g. at
                    // 3 px per dp, 300 px on a 1500 px canvas gives scale 0.8.
                    val scale = 1 - (distance) / canvas.measuredHeight
                    canvas.apply {
                        scaleX = scale
                        scaleY = scale
                    }
                    Logger.log(
                        panel.tag,
                        "ca scale = " + scale + " caMesure = " + canvas.measuredHeight
                    )
                }
                behavior.state == BottomSheetBehavior.STATE_HIDDEN -> {
                    panel.canvasView?.restoreSticker()
                    panel.canvasView?.doneActiveSticker()
                    hiddenLayout?.visibility = View.VISIBLE
                    behavior.isHideable = true
                    // A peek of 0 keeps the sheet fully out of view until one of the show paths
                    // sets 170 dp again.
                    behavior.setPeekHeight(UiUtil.dp2px(panel.activity, 0), true)
                    canvas.apply {
                        translationY = 0f
                        scaleX = 1f
                        scaleY = 1f
                    }
                }
            }
        }

        override fun onSlide(bottomSheet: View, slideOffset: Float) {
            val distance = (UiUtil.dp2px(panel.activity, 100)).toFloat()
            // slideOffset runs from 0 at collapsed to 1 at expanded, and is negative between
            // hidden and collapsed; e.g. 0.5 with 300 px on 1500 px gives scale 0.9 and a 150 px
            // lift.
            val scale = 1 - ((distance * slideOffset) / canvas.measuredHeight)
            Logger.log(panel.tag, "onSlide scale = $scale")
            // Negative offsets give a scale above 1, so those frames are skipped and the canvas
            // keeps its last transform until a state change resets it.
            if (scale <= 1) {
                canvas.apply {
                    translationY = -distance * slideOffset
                    scaleX = scale
                    scaleY = scale
                }
            }
        }
    }

    companion object {
        /**
         * Tab codes match sticker types except tile, where type 8 opens tab 7; DRAW_TEXT equals
         * TAB_TYPE_DRAWTEXT, so both names compare equal against lastStickerType.
         */
        private val DRAW_TEXT = 5
        private const val TAB_TYPE_DRAWTEXT = 5
        private const val TAB_TYPE_IMAGE = 3
        private const val TAB_TYPE_STICKERS = 2
        private const val TAB_TYPE_TEXT = 1
        private val ADD_TYPE = 6
        private val TAB_TYPE_TILE = 7

    }
}
