/*
 * Edits the text of the sticker selected in the canvas editor through one or two input fields, and
 * mirrors every change onto the canvas. initView captures the current sticker and fills the inputs
 * from its existing text. Template stickers with exactly two edit items also show the secondary
 * input, which maps to text slot 1, while the primary input maps to slot 0. Watchers write each
 * edit back to the sticker, resize it and refresh the editor. An empty field writes the default
 * text string instead of an empty one. About 300 ms after setup, focus moves to the visible editor
 * and the keyboard opens. Done, or the toolbar close button, brings back the previous panel, hides
 * the keyboard and makes the toolbar's bottom sheet draggable again.
 */
package app.editor

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.lifecycleScope
import app.ads.AttrIds
import app.ads.LayoutIds
import app.ads.StringRes
import app.binding.TextEditBinding
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.zenrivo.watermark.MarkApplication
import com.calvora.libs.canvaseditor.CanvasEditorView
import com.calvora.libs.canvaseditor.stickers.DrawableTextTileSticker
import com.calvora.libs.canvaseditor.stickers.ModelDrawableTextSticker
import com.calvora.libs.canvaseditor.stickers.Sticker
import com.calvora.libs.canvaseditor.stickers.TextSticker
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.core2.BaseBindingFragment
import app.core2.BaseViewModel

class TextEditFragment : BaseBindingFragment<BaseViewModel>() {

    lateinit var binding: TextEditBinding

    /**
     * Its id is the target of the replace in onDoneClicked; a null container with a non-null
     * panelFragment makes the !! throw.
     */
    var container: FrameLayout? = null
    /**
     * Used both to find the close button and as a bottom sheet; BottomSheetBehavior.from throws
     * IllegalArgumentException if this view has no BottomSheetBehavior in its CoordinatorLayout
     * params.
     */
    var toolbar: FrameLayout? = null
    private val TAG = "TextEditFragment"



    var canvasEditor: CanvasEditorView? = null
    /**
     * Resolved at construction through the application instance, so it is available before the
     * fragment has a context.
     */
    private val hintText = MarkApplication.instance.getString(StringRes.defaultText)

    var panelFragment: BottomEditFragment? = null

    override fun initListeners() {
    }

