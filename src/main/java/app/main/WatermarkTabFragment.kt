/*
 * Hosts the watermark picker: a ViewPager2 of list pages under a TabLayout, plus close and confirm
 * buttons. setClickListener must be called before the pager builds its pages, because each page
 * receives the current clickListener when it is created. The titles list sets the page count, and
 * createFragment maps positions to pages in one of two orders, depending on a stored MMKV flag.
 * Tab styling follows the selected page through currentPage, and ClickDispatcher passes the
 * confirm tap on to every registered callback.
 */
package app.main

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.zenrivo.watermark.MarkApplication
import com.calvora.libs.canvaseditor.models.AddressViewData
import com.calvora.libs.canvaseditor.models.MineWaterMark
import com.calvora.libs.canvaseditor.models.WMTemplate
import com.tencent.mmkv.MMKV
import app.core2.BaseFragment
import app.core2.BaseViewModel
import com.zenrivo.watermark.R
import app.base.PrefKeys

class WatermarkTabFragment : BaseFragment<BaseViewModel>() {

    lateinit var close: AppCompatImageView
    lateinit var sure: AppCompatImageView
    var clickListener: TabActionListener? = null
        private set
    lateinit var tabLayout: TabLayout
    lateinit var viewpager: ViewPager2

    fun setClickListener(clickItem: TabActionListener) {
        clickListener = clickItem
    }

    override fun getLayoutId(): Int {
        return R.layout.mm_watermark_tab_layout
    }

    override fun initView(view: View?, savedInstanceState: Bundle?) {
        close = view?.findViewById<AppCompatImageView>(R.id.mm_closeWatermark)!!
        sure = view!!.findViewById(R.id.mm_sure)
        tabLayout = view.findViewById(R.id.tabLayout)
        viewpager = view.findViewById(R.id.viewPager)
        setupViewPager()
        close.setOnClickListener { v ->
            if (clickListener != null) {
                clickListener!!.onClose()
            }
        }
        // Confirming first reports onClose to the listener, then notifies every callback added to
        // clickDispatcher.
        sure.setOnClickListener { v ->
            if (clickListener != null) {
                clickListener!!.onClose()
            }
            clickDispatcher.dispatchClick()
        }
    }

    override fun initListeners() {
    }

    override fun initData() {
    }

    /**
     * Mutable so that setupViewPager can drop the first entry; its size is the pager's item count.
     */
    val titles = kotlin.collections.arrayListOf(
        MarkApplication.instance.getString(R.string.mine),
        MarkApplication.instance.getString(R.string.textWG),
        MarkApplication.instance.getString(R.string.SCWG),
        MarkApplication.instance.getString(R.string.watermark_custom),
        MarkApplication.instance.getString(R.string.watermark_custom_desc)
    )
    var currentPage = 0

    private fun setupViewPager() {
        // The flag is read with a default of true, so the first title stays unless the flag is
        // stored as false.
        val isMine = MMKV.defaultMMKV().decodeBool(
            PrefKeys.SHOW_MINE.key,
            true
        )
        // Without this preference the first tab is left out
        if (!isMine && titles.firstOrNull() == MarkApplication.instance.getString(R.string.mine)) {
            // Checking the first title before removing it stops a second setupViewPager call on
            // the same instance from dropping another tab.
            titles.removeAt(0)
        }

        // -1 is ViewPager2's default offscreen limit, which leaves page retention to the
        // RecyclerView cache.
        viewpager.offscreenPageLimit = -1;

        viewpager.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount(): Int = titles.size
            override fun createFragment(position: Int): Fragment {
                // The two when blocks place the same kinds of pages in different orders. A
                // position that neither block matches falls through to a WatermarkListFragment2
                // built with the position itself as its type.
                if (!isMine) {
                    when (position) {
                        0 -> return MineWaterMarkFragment.newInstance(clickListener,4);
                        1 -> return AddressFragment.newInstance(clickListener,4)
                        2 -> return WatermarkListFragment2.create(
                            WatermarkListFragment2.typeTemplate,clickListener,4)
                        3 -> return StickerFragment2.create(clickListener, clickDispatcher)
                        4 -> return WatermarkListFragment2.create(
                            position,clickListener,4)
                    }
                }else {
                    when (position) {
                        0 -> return WatermarkListFragment.create(clickListener,4)
                        1 -> return MineWaterMarkFragment.newInstance(clickListener,4)
                        2 -> return AddressFragment.newInstance(clickListener,4)
                        3 -> return WatermarkListFragment2.create(
                            WatermarkListFragment2.typeTemplate,clickListener,4);
                        4 -> return StickerFragment2.create(clickListener, clickDispatcher)
                    }
                }

                return WatermarkListFragment2.create(
                    position,clickListener,4);
            }
        }

        viewpager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // Resets the previously selected tab to 12sp and the plain colour before enlarging
                // the new one. Example: moving from page 0 to page 2 sets tab 0 to 12 and tab 2 to
                // 14, and then currentPage becomes 2.
                tabLayout.getTabAt(currentPage)?.let { tab ->
                    val view = tab.customView as TextView
                    view.textSize = 12f
                    view.setTextColor(ContextCompat.getColor(context!!,
                        R.color.colorGroundText))
                }
                tabLayout.getTabAt(position)?.let { tab ->
                    val view = tab.customView as TextView
                    view.textSize = 14f
                    view.setTextColor(ContextCompat.getColor(context!!,
                        R.color.colorBlockText))
                }
                currentPage = position
            }
        })

        // Each tab starts unselected at 12sp; the highlight comes only from onPageSelected.
        TabLayoutMediator(tabLayout, viewpager) { tab, position ->
            tab.customView = TextView(context).apply {
                text = titles[position]
                textSize = 12f
                gravity = Gravity.CENTER
                setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.colorGroundText
                    )
                )
            }
        }.attach()
    }

    companion object TabFragmentFactory {
        fun newInstance(): WatermarkTabFragment {
            return WatermarkTabFragment()
        }
    }

    interface TabActionListener {
        fun onTemplateClick(template: WMTemplate, position: Int, selected: Boolean)
        fun onClose()
        fun onAddressClick(addressViewData: AddressViewData, position: Int)
        fun onTemplateSelected(item: WMTemplate, position: Int)
        fun onMineClick(item: MineWaterMark)
    }

    var presenter: StickerCallback? =null
    /**
     * Shared with the sticker pages through createFragment and triggered by the confirm button.
     */
    val clickDispatcher = ClickDispatcher()
    class ClickDispatcher {
        // Callbacks are kept in insertion order, with no removal or duplicate check, so a callback
        // added twice runs twice per tap.
        private val listeners = ArrayList<ClickCallback>()

        fun dispatchClick() {
            for (click in listeners) {
                click.onClick()
            }
        }

        fun addListener(click: ClickCallback) {
            listeners.add(click)
        }

        interface ClickCallback {
            fun onClick()
        }
    }
}
