/*
 * Builds a text style panel from an inflated layout: three toggle icons, a color panel, and size
 * and alpha tabs over a ViewPager whose two pages are SeekBarPanels. initViews creates both seek
 * bars, wires every listener, installs the pager adapter and then clicks the size tab. That click
 * gives the panel its starting page, tab styling and readout. A tab click restyles both tabs,
 * moves the pager and rewrites the shared content readout from that bar's progress. Moving a bar
 * rewrites the same readout with its own unit. Each icon's isSelected flag decides which drawable
 * it shows.
 */
package com.zenrivo.watermark.view.widget.editview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import res.R

class TextEditStyleView : RelativeLayout {
    /**
     * Root of the inflated layout; every child view is looked up through it.
     */
    var view: View? = null

    /**
     * Both panels are created in initViews before setupPagerAdapter runs, which needs them to be
     * non-null.
     */
    var sizeSeekbar: SeekBarPanel? = null
    var alphaSeekbar: SeekBarPanel? = null

    interface TextStyleListener {
    }

    fun setOnTextStyleListener(textStyleListener: TextStyleListener) {
    }

    /**
     * The only constructor, the one used when the view is inflated from XML.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initViews(context)
    }

    /**
     * The page order matters: index 0 is size and index 1 is alpha, which are the indices
     * selectSizeTab and selectAlphaTab move to.
     */
    private fun setupPagerAdapter(pager: ViewPager?) {
        val sizes = mutableListOf<SeekBarPanel>()
        sizes.add(sizeSeekbar!!)
        sizes.add(alphaSeekbar!!)
        val pagerAdapter = TextEditStylePagerAdapter(sizes)
        pager?.adapter = pagerAdapter
    }

    private fun initViews(context: Context) {
        // Inflated with attachToRoot false and then added explicitly, so the layout becomes a
        // single child of this RelativeLayout.
        view = LayoutInflater.from(context).inflate(R.layout.text_edit_style, this, false)
        addView(view)
        val colorLine = view?.findViewById<AppCompatImageView>(R.id.line)
        val icon1 = view?.findViewById<AppCompatImageView>(R.id.icon_1)
        val icon2 = view?.findViewById<AppCompatImageView>(R.id.icon_2)
        val icon3 = view?.findViewById<AppCompatImageView>(R.id.icon_3)
        val colorPanel = view?.findViewById<ColorPanel>(R.id.layout_color_panel)

        val tabSize = view?.findViewById<AppCompatTextView>(R.id.tab_size)
        val tabAlpha = view?.findViewById<AppCompatTextView>(R.id.tab_alpha)
        val content = view?.findViewById<AppCompatTextView>(R.id.tv_content)
        val viewpager = view?.findViewById<ViewPager>(R.id.viewpager)

        // Each panel is set up through setSeekBar with its own value, 27 for size and 100 for
        // alpha.
        sizeSeekbar = SeekBarPanel(context).apply { setSeekBar(27) }
        alphaSeekbar = SeekBarPanel(context).apply { setSeekBar(100) }

        // colorLine resets all three toolbar icons; each icon toggles its own state
        colorLine?.setOnClickListener { resetToolbarIcons(icon1, icon2, icon3, this) }
        icon1?.setOnClickListener { toggleIconOne(icon1, this, icon2, icon3) }
        icon2?.setOnClickListener { toggleIconTwo(icon2, this, icon1, icon3) }
        icon3?.setOnClickListener { toggleIconThree(icon3, this, icon1, icon2) }

        sizeSeekbar?.setOnSeekChange(object : SeekBarPanel.SeekChangeListener {
            override fun onSeekChanged(progress: Int) {
                getStyleListener()
                // Writes to the readout shared with the alpha bar; for example, progress 27 shows
                // "27 pt".
                content?.text = "$progress pt"
            }
        })

        alphaSeekbar?.setOnSeekChange(object : SeekBarPanel.SeekChangeListener {
            override fun onSeekChanged(progress: Int) {
                getStyleListener()
                // Same shared readout but with a percent unit; for example, progress 100 shows
                // "100 %".
                content?.text = "$progress %"
            }
        })
        tabSize?.setOnClickListener { selectSizeTab(tabSize, context, tabAlpha, viewpager, content, this) }
        tabAlpha?.setOnClickListener { selectAlphaTab(tabAlpha, context, tabSize, viewpager, content, this) }

        colorPanel?.setOnColorPanelListener(object : ColorPanel.ColorPanelListener {
            override fun onColorChanged(color: Int) {
            }

            override fun onColorConfirmed(color: Int) {
                getStyleListener()
            }
        })
        setupPagerAdapter(viewpager)
        // Runs after the adapter is installed, so selectSizeTab can move to page 0 and read the
        // size bar's progress.
        tabSize?.performClick()
    }