    override fun createView(): View {
        binding = TextEditBinding.inflate(LayoutInflater.from(context))

        return binding.root
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        // One snapshot for the whole lifetime of this view; both watchers write to this sticker
        // even if the editor selects another one.
        currentSticker = canvasEditor?.stickerView?.currentSticker

        if (currentSticker != null) {

            if (currentSticker is TextSticker) {
                val textSticker = currentSticker as TextSticker
                // When the sticker still shows the default text, the field starts empty and only
                // the hint shows it, so the user types fresh text instead of editing the
                // placeholder.
                if (textSticker.text != requireActivity().getString(StringRes.defaultText)) {
                    binding.primaryInput.setText(textSticker.text)
                } else binding.primaryInput.setText("")
                binding.primaryInput.setHint(hintText)
            }

            if (currentSticker is ModelDrawableTextSticker) {

                val textSticker = currentSticker as ModelDrawableTextSticker
                // Exactly two edit items reveal the secondary input, which is then filled from
                // text slot 1.
                if (textSticker.wmTemplate.editItems.size == 2) {
                    binding.secondaryInput.visibility = View.VISIBLE
                    if (textSticker.getText(1) != "Here is a sample copy") {
                        binding.secondaryInput.setText(textSticker.getText(1))
                    } else binding.primaryInput.setText("")
                    binding.primaryInput.setHint(hintText)
                }
                if (textSticker.getText() != "Here is a sample copy") {
                    // Slot 0 of the template always feeds the primary input.
                    binding.primaryInput.setText(textSticker.getText(0))
                } else binding.primaryInput.setText("")
                binding.primaryInput.setHint(hintText)
            }

            if (currentSticker is DrawableTextTileSticker) {

                val textSticker = currentSticker as DrawableTextTileSticker
                if (textSticker.wmTemplate.editItems.size == 2) {
                    binding.secondaryInput.visibility = View.VISIBLE
                    if (textSticker.getText(1) != "Here is a sample copy") {
                        binding.secondaryInput.setText(textSticker.getText(1))
                    } else binding.primaryInput.setText("")
                    binding.primaryInput.setHint(hintText)
                }
                if (textSticker.getText(0) != "Here is a sample copy") {
                    binding.primaryInput.setText(textSticker.getText(0))
                } else binding.primaryInput.setText("")
                binding.primaryInput.setHint(hintText)
            }

            // Puts the caret at the end of any prefilled text; for "Hello" the selection becomes
            // 5.
            val msgLen = binding.primaryInput.text?.length
            if (msgLen != null) binding.primaryInput.setSelection(msgLen)
        }

        // The search icon serves as the done button.
        binding.searchIcon.setOnClickListener { view: View -> onDoneClicked(view) }

        // The toolbar's close button only delegates to the done path, so both exits behave the
        // same.
        toolbar?.findViewById<AppCompatImageView>(LayoutIds.closeButton)?.setOnClickListener { view: View ->
            onEditButtonClicked(view)
        }

        binding.primaryInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(editable: Editable?) {
                // Check if the fragment is still attached, then update the text
                if (!isAdded) return
                // The local copy of the property allows the smart casts in the branches below.
                val currentSticker = currentSticker
                if (currentSticker != null) {
                    if (currentSticker is TextSticker) {
                        // An empty field sets the default text on the sticker, so deleting the
                        // last character of "Hi" shows the default text on canvas while the field
                        // stays empty.
                        if (java.lang.String.valueOf(editable).length == 0) currentSticker.setText(
                            this@TextEditFragment.requireContext().getString(StringRes.defaultText)
                        ) else currentSticker.setText(java.lang.String.valueOf(editable))
                        // The resize follows setText so the sticker's bounds fit the new text
                        // before the refresh redraws it.
                        currentSticker.resizeText()
                        canvasEditor?.stickerRefresh()
                    } else if (currentSticker is ModelDrawableTextSticker) {
                        if (java.lang.String.valueOf(editable).length == 0) currentSticker.setText(
                            0,
                            this@TextEditFragment.requireContext().getString(StringRes.defaultText)
                        ) else currentSticker.setText(0, java.lang.String.valueOf(editable))
                        currentSticker.resizeText()
                        canvasEditor?.stickerRefresh()
                    } else if (currentSticker is DrawableTextTileSticker) {
                        if (java.lang.String.valueOf(editable).length == 0) currentSticker.setText(
                            0,
                            this@TextEditFragment.requireContext().getString(StringRes.defaultText)
                        ) else currentSticker.setText(0, java.lang.String.valueOf(editable))
                        currentSticker.resizeText()
                        canvasEditor?.stickerRefresh()
                    }
                }
                if (java.lang.String.valueOf(editable).length == 0) binding.primaryInput
            }
        })

        binding.secondaryInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // Unlike the primary watcher, this one tests for a null context rather than isAdded.
            override fun afterTextChanged(editable: Editable?) {
                // Check if the fragment is still attached, then update the text
                if (context == null) return

                val string = MarkApplication.instance.getString(StringRes.defaultText)
                val currentSticker = currentSticker
                if (currentSticker != null) {
                    if (currentSticker is ModelDrawableTextSticker) {
                        // Writes to slot 1, matching the slot that initView loaded into this
                        // field.
                        if (java.lang.String.valueOf(editable).length == 0) currentSticker.setText(
                            1,
                            string
                        ) else currentSticker.setText(1, java.lang.String.valueOf(editable))
                        currentSticker.resizeText()
                        canvasEditor?.stickerRefresh()
                    } else if (currentSticker is DrawableTextTileSticker) {
                        if (java.lang.String.valueOf(editable).length == 0) currentSticker.setText(
                            1,
                            string
                        ) else currentSticker.setText(1, java.lang.String.valueOf(editable))
                        currentSticker.resizeText()
                        canvasEditor?.stickerRefresh()
                    }
                }
            }
        })

        // Focus the visible editor and show the keyboard after a short delay
        lifecycleScope.launch {
            // The delay gives the just-built views time to attach before focus and the keyboard
            // are requested; the coroutine is tied to the fragment's lifecycleScope.
            delay(300L)
            // The secondary input is visible only for two-item templates, so those templates start
            // with the second field focused.
            if (binding.secondaryInput.visibility == View.VISIBLE) {
                binding.secondaryInput.requestFocus()
                showKeyboard(binding.secondaryInput)
            } else {
                binding.primaryInput.requestFocus()
                showKeyboard(binding.primaryInput)
            }
        }



    }

    override fun initData() {
    }
    /**
     * Set only in initView; outside code can read it but not change it.
     */
    var currentSticker: Sticker? = null
        private set




    private fun onDoneClicked(view: View) {
        canvasEditor?.restoreSticker()
        // Without a panel the method stops here, so the keyboard stays open and the toolbar's drag
        // state is left unchanged.
        val panel = panelFragment ?: return
        val transaction = activity?.supportFragmentManager?.beginTransaction()
        transaction?.setCustomAnimations(AttrIds.enterAnim, AttrIds.exitAnim)?.replace(container!!.id, panel)?.commit()
        // The keyboard is hidden after the replace is committed; it uses the primary input's
        // window token, which is shared by both inputs.
        hideKeyboard()
        toolbar?.let {
            val from = BottomSheetBehavior.from(it)
            // Dragging of the bottom sheet is turned back on when text editing ends.
            from.setDraggable(true)
        }
    }

    private fun onEditButtonClicked(view: View) {
        // Sends the close through the done button's listener, so the restore, swap and keyboard
        // steps stay in one place.
        binding.searchIcon.performClick()
    }



    private fun showKeyboard(editText: View) {
        val systemService =
            requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Requests the soft keyboard with no flags for the given view; it only appears if that
        // view can take input focus.
        systemService.showSoftInput(editText, 0)
    }

    private fun hideKeyboard() {
        val systemService =
            requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        systemService.hideSoftInputFromWindow(binding.primaryInput.windowToken, 2)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onDetach() {
        super.onDetach()
    }
}