    /**
     * Clears the selection on all three icons and puts back each one's unselected drawable,
     * whatever their earlier state.
     */
    private fun resetToolbarIcons(
        icon1: AppCompatImageView?,
        icon2: AppCompatImageView?,
        icon3: AppCompatImageView?,
        context: TextEditStyleView
    ) {
        icon1?.isSelected = false
        icon2?.isSelected = false
        icon3?.isSelected = false
        icon1?.setImageResource(R.drawable.text_opacity_ud)
        icon3?.setImageResource(R.drawable.slant_ud)
        icon2?.setImageResource(R.drawable.rotate_ud)
        getStyleListener()
    }

    private fun toggleIconOne(
        icon2: AppCompatImageView,
        context: TextEditStyleView,
        icon4: AppCompatImageView?,
        icon5: AppCompatImageView?
    ) {
        // Flips the selection flag first; the branch below then picks the drawable from the new
        // state.
        icon2.isSelected = !icon2.isSelected

        if (icon2.isSelected) {
            icon2.setImageResource(R.drawable.text_opacity_d)
        } else {
            icon2.setImageResource(R.drawable.text_opacity_ud)
        }
        getStyleListener()
    }

    private fun toggleIconTwo(
        icon2: AppCompatImageView,
        context: TextEditStyleView,
        icon4: AppCompatImageView?,
        icon5: AppCompatImageView?
    ) {
        // Same toggle pattern as toggleIconOne, but using the rotate drawables.
        icon2.isSelected = !icon2.isSelected

        if (icon2.isSelected) {
            icon2.setImageResource(R.drawable.rotate_d)
            getStyleListener()
        } else {
            icon2.setImageResource(R.drawable.rotate_ud)
        }
        getStyleListener()
    }

    private fun toggleIconThree(
        icon2: AppCompatImageView,
        context: TextEditStyleView,
        icon4: AppCompatImageView?,
        icon5: AppCompatImageView?
    ) {
        // Same toggle pattern, using the slant drawables.
        icon2.isSelected = !icon2.isSelected

        if (icon2.isSelected) {
            icon2.setImageResource(R.drawable.slant_d)
        } else {
            icon2.setImageResource(R.drawable.slant_ud)
        }
        getStyleListener()
    }

    private fun selectSizeTab(
        tabSize: AppCompatTextView,
        context: Context,
        tabAlpha: AppCompatTextView?,
        viewpager: ViewPager?,
        content: AppCompatTextView?,
        context1: TextEditStyleView
    ) {
        // The active tab gets black 18-size text and the other tab gets 15-size text in the
        // color_fcb253 resource; selectAlphaTab mirrors this.
        tabSize.setTextColor(ContextCompat.getColor(context, R.color.black))
        tabSize.textSize = 18f
        tabAlpha?.setTextColor(ContextCompat.getColor(context, R.color.color_fcb253))
        tabAlpha?.textSize = 15f
        viewpager?.setCurrentItem(0)
        // Shows the size bar's current progress; for example, 27 becomes "27 pt".
        content?.text = context1.sizeSeekbar?.getSeekBarProgress().toString() + " pt"
    }

    private fun selectAlphaTab(
        tabAlpha: AppCompatTextView,
        context: Context,
        tabSize: AppCompatTextView?,
        viewpager: ViewPager?,
        content: AppCompatTextView?,
        context1: TextEditStyleView
    ) {
        tabAlpha.setTextColor(ContextCompat.getColor(context, R.color.black))
        tabAlpha.textSize = 18f
        tabSize?.setTextColor(ContextCompat.getColor(context, R.color.color_fcb253))
        tabSize?.textSize = 15f
        viewpager?.setCurrentItem(1)
        // Shows the alpha bar's current progress with a percent unit; for example, 100 becomes
        // "100 %".
        content?.text = context1.alphaSeekbar?.getSeekBarProgress().toString() + " %"
    }

    private fun getStyleListener(): TextStyleListener? {
        return null
    }

    /**
     * Uses the given panels themselves as pages: instantiateItem adds the panel to the container
     * and returns it as the page key.
     */
    class TextEditStylePagerAdapter(private val items: List<SeekBarPanel>) : PagerAdapter() {
        override fun getCount() = items.size

        /**
         * A page matches its view only when they are the same object, since instantiateItem
         * returns the view itself.
         */
        override fun isViewFromObject(view: View, `object`: Any) = view == `object`

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val item = items[position]
            container.addView(item)
            return item
        }
    }
}
